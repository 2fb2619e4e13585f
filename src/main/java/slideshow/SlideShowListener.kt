/*
 * SlideShowController calls these before its playing flag changes.
 */
package slideshow

interface SlideShowListener {
    fun onSlideShowStart()
    fun onSlideShowStop()
}
