/*
 * Listens to the fade animation of the filter name label: the label turns visible as the animation
 * starts and gone as it ends.
 */
package db;

import android.view.View;
import android.view.animation.Animation;

import com.fenvaro.tucamera.views.record.RecordView;

/** Shows the filter name while its fade runs and hides it after. */
public final class FilterAnimationListener implements Animation.AnimationListener {
    private final RecordView view;

    public FilterAnimationListener(RecordView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.filterNameText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the label takes no space once hidden.
        view.filterNameText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
