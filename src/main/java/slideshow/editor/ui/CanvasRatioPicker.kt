/*
 * Presents five aspect-ratio buttons and highlights one at a time. A button click goes through
 * onClick, which highlights that button with selectButton and passes the matching CanvasRatio from
 * ratios to the registered listener. The 9:16 button starts highlighted without notifying anyone,
 * because no listener can be set before construction ends.
 */
package slideshow.editor.ui

import databinding.CanvasRatioPickerBinding

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.get

import com.fenvaro.slideshow.editor.data.CanvasRatio

import res.DrawableIds
import res.LayoutIds
import res.ViewIds

class CanvasRatioPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs), View.OnClickListener {

    private val binding: CanvasRatioPickerBinding = CanvasRatioPickerBinding.bind(View.inflate(context, LayoutIds.canvasRatioPicker, this))
    /**
     * onClick picks entries by index, so this order (1:1, 9:16, 16:9, 3:4, 4:3) must stay aligned
     * with the button ids it checks.
     */
    private val ratios: List<CanvasRatio> = listOf(
        CanvasRatio(1, 1, DrawableIds.ratio11),
        CanvasRatio(9, 16, DrawableIds.ratio916),
        CanvasRatio(16, 9, DrawableIds.ratio169),
        CanvasRatio(3, 4, DrawableIds.ratio34),
        CanvasRatio(4, 3, DrawableIds.ratio43),
    )
    private var listener: OnRatioChangeListener? = null

    init {
        binding.btn11.setOnClickListener(this)
        binding.btn169.setOnClickListener(this)
        binding.btn916.setOnClickListener(this)
        binding.btn34.setOnClickListener(this)
        binding.btn43.setOnClickListener(this)
        selectButton(binding.btn916)
    }

    private fun selectButton(button: View) {
        // The buttons must be direct children of the root's first child, which has to be a
        // ViewGroup. The matching child and its direct children become selected, and every other
        // child and its direct children are cleared. Deeper descendants are not touched, and a
        // root with no children leaves everything unchanged.
        if (binding.root.childCount == 0) return
        val ll = binding.root[0] as ViewGroup
        for (l in 0 until ll.childCount) {
            if (ll.getChildAt(l) == button) {
                ll.getChildAt(l).isSelected = true
                if (ll.getChildAt(l) is ViewGroup) {
                    (ll.getChildAt(l) as ViewGroup).let {
                        for (i in 0 until it.childCount) {
                            it.getChildAt(i).isSelected = true
                        }
                    }
                }

            } else {
                ll.getChildAt(l).isSelected = false
                if (ll.getChildAt(l) is ViewGroup) {
                    (ll.getChildAt(l) as ViewGroup).let {
                        for (i in 0 until it.childCount) {
                            it.getChildAt(i).isSelected = false
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // A click from a view with any other id changes no selection and notifies no one.
        when (v?.id) {
            ViewIds.btn11 -> {
                selectButton(v)
                listener?.onRatioChanged(ratios[0])
            }
            ViewIds.btn916 -> {
                selectButton(v)
                listener?.onRatioChanged(ratios[1])
            }
            ViewIds.btn169 -> {
                selectButton(v)
                listener?.onRatioChanged(ratios[2])
            }
            ViewIds.btn34 -> {
                selectButton(v)
                listener?.onRatioChanged(ratios[3])
            }
            ViewIds.btn43 -> {
                selectButton(v)
                listener?.onRatioChanged(ratios[4])
            }

        }
    }

    fun setOnRatioChangeListener(listener: OnRatioChangeListener) {
        this.listener = listener
    }

    interface OnRatioChangeListener {
        fun onRatioChanged(ratio: CanvasRatio)
    }
}
