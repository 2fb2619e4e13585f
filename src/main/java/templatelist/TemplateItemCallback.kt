package templatelist

/** Clicks of a template page: share (its detail button), use (make) and like. */
interface TemplateItemCallback {
    fun onShareClicked(position: Int)

    fun onItemSelected(position: Int)

    fun onLikeToggled(position: Int)
}
