package fenvaro.gallery.data.structure.bean

/** One cell of a gallery list: a photo, a video or an album. */
interface GalleryItem
