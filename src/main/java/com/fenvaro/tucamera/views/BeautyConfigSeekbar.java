/*
 * Mirrors a filter argument's percent value, 0 to 1, on a 0..100 bar: setFilterArg shows the
 * argument's value, and user drags write the new value back.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

/** One slider bound to a beauty argument: 0..100 of its range. */
public class BeautyConfigSeekbar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    private SelesParameters.FilterArg filterArg;

    public BeautyConfigSeekbar(Context context) {
        this(context, null);
    }

    public BeautyConfigSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setOnSeekBarChangeListener(this);
    }

    public void setFilterArg(SelesParameters.FilterArg arg) {
        this.filterArg = arg;
        if (arg != null) {
            // Example: a percent value of 0.375 gives 37.5, which rounds to 38.
            setProgress(Math.round(arg.getPrecentValue() * 100.0F));
        }
    }

    public SelesParameters.FilterArg getFilterArg() {
        return filterArg;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser stops the setProgress in setFilterArg from writing the rounded value back into
        // the argument.
        if (fromUser && filterArg != null) {
            filterArg.setPrecentValue(progress / 100.0F);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
