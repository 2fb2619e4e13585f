/*
 * Lists the sub-options of one SubOptionHolder as filled circles with one to four colors. The
 * holder's subOptions list and its selected value are shared state: the adapter reads them on
 * every bind and never writes them itself. A click goes through selectAt, which hands the choice
 * to the listener and then refreshes the rows of the previous and current selected options.
 */
package app.makeup4

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.camera.makeup.commonui.widget.circle.CircleFillColor
import databinding.ItemMakeupSubOptionBinding
import makeup.model.MakeupSubOption
import makeup.model.SubOptionHolder

class MakeupSubOptionAdapter2(
    context: Context,
    val host: SubOptionHolder,
    val listener: SubOptionSelectListener,
) : RecyclerView.Adapter<MakeupSubOptionAdapter2.SubOptionViewHolder>() {

    /**
     * Built once from the constructor context and reused for every row.
     */
    val inflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        // Read live from the host, so the adapter must be notified whenever the host's list
        // changes.
        return host.subOptions.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubOptionViewHolder {
        val binding = ItemMakeupSubOptionBinding.inflate(inflater, parent, false)
        return SubOptionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SubOptionViewHolder, position: Int) {
        holder.bindOption(host.subOptions[position])
    }

    fun getItem(position: Int): MakeupSubOption? {
        // Returns null instead of throwing for positions outside 0 until size, such as -1 or size
        // itself.
        return if (position in 0..<host.subOptions.size) {
            host.subOptions[position]
        } else {
            null
        }
    }

    inner class SubOptionViewHolder(private val binding: ItemMakeupSubOptionBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        fun bindOption(item: MakeupSubOption) {
            // The fill mode follows the count of colors. For any other count, including zero or
            // more than four, no fill is set and the circle keeps its current one.
            when (item.colorArray.size) {
                1 -> {
                    binding.circleView.setCircleFillColor(
                        CircleFillColor(
                            item.colorArray[0],
                            CircleFillColor.FillMode.SINGLE
                        )
                    )
                }

                2 -> {
                    binding.circleView.setCircleFillColor(
                        CircleFillColor(
                            item.colorArray[0],
                            item.colorArray[1],
                            CircleFillColor.FillMode.DOUBLE
                        )
                    )
                }

                3 -> {
                    binding.circleView.setCircleFillColor(
                        CircleFillColor(
                            item.colorArray[0],
                            item.colorArray[1],
                            item.colorArray[2],
                            CircleFillColor.FillMode.TRIPLE
                        )
                    )
                }

                4 -> {
                    binding.circleView.setCircleFillColor(
                        CircleFillColor(
                            item.colorArray[0],
                            item.colorArray[1],
                            item.colorArray[2],
                            item.colorArray[3],
                            CircleFillColor.FillMode.QUADRUPLE
                        )
                    )
                }
            }
        }

        override fun onClick(v: View) {
            // bindingAdapterPosition is NO_POSITION while a row is being removed or not yet laid
            // out, so such clicks are dropped.
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                selectAt(position)
            }
        }
    }

    /**
     * Also callable from code; position must lie within subOptions, or host.subOptions[position]
     * throws.
     */
    fun selectAt(position: Int) {
        fun selectItem(position: Int) {
            // Refresh both the previously and the newly selected rows
            val lastType = host.subOptions.indexOfFirst { it == host.selected }
            listener.onSubOptionSelected(host, host.subOptions[position])
            // Read again after the listener runs, so it reflects the host.selected the listener
            // left behind. If that did not change, both notifications hit the same row.
            val currentType = host.subOptions.indexOfFirst { it == host.selected }
            notifyItemChanged(lastType)
            notifyItemChanged(currentType)
        }
        selectItem(position)
    }

}
