/*
 * A row of five shape options for drawing. Tapping a label marks its layout as selected and
 * reports the matching DoodleShape to the listener. Selection works by index, so the order in
 * shapeViews (free, arrow, line, rect, circle) must match the indexes that onClick passes to
 * setSelect. The list is emptied on detach and refilled on attach, and setSelect only has an
 * effect while the list holds views.
 */
package com.fenvaro.editor.simple.widgets.doodle

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import databinding.DoodleShapeBinding
import doodle.DoodleShape
import com.fenvaro.assemble.R

class DoodleShapeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs), View.OnClickListener {

    /**
     * Inflates the layout into this view and binds the generated child views from it.
     */
    private val binding = DoodleShapeBinding.bind(
        View.inflate(context, R.layout.doodle_shape, this)
    )

    private var onItemSelectListener: OnItemSelectListener? = null

    /**
     * Holds the layouts that show the selected state; a layout's position in this list is its
     * selection index.
     */
    private val shapeViews = arrayListOf<View>()

    init {
        // Inside with(binding), this refers to the binding, so the view itself is passed as
        // this@DoodleShapeView.
        with(binding) {
            tvShapeFree.setOnClickListener(this@DoodleShapeView)
            tvShapeArrow.setOnClickListener(this@DoodleShapeView)
            tvShapeLine.setOnClickListener(this@DoodleShapeView)
            tvShapeRect.setOnClickListener(this@DoodleShapeView)
            tvShapeCircle.setOnClickListener(this@DoodleShapeView)

            shapeViews.add(layoutShapeFree)
            shapeViews.add(layoutShapeArrow)
            shapeViews.add(layoutShapeLine)
            shapeViews.add(layoutShapeRect)
            shapeViews.add(layoutShapeCircle)
        }
        // Starts with the free shape highlighted without notifying anyone, since no listener can
        // be set yet.
        setSelect(0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_shape_free -> {
                setSelect(0)
                onItemSelectListener?.onShapeSelected(DoodleShape.FREE)
            }

            R.id.tv_shape_arrow -> {
                setSelect(1)
                onItemSelectListener?.onShapeSelected(DoodleShape.ARROW)
            }

            R.id.tv_shape_line -> {
                setSelect(2)
                onItemSelectListener?.onShapeSelected(DoodleShape.LINE)
            }

            R.id.tv_shape_rect -> {
                setSelect(3)
                onItemSelectListener?.onShapeSelected(DoodleShape.RECT)
            }

            R.id.tv_shape_circle -> {
                setSelect(4)
                onItemSelectListener?.onShapeSelected(DoodleShape.CIRCLE)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Refills the list in the same order as init, but only after a detach has emptied it. It
        // does not reapply the selection, so the layouts keep whatever isSelected they already
        // had.
        if (shapeViews.isEmpty()) {
            with(binding) {
                shapeViews.addAll(
                    listOf(layoutShapeFree, layoutShapeArrow, layoutShapeLine, layoutShapeRect, layoutShapeCircle)
                )
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detach the list is empty, so setSelect does nothing until the view is attached
        // again.
        shapeViews.clear()
    }

    fun setOnItemSelectListener(listener: OnItemSelectListener?) {
        onItemSelectListener = listener
    }

    /**
     * Sets isSelected only on the layout at index and clears all the others; an index outside
     * 0..4, such as -1, clears every one.
     */
    fun setSelect(index: Int) {
        shapeViews.forEachIndexed { i, view ->
            view.isSelected = index == i
        }
    }

    interface OnItemSelectListener {
        fun onShapeSelected(shape: DoodleShape)
    }
}
