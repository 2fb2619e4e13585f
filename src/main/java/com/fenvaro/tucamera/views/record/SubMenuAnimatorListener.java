/*
 * Makes RecordView's subMenuContainer and the given menu visible when the animation starts, so the
 * panel is on screen for the whole slide. The optional callback runs when the animation ends.
 */
package com.fenvaro.tucamera.views.record;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** A panel slides in: it shows at the start, and the callback runs at the end. */
public final class SubMenuAnimatorListener extends AnimatorListenerAdapter {
    private final RecordView view;
    private final View menu;
    private final RecordView.AnimationEndCallback callback;

    public SubMenuAnimatorListener(RecordView view, View menu, RecordView.AnimationEndCallback callback) {
        this.view = view;
        this.menu = menu;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.subMenuContainer.setVisibility(View.VISIBLE);
        menu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null callback is allowed. Animator also calls onAnimationEnd after a cancel, so the
        // callback runs in that case too.
        if (callback != null) {
            callback.onFinished();
        }
    }
}
