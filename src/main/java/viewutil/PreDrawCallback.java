/*
 * Registers itself on the view's tree observer through add, and unregisters in its first onPreDraw
 * before running the action.
 */
package viewutil;

import android.view.View;
import android.view.ViewTreeObserver;

/** Runs an action once, just before the view's next draw. */
public final class PreDrawCallback implements ViewTreeObserver.OnPreDrawListener {
    private final View view;
    private final Runnable action;

    private PreDrawCallback(View view, Runnable action) {
        this.view = view;
        this.action = action;
    }

    public static void add(View view, Runnable action) {
        view.getViewTreeObserver().addOnPreDrawListener(new PreDrawCallback(view, action));
        // Asks for a draw so that the pre-draw pass, and with it the action, comes even if nothing
        // else changes.
        view.invalidate();
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself first, so the action runs only once even if it causes
        // another draw. Returning true lets this draw go ahead.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        action.run();
        return true;
    }
}
