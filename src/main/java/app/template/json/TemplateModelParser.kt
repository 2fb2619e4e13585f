/*
 * Parses a JSON string into a TemplateModel with Gson and returns null instead of throwing when
 * parsing fails.
 */
package app.template.json

import com.fenvaro.template.editor.data.TemplateModel
import com.google.gson.Gson

object TemplateModelParser {

    fun parseTemplateModel(templateModelJson: String): TemplateModel? {
        val gson = Gson()
        return try {
            gson.fromJson(templateModelJson, TemplateModel::class.java)
        } catch (e: Throwable) {
            null
        }
    }
}
