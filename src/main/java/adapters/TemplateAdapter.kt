package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.template.editor.data.TemplateModel
import res.ColorRes
import res.IdRes
import res.LayoutRes
import templatelist.TemplateDiffUtil

/**
 * The template grid: a cover as wide as a card and as high as the template's ratio, and its title.
 * Each card's tag is its position, for the shared click listener.
 */
class TemplateAdapter(
    private val cardWidth: Int,
    private val clickListener: View.OnClickListener,
    private val themeMode: Int
) : ListAdapter<TemplateModel, TemplateAdapter.Holder>(TemplateDiffUtil.getItemCallback()) {

    val items: List<TemplateModel> get() = currentList

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(IdRes.cover_image)
        val title: TextView = view.findViewById(IdRes.title_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(LayoutRes.item_template_card, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val template = getItem(position)
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(clickListener)
        holder.cover.layoutParams.height =
            if (template.width > 0) cardWidth * template.height / template.width else cardWidth
        holder.cover.layoutParams.width = cardWidth
        Glide.with(holder.itemView)
            .load(System.getProperty("backend.photo.example", "https://photo.example") + "/TemplateEditor/" + template.coverUrl)
            .into(holder.cover)
        holder.title.text = template.title
        holder.title.setTextColor(
            holder.itemView.context.getColor(if (themeMode == 1) ColorRes.card_text else ColorRes.card_text_alt)
        )
    }
}
