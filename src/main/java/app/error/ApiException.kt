/*
 * Exception carrying a numeric code alongside its message, typed as IOException.
 */
package app.error

import java.io.IOException

class ApiException(val code: Int, msg: String) : IOException(msg)
