/*
 * Builds a share-page URL whose query carries a section label, title, video and cover URLs,
 * template id and package name.
 */
package app.util3

import android.net.Uri
import com.fenvaro.template.editor.data.TemplateModel

object ShareLinkBuilder {

    fun buildShareUrl(templateModel: TemplateModel, pkg: String): String {
        // Type 1 gives a range, e.g. minSection 2 and replaceCount 5 give "2-5 sections"; type 2
        // gives a fixed label; any other type gives just replaceCount.
        val duration = when (templateModel.templateType) {
            1 ->
                "${templateModel.minSection}-${templateModel.replaceCount} sections"
            2 ->
                "Any sections"
            else ->
                "${templateModel.replaceCount} sections"
        }
        val title = templateModel.title
        fun makeUrl(path: String): String = "https://media.example/TemplateEditor/${path}"
        val videoUrl = makeUrl(templateModel.videoUrl)
        val coverUrl = makeUrl(templateModel.coverUrl)
        val id = templateModel.id
        val base = "https://share.example/appshare"
        // Only section and title pass through Uri.encode; the other values are inserted as they
        // are.
        return "${base}?section=${Uri.encode(duration)}&title=${Uri.encode(title)}&video=${videoUrl}&poster=${coverUrl}&template_id=${id}&package=${pkg}"
    }
}
