/*
 * Exception type the download code throws for its own failure cases.
 */
package download

class DownloadException(message: String) : Exception(message)
