/*
 * Binds each AdjustModel into a dial-style progress view, drawing an enabled item at its stored
 * fraction and a disabled one at its type's default fraction. Tapping a row only hands that row's
 * model to the click callback, and the adapter never changes selection itself. The host sets
 * selectedPosition and centered, then rebinds rows. Progress text shows only on the row at
 * selectedPosition, and only while centered is true and that item is enabled.
 */
package adjust

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AdjustProgressBinding
import app.editor.util.defaultFraction
import app.editor.util.valueFromFraction
import com.fenvaro.editor.simple.data.AdjustModel

/**
 * The list is read at bind time, so the host may refill it in place as long as it calls a notify
 * method afterwards.
 */
class AdjustAdapter(
    private val items: List<AdjustModel>,
    private val onItemClick: (AdjustModel) -> Unit
) : RecyclerView.Adapter<AdjustAdapter.AdjustViewHolder>() {
    /**
     * These two fields are read only inside bind, so changing them shows nothing until the
     * affected rows are rebound.
     */
    var selectedPosition = 0
    var centered = false

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AdjustViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdjustViewHolder {
        // Inflating without the parent means the root's layout attributes are not resolved against
        // the RecyclerView.
        val binding = AdjustProgressBinding.inflate(LayoutInflater.from(parent.context), null, false)
        return AdjustViewHolder(binding)
    }

    inner class AdjustViewHolder(val binding: AdjustProgressBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        /**
         * Reassigned on every bind, so onClick reports the model this row currently shows, not the
         * one it was created with.
         */
        private lateinit var model: AdjustModel

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(adjustModel: AdjustModel) {
            model = adjustModel
            val type = adjustModel.adjustType
            // Dial sweep: a full circle minus the default value's share of the range
            val maxDegree = 360 - ((type.default - type.min).toFloat() / (type.max - type.min) * 360).toInt()
            binding.adjustProgressView.apply {
                setEnable(adjustModel.isEnable)
                setDrawableId(type.iconRes)
                if (adjustModel.isEnable) tintIcon(Color.WHITE)
                else tintIcon(Color.GRAY)
                setMaxDegree(maxDegree)
                if (adjustModel.isEnable) {
                    progress = type.valueFromFraction(adjustModel.progress)
                } else {
                    progress = type.valueFromFraction(type.defaultFraction())
                }
                // This local shadows the adapter's centered field, which is why the field is
                // reached through this@AdjustAdapter.
                val centered = selectedPosition == adapterPosition && this@AdjustAdapter.centered && adjustModel.isEnable

                if (centered != showProgressText) {
                    showProgressText = centered
                }
            }
        }

        override fun onClick(v: View?) {
            onItemClick(model)
        }

    }
}
