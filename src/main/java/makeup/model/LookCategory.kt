package makeup.model

import android.content.Context
import android.util.AttributeSet

/** A group of looks; one from the look catalogue (<LookGroup key title/>) gets its looks after it is read. */
class LookCategory(val key: String, items: List<LookItem2>?) {
    var items: List<LookItem2>? = items
        private set
    private var title: String? = null
    private var titleRes: Int = 0

    constructor(context: Context, attrs: AttributeSet) : this(attrs.getAttributeValue(null, "key"), null) {
        titleRes = attrs.getAttributeResourceValue(null, "title", 0)
        title = if (titleRes != 0) context.getString(titleRes) else attrs.getAttributeValue(null, "title")
    }

    fun id(): String = key

    fun categoryKey(): String = key

    fun title(): String? = title

    fun titleRes(): Int = titleRes

    fun items(): List<LookItem2> = items.orEmpty()

    fun loadLooks(looks: List<LookItem2>) {
        items = looks
    }
}
