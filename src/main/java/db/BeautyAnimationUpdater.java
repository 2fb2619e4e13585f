/*
 * Applies each frame of an int animator as the shutter button's bottom margin, through the given
 * layout params.
 */
package db;

import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.tucamera.views.record.RecordView;

/** Moves the shutter's bottom margin along with the animation. */
public final class BeautyAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final RecordView view;
    private final ConstraintLayout.LayoutParams params;

    public BeautyAnimationUpdater(RecordView view, ConstraintLayout.LayoutParams params) {
        this.view = view;
        this.params = params;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator built from ints; any other value type throws here.
        params.bottomMargin = (Integer) animation.getAnimatedValue();
        view.shutterButton.setLayoutParams(params);
    }
}
