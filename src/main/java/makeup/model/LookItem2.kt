package makeup.model

import android.content.Context
import android.util.AttributeSet

/**
 * A look: the skin, shape and filter values and the downloaded makeup values it applies together. One from
 * the look catalogue (res/xml, app.ralrinia.RalriNiaInflater) also has its category, title, icon and tint.
 */
class LookItem2(val id: String = "") {
    val key: String get() = id
    var makeupSettings: MakeupSettings? = null
    var beautySettings: BeautySettings? = null
    var filter: FilterSettings? = null
    var downloadInfo: DownloadInfo? = null

    // Look tab: the catalogue's fields
    var categoryKey: String = ""
    var title: String? = null
    var titleResId: Int = 0
    var iconResId: Int = 0
    var color: Int = 0
    var hasColor: Boolean = false
    var isCustom: Boolean = false

    /** One <Look key title icon color/> of the category [categoryKey]. */
    constructor(context: Context, attrs: AttributeSet, categoryKey: String) : this(attrs.getAttributeValue(null, "key")) {
        this.categoryKey = categoryKey
        titleResId = attrs.getAttributeResourceValue(null, "title", 0)
        title = if (titleResId != 0) context.getString(titleResId) else attrs.getAttributeValue(null, "title")
        iconResId = attrs.getAttributeResourceValue(null, "icon", 0)
        hasColor = attrs.getAttributeValue(null, "color") != null
        if (hasColor) color = attrs.getAttributeIntValue(null, "color", 0)
    }

    fun setSkin(skin: MakeupSettings) { makeupSettings = skin }

    fun setShape(shape: BeautySettings) { beautySettings = shape }

    @JvmName("setLookFilter")
    fun setFilter(filter: FilterSettings) { this.filter = filter }

    fun setMakeup(makeup: DownloadInfo) { downloadInfo = makeup }
}
