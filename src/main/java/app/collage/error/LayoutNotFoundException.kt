package app.collage.error

/** No layout matches the requested number of images. */
class LayoutNotFoundException : Exception()
