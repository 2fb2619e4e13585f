package za;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

/**
 * The top bar's drop-down items come in one after another, starting with the one nearest pivotX
 * (the x of the button that opened it).
 */
public class ActionbarLayoutAnimation extends LayoutAnimationController {
    public float pivotX;

    public ActionbarLayoutAnimation(Animation animation) {
        super(animation);
    }

    @Override
    protected long getDelayForView(View view) {
        long base = super.getDelayForView(view);
        float distance = Math.abs(view.getLeft() + view.getWidth() / 2.0F - pivotX);
        return base + (long) (distance / Math.max(1, view.getWidth()) * getAnimation().getDuration() / 4);
    }
}
