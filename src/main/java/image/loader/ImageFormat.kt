/*
 * Image kinds that the loader tells apart by file name extension.
 */
package image.loader

enum class ImageFormat {
    PNG, JPEG, UNKNOWN
}
