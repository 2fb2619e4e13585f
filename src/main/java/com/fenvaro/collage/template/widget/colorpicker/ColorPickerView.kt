/*
 * Draws an HSV color picker: a rounded saturation/value square above a horizontal hue bar, each
 * with a draggable thumb. The chosen color is kept in pickedHsv. onSizeChanged lays out both
 * areas, places the thumbs from pickedHsv and builds the shaders. Touches then move the thumbs,
 * write hue, saturation and value back into pickedHsv and report them to the listener. The
 * square's shader depends on the hue, so touch handling and setHue rebuild it whenever the hue
 * changes. The public setters can be called before layout and take visual effect once sizes are
 * known; neither one notifies the listener.
 */
package com.fenvaro.collage.template.widget.colorpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import app.collage.di.StyleableRes
import app.collage.render.dpToPx
import dialog.colorpicker.ColorPickedListener
import kotlin.math.max
import kotlin.math.min

class ColorPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val huePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Saturation/value area. x maps to saturation 0..1 from left to right, and y maps to value
     * 1..0 from top to bottom.
     */
    private val satValRectF = RectF()
    private val hueRectF = RectF()
    /**
     * Square that bounds the hue thumb circle. Its centerX is the hue position and its width is
     * the thumb diameter.
     */
    private val hueThumbRectF = RectF()
    private val thumbPointF = PointF(0f, 0f)
    
    private var bottomMargin: Float = 0f
    private var hueLeftMargin: Float = 0f
    private var rightMargin: Float = 0f


    private val thumbRadius = context.dpToPx(12f)

    private var satValCornerRadius: Float = 0f

    private var satValTopMargin: Float = 0f


    private val hueCornerRadius = context.dpToPx(8f)


    /**
     * Bar colors stored from hue 360 at index 0 down to hue 0 at index 360, so the bar is drawn
     * with hue decreasing from left to right.
     */
    private val hueColors = IntArray(361)
    private var valueGradient: LinearGradient? = null
    private var saturationGradient: LinearGradient? = null
    private var compositeShader: ComposeShader? = null
    private var hueGradient: LinearGradient? = null


    /**
     * Size the shaders were last built for; the -1 start forces the first onSizeChanged to build
     * them.
     */
    private var lastWidth: Int = -1
    private var lastHeight: Int = -1

    private var isDraggingSatVal = false
    private var isDraggingHue = false


    /**
     * Current color as hue in degrees, with saturation and value in 0..1. It starts at saturation
     * 0 and value 1, which is white. It is public and mutable, and both touches and setters write
     * it.
     */
    val pickedHsv = floatArrayOf(360f, 0f, 1f)

    /**
     * Color used for the right end of the current saturation gradient, with saturation and value
     * fixed at 1. Comparing its hue with pickedHsv shows whether a throttled rebuild fell behind.
     */
    private val maxSatHsv: FloatArray = floatArrayOf(360f, 1f, 1f)


    private var colorChangedListener: ColorPickedListener? = null


    /**
     * The -1 start lets the first hue move always pass the 16 ms check.
     */
    private var lastGradientUpdateTime = -1L
    
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }

    init {
        val defaultSatValMargin = context.dpToPx(16f)
        val defaultBottomMargin = context.dpToPx(16f)
        
        // Both default margins are 16dp, so it makes no difference which default each attribute
        // falls back to. recycle releases the TypedArray and must follow all the reads.
        context.obtainStyledAttributes(attrs, StyleableRes.ColorPickerView, defStyleAttr, defStyleRes).apply {
            satValCornerRadius = getDimension(StyleableRes.ColorPickerView_satValCornerRadius, context.dpToPx(12f))
            satValTopMargin = getDimension(StyleableRes.ColorPickerView_satValTopMargin, defaultSatValMargin)

            bottomMargin = getDimension(StyleableRes.ColorPickerView_bottomMargin, defaultSatValMargin)
            hueLeftMargin = getDimension(StyleableRes.ColorPickerView_hueLeftMargin, defaultBottomMargin)
            rightMargin = getDimension(StyleableRes.ColorPickerView_rightMargin, defaultBottomMargin)
            recycle()
        }

        thumbStrokePaint.apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(2f)
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            setShadowLayer(2f, 2f, 2f, Color.argb(0x21, 0x00, 0x00, 0x00))
        }

        thumbFillPaint.apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        val tempHsv = floatArrayOf(360f, 1f, 1f)
        // i = 360 lands at index 0, and i = 0 lands at index 360.
        for (i in 360 downTo 0) {
            tempHsv[0] = i.toFloat()
            hueColors[360 - i] = android.graphics.Color.HSVToColor(tempHsv)
        }
    }

    /**
     * Hue 360 maps to the bar's left edge and 0 to its right edge. For example, with left 16 and
     * width 300, hue 90 gives 16 + 270 * 300 / 360 = 241.
     */
    private fun hueToX(hue: Float): Float {
        val totalHue = 360f
        return hueRectF.left + (totalHue - hue) * hueRectF.width() / totalHue
    }

    /**
     * Inverse of updatePointFromSatVal. With left 16 and width 200, x = 66 gives saturation 0.25;
     * the top edge gives value 1 and the bottom edge value 0.
     */
    private fun updateSatValFromPoint() {

        pickedHsv[1] = (thumbPointF.x - satValRectF.left) / satValRectF.width()

        pickedHsv[2] = 1f - (thumbPointF.y - satValRectF.top) / satValRectF.height()
    }

    /**
     * Inverse of hueToX. A centerX of 241 on a bar with left 16 and width 300 gives 360 - 225 *
     * 360 / 300 = 90.
     */
    private fun calculateHueFromThumb(): Float {
        return 360f - (hueThumbRectF.centerX() - hueRectF.left) * 360f / hueRectF.width()
    }

    /**
     * Before the first layout the rect is empty, so only the values are stored; onSizeChanged
     * later places the thumb from pickedHsv.
     */
    fun setSaturationValue(saturation: Float, value: Float) {
        pickedHsv[1] = saturation
        pickedHsv[2] = value
        if (!satValRectF.isEmpty) {
            updatePointFromSatVal(saturation, value)
        }
        invalidate()
    }

    private fun updatePointFromSatVal(saturation: Float, value: Float) {
        thumbPointF.set(
            satValRectF.left + saturation * satValRectF.width(),
            satValRectF.top + (1f - value) * satValRectF.height()
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        gradientPaint.shader = compositeShader
        canvas.drawRoundRect(
            satValRectF,
            satValCornerRadius,
            satValCornerRadius,
            gradientPaint
        )

        canvas.drawCircle(thumbPointF.x, thumbPointF.y, thumbRadius, thumbStrokePaint)
        // A small 2px ring marks the exact picked point inside the larger ring.
        canvas.drawCircle(thumbPointF.x, thumbPointF.y, 2f, thumbStrokePaint)


        huePaint.shader = hueGradient
        canvas.drawRoundRect(hueRectF, hueCornerRadius, hueCornerRadius, huePaint)

        // The hue thumb is a filled circle whose diameter is the thumb rect's width.
        canvas.drawCircle(
            hueThumbRectF.centerX(),
            hueThumbRectF.centerY(),
            hueThumbRectF.width() / 2,
            thumbFillPaint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)


        // The hue bar is 18dp tall, with its bottom bottomMargin above the view's bottom, and
        // spans between the left and right margins.
        val hueTop = height - bottomMargin

        hueRectF.set(hueLeftMargin, hueTop - dpToPx(18f), width - rightMargin, hueTop)


        // The radius is half of the bar height plus 3dp on each side, i.e. 12dp, so the thumb
        // overhangs the bar by 3dp above and below. It starts centred on the bar's left edge and
        // is moved to the stored hue below.
        val r = (hueRectF.height() + dpToPx(3f) * 2) / 2

        hueThumbRectF.set(
            hueRectF.left - r,
            hueRectF.centerY() - r,
            hueRectF.left + r,
            hueRectF.centerY() + r
        )

        // The square ends bottomMargin plus 8dp above the hue bar, so bottomMargin serves both
        // below the bar and between the two areas.
        satValRectF.set(hueLeftMargin, satValTopMargin, width - rightMargin, hueRectF.top - bottomMargin - dpToPx(8f))


        // Both thumbs are repositioned on every size change from the stored color, including
        // values set before layout.
        updatePointFromSatVal(pickedHsv[1], pickedHsv[2])

        val x = hueToX(pickedHsv[0])
        hueThumbRectF.offset(x - hueThumbRectF.centerX(), 0f)


        // Geometry is recomputed every time, but the shaders depend only on rect coordinates, so
        // they are rebuilt only when the size differs from the last build.
        if (lastWidth == w && lastHeight == h) {
            return
        }


        // Multiplying this white-to-black vertical gradient by the white-to-pure-hue horizontal
        // one gives white at top-left, the pure hue at top-right and black along the bottom.
        valueGradient = LinearGradient(
            satValRectF.left, satValRectF.top,
            satValRectF.left, satValRectF.bottom,
            android.graphics.Color.WHITE, android.graphics.Color.BLACK,
            Shader.TileMode.CLAMP
        )

        // Uses maxSatHsv, which already holds any hue passed to setHue before layout.
        saturationGradient = LinearGradient(
            satValRectF.left, satValRectF.top,
            satValRectF.right, satValRectF.top,
            Color.WHITE, Color.HSVToColor(maxSatHsv),
            Shader.TileMode.CLAMP
        )

        compositeShader = ComposeShader(valueGradient!!, saturationGradient!!, PorterDuff.Mode.MULTIPLY)

        // positions is null, so the 361 colors are spread evenly across the bar.
        hueGradient = LinearGradient(
            hueRectF.left, hueRectF.top,
            hueRectF.right, hueRectF.bottom,
            hueColors, null,
            Shader.TileMode.CLAMP
        )

        lastWidth = w
        lastHeight = h
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        // Only DOWN, MOVE and UP are handled. DOWN reassigns both drag flags, so each gesture
        // starts from its own hit test.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A touch inside the square starts a saturation/value drag and moves that thumb
                // there at once.
                isDraggingSatVal = satValRectF.contains(x, y)
                if (isDraggingSatVal) {
                    thumbPointF.set(
                        min(max(satValRectF.left, x), satValRectF.right),
                        min(max(satValRectF.top, y), satValRectF.bottom)
                    )
                    updateSatValFromPoint()
                    colorChangedListener?.onColorChanged(pickedHsv[0], pickedHsv[1], pickedHsv[2])
                    invalidate()
                }
                // Pressing the hue thumb itself starts a drag without moving the thumb or
                // notifying the listener. Its rect reaches 3dp beyond the bar, so it can be
                // grabbed slightly outside it.
                isDraggingHue = hueThumbRectF.contains(x, y)
                // A touch elsewhere on the bar jumps the thumb centre to the touch x. If that
                // centre would fall outside the bar, the event is consumed without starting a
                // drag.
                if (!isDraggingHue && hueRectF.contains(x, y)) {
                    val offsetX = (x - hueThumbRectF.centerX()).takeIf {
                        hueThumbRectF.centerX() + it in hueRectF.left..hueRectF.right
                    } ?: return true
                    isDraggingHue = true
                    hueThumbRectF.offset(offsetX, 0f)

                    val h = calculateHueFromThumb()
                    pickedHsv[0] = h


                    // The gradients exist only after the first layout. On DOWN the shader is
                    // rebuilt immediately, without the 16 ms throttle.
                    if (valueGradient != null) {
                        maxSatHsv[0] = h
                        saturationGradient = LinearGradient(
                            satValRectF.left, satValRectF.top,
                            satValRectF.right, satValRectF.top,
                            Color.WHITE, Color.HSVToColor(255, maxSatHsv),
                            Shader.TileMode.CLAMP
                        )

                        compositeShader = ComposeShader(
                            valueGradient!!,
                            saturationGradient!!,
                            PorterDuff.Mode.MULTIPLY
                        )
                    }



                    colorChangedListener?.onColorChanged(pickedHsv[0], pickedHsv[1], pickedHsv[2])

                    invalidate()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDraggingSatVal) {
                    thumbPointF.set(
                        min(max(satValRectF.left, x), satValRectF.right),
                        min(max(satValRectF.top, y), satValRectF.bottom)
                    )
                    updateSatValFromPoint()
                    colorChangedListener?.onColorChanged(pickedHsv[0], pickedHsv[1], pickedHsv[2])

                    invalidate()
                }
                if (isDraggingHue) {
                    // Moves that would put the centre outside the bar are dropped rather than
                    // clamped, so a fast drag past an end leaves the thumb at its last in-range
                    // position.
                    val offsetX = (x - hueThumbRectF.centerX()).takeIf {
                        hueThumbRectF.centerX() + it in hueRectF.left..hueRectF.right
                    } ?: return true
                    hueThumbRectF.offset(offsetX, 0f)


                    val h = calculateHueFromThumb()
                    pickedHsv[0] = h


                    // The thumb and pickedHsv follow every move, but the square's shader is
                    // rebuilt at most once per 16 ms, so its tint can trail the thumb.
                    val currentTime = System.currentTimeMillis()
                    if (valueGradient != null && currentTime - lastGradientUpdateTime >= 16) { // Throttle gradient rebuilds to ~60fps (16ms)
                        lastGradientUpdateTime = currentTime
                        maxSatHsv[0] = h
                        saturationGradient = LinearGradient(
                            satValRectF.left, satValRectF.top,
                            satValRectF.right, satValRectF.top,
                            Color.WHITE, Color.HSVToColor(255, maxSatHsv),
                            Shader.TileMode.CLAMP
                        )

                        compositeShader = ComposeShader(
                            valueGradient!!,
                            saturationGradient!!,
                            PorterDuff.Mode.MULTIPLY
                        )
                    }

                    colorChangedListener?.onColorChanged(pickedHsv[0], pickedHsv[1], pickedHsv[2])

                    invalidate()
                }
            }

            MotionEvent.ACTION_UP -> {
                // If the last throttled rebuild used an older hue, setHue rebuilds the shader with
                // the final hue and re-centres the thumb from it.
                if (isDraggingHue && maxSatHsv[0] != pickedHsv[0]) setHue(pickedHsv[0])
                isDraggingSatVal = false
                isDraggingHue = false
            }
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true
    }

    /**
     * Before layout only pickedHsv and maxSatHsv change; onSizeChanged later places the thumb and
     * builds the gradient from them.
     */
    fun setHue(hue: Float) {
        pickedHsv[0] = hue
        maxSatHsv[0] = hue
        if (!hueThumbRectF.isEmpty && valueGradient != null) {

            val x = hueToX(hue)
            hueThumbRectF.offset(x - hueThumbRectF.centerX(), 0f)


            saturationGradient = LinearGradient(
                satValRectF.left, satValRectF.top,
                satValRectF.right, satValRectF.top,
                android.graphics.Color.WHITE, android.graphics.Color.HSVToColor(255, maxSatHsv),
                Shader.TileMode.CLAMP
            )

            compositeShader = ComposeShader(valueGradient!!, saturationGradient!!, PorterDuff.Mode.MULTIPLY)
        }

        invalidate()
    }

    /**
     * The listener receives hue, saturation and value on each touch-driven change, and a new
     * listener replaces the previous one.
     */
    fun setOnColorChangedListener(listener: ColorPickedListener) {
        colorChangedListener = listener
    }
}
