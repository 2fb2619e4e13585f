package app.media.types

/** What an export produced; decides which share targets the export dialog lists. */
enum class ImageType { ALL, IMAGE, VIDEO }
