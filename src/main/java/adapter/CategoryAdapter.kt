/*
 * Shows each CategoryWithImages as a row built in code: a title above a horizontal RecyclerView.
 * Rows are diffed through ListAdapter with the model's DIFF_CALLBACK. Binding gives each row a
 * fresh ImageAdapter over that category's images, and both click actions come from the host as
 * lambdas.
 */
package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gallery.ui.ImageAdapter
import com.bumptech.glide.RequestManager
import com.fenvaro.ai.images.data.model.Category
import com.fenvaro.ai.images.data.model.CategoryWithImages
import com.fenvaro.ai.images.data.model.Image

/**
 * The AI home's category rows: the category title (tap → the category) above a horizontal list of
 * its images (tap → that image). cellCount is the number of rows the home list holds before these.
 */
class CategoryAdapter(
    private val context: Context,
    private val requestManager: RequestManager,
    private val resourcesUrl: String,
    val cellCount: Int,
    private val onImageClick: (Long, Image) -> Unit,
    private val onCategoryClick: (Category) -> Unit,
) : ListAdapter<CategoryWithImages, CategoryAdapter.RowHolder>(CategoryWithImages.DIFF_CALLBACK) {

    /**
     * There is no layout file: the vertical row, its title and its horizontal inner list are
     * created for every holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val row = LinearLayout(parent.context)
        row.orientation = LinearLayout.VERTICAL
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val title = TextView(parent.context)
        val list = RecyclerView(parent.context)
        list.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        row.addView(title)
        row.addView(list)
        return RowHolder(row, title, list)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.category.getLocalizedTitle(context)
        holder.title.setOnClickListener { onCategoryClick(item.category) }
        // Each image's localized title is resolved with the context before the list is submitted.
        item.images.forEach { it.resolveLocalizedTitle(context) }
        // A new inner adapter is made on every bind, so a recycled row never keeps the previous
        // category's images. An image tap passes the category's id along with the image.
        val images = ImageAdapter(requestManager, resourcesUrl) { onImageClick(item.category.id, it) }
        holder.list.adapter = images
        images.submitList(item.images)
    }

    class RowHolder(view: LinearLayout, val title: TextView, val list: RecyclerView) : RecyclerView.ViewHolder(view)
}
