/*
 * Compound vertical layout that inflates payment and watch-ad options, registers itself as the
 * click listener on four of them, and switches which options show between normal and enhance
 * modes.
 */
package com.fenvaro.ai.images.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import databinding.GenerationMethodBinding

class GenerationMethodView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {

    /**
     * The two-argument inflate adds the layout's views directly into this view, so the binding's
     * fields refer to its children.
     */
    private val binding = GenerationMethodBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Vertical orientation stacks the inflated options from top to bottom.
        this.orientation = VERTICAL

        binding.payLayout.setOnClickListener(this)
        binding.watchAdsLayout.setOnClickListener(this)
        binding.enhanceWatchAdsLayout.setOnClickListener(this)
        binding.watchLayout.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {

        }
    }

    /**
     * This only ever makes the price visible; nothing in this class hides it again.
     */
    fun setPayPrice(price: String) {
        binding.payPriceTextView.isVisible = true
        binding.payPriceTextView.text = price
    }

    /**
     * For example, setEnhance(true) shows enhanceWatchAdsLayout and hides watchAdsLayout and
     * payLayout, while setEnhance(false) does the reverse; watchLayout is left as it is.
     */
    fun setEnhance(isEnhance: Boolean) {
        binding.watchAdsLayout.isVisible = !isEnhance
        binding.enhanceWatchAdsLayout.isVisible = isEnhance
        binding.payLayout.isVisible = !isEnhance
    }

    fun setOnGenerationMethodClick(listener: OnGenerationMethodClickListener) {

    }

    interface OnGenerationMethodClickListener {

    }
}
