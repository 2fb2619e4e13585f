/*
 * Holds a template category's id plus a title key with default text, and resolves the display
 * title through a Context at call time; equality and hashing cover all three fields.
 */
package app.collage

import android.content.Context
import app.collage.render.getStringOrDefault

class CollageTemplateCategory(val id: Long, val titleKey: String, val titleDefault: String) {
    /**
     * The lookup runs on each call and nothing is cached, so the title follows whichever Context
     * is passed in.
     */
    fun getTitle(context: Context): String = context.getStringOrDefault(titleKey, titleDefault)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollageTemplateCategory) return false

        if (id != other.id) return false
        if (titleKey != other.titleKey) return false
        if (titleDefault != other.titleDefault) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + titleKey.hashCode()
        result = 31 * result + titleDefault.hashCode()
        return result
    }

    override fun toString(): String {
        return "CollageTemplateCategory(id=$id, titleKey=$titleKey, titleDefault=$titleDefault)"
    }
}
