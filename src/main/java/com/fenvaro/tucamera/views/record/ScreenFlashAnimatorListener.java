package com.fenvaro.tucamera.views.record;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** The front camera's flash: the screen turns white at full brightness while the shot is taken. */
public final class ScreenFlashAnimatorListener extends AnimatorListenerAdapter {
    private final RecordView view;

    public ScreenFlashAnimatorListener(RecordView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.flashBackground.setVisibility(View.VISIBLE);
        view.setScreenBrightness(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.flashBackground.setVisibility(View.GONE);
        view.setScreenBrightness(view.getPrefBoolean("pref_camera_preview_key", true));
    }
}
