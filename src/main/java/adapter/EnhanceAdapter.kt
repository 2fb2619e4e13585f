/*
 * Lays out every enhance type as an equal-width label in one horizontal row, built once in
 * onCreateViewHolder.
 */
package adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.ai.images.data.model.EnhanceType
import com.fenvaro.assemble.R

/**
 * The AI home's enhance row: one entry per enhance type; a tap hands on the type and its label.
 */
class EnhanceAdapter(
    private val onEnhanceClick: (EnhanceType, Int) -> Unit,
) : RecyclerView.Adapter<EnhanceAdapter.RowHolder>() {

    /**
     * mapOf keeps insertion order, so the labels appear as enhance, super resolution and beauty,
     * from left to right.
     */
    private val labels = mapOf(
        EnhanceType.ENHANCE to R.string.ai_home_enhance,
        EnhanceType.SUPER_RESOLUTION to R.string.ai_home_super_resolution,
        EnhanceType.BEAUTY to R.string.ai_home_beauty,
    )

    /**
     * The whole row is a single item.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val row = LinearLayout(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        labels.forEach { (type, resId) ->
            val entry = TextView(parent.context)
            entry.setText(resId)
            // The click passes the label's string id along with the type.
            entry.setOnClickListener { onEnhanceClick(type, resId) }
            // Zero width with weight 1 shares the row equally among the labels.
            row.addView(entry, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        return RowHolder(row)
    }

    /**
     * Nothing to bind, because labels and clicks are set when the row is made.
     */
    override fun onBindViewHolder(holder: RowHolder, position: Int) = Unit

    class RowHolder(view: LinearLayout) : RecyclerView.ViewHolder(view)
}
