/*
 * Builds a sale banner on CountdownFrameView by inflating one layout and binding the five views
 * that the base type declares as overridden properties. The three constructors repeat the same
 * steps, so the properties are set before construction ends. The text image and its divider start
 * hidden. The text image is flipped horizontally when the layout direction is right-to-left.
 */
package fenvaro.iab.lib.vip.cos_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import fenvaro.iab.lib.vip.utils.widget._CountdownView
import app.promo.CountdownFrameView
import vip.R

class KuxunVipSaleBannerView1 : CountdownFrameView {
    /**
     * These five properties have no initializers, so each constructor must assign all of them from
     * the inflated layout.
     */
    override val ivDefault: ImageView
    override val ivText: ImageView
    override val divText: View
    override val tvDiscount: TextView
    override val tvCountdown: _CountdownView

    constructor(context: Context) : super(context) {
        // Inflating with this view as the root puts the layout's children inside it, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.saleBannerView, this)
        ivDefault = findViewById(R.id.ivDefault)
        ivText = findViewById(R.id.ivText)
        divText = findViewById(R.id.divText)
        tvDiscount = findViewById(R.id.tvDiscount)
        tvCountdown = findViewById(R.id.tvCountdown)
        // Both views start hidden; nothing in this class makes them visible again.
        divText.isGone = true
        ivText.isGone = true
        // Mirror the text image for right-to-left layouts
        ivText.scaleX = if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) -1F else 1F
    }

    /**
     * This is the constructor used when inflating from XML; it does the same work as the
     * one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.saleBannerView, this)
        ivDefault = findViewById(R.id.ivDefault)
        ivText = findViewById(R.id.ivText)
        divText = findViewById(R.id.divText)
        tvDiscount = findViewById(R.id.tvDiscount)
        tvCountdown = findViewById(R.id.tvCountdown)
        divText.isGone = true
        ivText.isGone = true
        ivText.scaleX = if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) -1F else 1F
    }

    /**
     * This is the styled constructor. It passes defStyleAttr to the base type and then binds the
     * same views in the same way.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.saleBannerView, this)
        ivDefault = findViewById(R.id.ivDefault)
        ivText = findViewById(R.id.ivText)
        divText = findViewById(R.id.divText)
        tvDiscount = findViewById(R.id.tvDiscount)
        tvCountdown = findViewById(R.id.tvCountdown)
        divText.isGone = true
        ivText.isGone = true
        ivText.scaleX = if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) -1F else 1F
    }
}
