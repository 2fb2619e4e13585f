package app.skin

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import android.util.TypedValue

/** Looks a resource id up in the current skin; null/0 when the skin has none. */
interface ResourceLoader {

    fun getXml(context: Context, id: Int): XmlResourceParser?

    fun getDrawable(context: Context, id: Int): Drawable?

    fun getColorStateList(context: Context, id: Int): ColorStateList?

    fun getColor(context: Context, id: Int): Int

    fun getValue(context: Context, id: Int, outValue: TypedValue, resolveRefs: Boolean)
}
