/*
 * A horizontal scroll view that damps flings by scaling down their velocity; its only constructor
 * requires a non-null AttributeSet.
 */
package com.faceunity.fu_ui.widget.camera

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.OverScroller

class ModeView(context: Context, attributeSet: AttributeSet) :
    HorizontalScrollView(context, attributeSet) {

    init {
        OverScroller(context)
    }

    // Flings travel a fifth of the usual distance
    override fun fling(velocityY: Int) {
        super.fling(velocityY / 5)
    }
}
