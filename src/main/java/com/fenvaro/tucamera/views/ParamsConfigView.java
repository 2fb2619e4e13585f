/*
 * Builds one BeautyConfigSeekbar per filter argument and stacks them vertically, each as wide as
 * the view. Every call to setFilterArgs rebuilds the whole stack.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

import java.util.List;

/** The selected filter's arguments, one slider each. */
public class ParamsConfigView extends LinearLayout {
    public ParamsConfigView(Context context) {
        this(context, null);
    }

    public ParamsConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setFilterArgs(List<SelesParameters.FilterArg> args) {
        // Old bars are removed first, so a null list leaves the view empty and a repeated call
        // never stacks a second set of bars.
        removeAllViews();
        if (args == null) {
            return;
        }
        for (SelesParameters.FilterArg arg : args) {
            BeautyConfigSeekbar bar = new BeautyConfigSeekbar(getContext());
            bar.setFilterArg(arg);
            addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
