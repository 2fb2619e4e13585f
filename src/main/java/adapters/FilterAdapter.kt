/*
 * Lists the five fixed entries of the companion `items` in a RecyclerView. Each bind loads an
 * entry's first value into the icon through Glide with one shared set of options, and sets up the
 * label from the other two values. The icon is also clipped to a rounded rectangle with the same
 * radius as those options use. Tapping the icon hands the entry's second value to the listener
 * given to setListener, and the tap is dropped while no listener is set.
 */
package adapters

import D3.C_2
import D3.m_2
import android.content.Context
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.di2.DimenIds
import app.di2.DrawableRes2
import res.FilterIcons
import app.di2.IdRes
import res.LayoutIds
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import shape.ShapeRes

class FilterAdapter(
    private val context: Context
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var listener: OnFilterClickListener? = null
    private var transform = RequestOptions.centerCropTransform()
    private var glideRequest: RequestBuilder<*>? = null

    /**
     * Pixel radius read once from resources and used by both the Glide options and the holder
     * outline, so the two roundings match.
     */
    private val cornerRadius = context.resources.getDimensionPixelSize(
        DimenIds.cornerRadius
    )

    init {
        // Built once per adapter and reused by every bind, so all icons share these options.
        transform = RequestOptions.centerCropTransform()
            .transform(
                MultiTransformation(
                    m_2(),
                    C_2(cornerRadius)
                )
            )
    }

    inner class FilterViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val icon: AppCompatImageView = itemView.findViewById(IdRes.icon)
        val label: AppCompatTextView = itemView.findViewById(IdRes.label)

        init {
            icon.setOnClickListener(this)
            // The outline is computed from the icon's current width and height each time it is
            // asked for, so it follows the laid-out size, and clipToOutline below clips drawing to
            // it.
            icon.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        0, 0, icon.width, icon.height, cornerRadius.toFloat()
                    )
                }
            }
            icon.clipToOutline = true
        }

        override fun onClick(view: View) {
            if (view.id == IdRes.icon) {
                // The entry is looked up by the holder's current adapter position, and its second
                // value is passed on, not the first value that was loaded as the image.
                listener?.onItemClick(items[bindingAdapterPosition].second)
            }
        }
    }

    companion object {
        // Each entry: image loaded into the icon, drawable beside the label (also passed on click), label text
        val items = listOf(
            Triple(
                DrawableRes2.label1, FilterIcons.icon1, ShapeRes.shape1
            ),
            Triple(
                DrawableRes2.label2, FilterIcons.icon2, ShapeRes.shape2
            ),
            Triple(
                DrawableRes2.label3, FilterIcons.icon3, ShapeRes.shape3
            ),
            Triple(
                DrawableRes2.label4, FilterIcons.icon4, ShapeRes.shape4
                ),
            Triple(
                DrawableRes2.label5, FilterIcons.icon5, ShapeRes.shape5
            )
        )
    }


    interface OnFilterClickListener {
        fun onItemClick(shapeRes: Int)
    }

    fun setListener(listener: OnFilterClickListener) {
        this.listener = listener
    }

    override fun getItemCount() = items.size

    private fun bindItem(holder: FilterViewHolder, i: Int) {
        val item = items[i]

        // A new request builder is made on every bind and stored, so the field holds only the one
        // from the latest bind.
        glideRequest = Glide.with(holder.icon)
            .k()
            .apply(transform)

        // The icon is the Glide target, so a recycled holder's earlier load into the same view is
        // replaced by this one.
        glideRequest!!.load(item.first).into(holder.icon)

        TextViewCompat.k(
            holder.label,
            g.a_2.b(context, item.second),
            null,
            null,
            null
        )
        // The Int overload treats the third value as a string resource id.
        holder.label.setText(item.third)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): FilterViewHolder {
        val view = inflater.inflate(LayoutIds.filterItem, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, i: Int) {
        bindItem(holder, i)
    }
}
