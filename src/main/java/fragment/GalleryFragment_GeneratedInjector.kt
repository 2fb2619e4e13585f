package fragment

/** The fragment component's entry point for the albums page. */
interface GalleryFragment_GeneratedInjector {
    fun injectGalleryFragment(fragment: GalleryFragment)
}
