/*
 * Supplies one shared DiffUtil item callback for TemplateModel lists.
 */
package templatelist

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.template.editor.data.TemplateModel

object TemplateDiffUtil {
    private val itemCallback: TemplateDiffUtil.TemplateDiffCallback =
        TemplateDiffUtil.TemplateDiffCallback()

    fun getItemCallback(): DiffUtil.ItemCallback<TemplateModel> {
        return itemCallback
    }

    class TemplateDiffCallback : DiffUtil.ItemCallback<TemplateModel>() {
        override fun areItemsTheSame(oldItem: TemplateModel, newItem: TemplateModel): Boolean {
            // Identity, not equality, decides sameness, so a fresh but equal instance counts as a
            // different item.
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: TemplateModel, newItem: TemplateModel): Boolean {
            return oldItem == newItem
        }
    }
}
