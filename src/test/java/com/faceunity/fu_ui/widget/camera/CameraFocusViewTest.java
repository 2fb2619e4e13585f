/*
 * Robolectric tests of the camera home's focus view. Each test launches HomeActivity, waits until
 * the view reports its layout ready, and dispatches synthetic touches. It then checks the focus
 * request posted to the activity's ViewModelHolder and the position and visibility of the focus
 * ring. A static field is reset after each test.
 */
package com.faceunity.fu_ui.widget.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.faceunity.camera8.view.HomeActivity;
import com.faceunity.fu_ui.view.viewmodels.FocusEvent;
import com.faceunity.fu_ui.view.viewmodels.ViewModelHolder;
import com.fenvaro.assemble.R;
import com.google.android.play.core.appupdate.c_2;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraFocusViewTest {

    /** The camera home's one-time promotion setup is per process; the next test starts without it. */
    @After
    public void forgetPromotionSetup() {
        c_2.n = false;
    }

    /** The camera home's focus view, inflated off the main thread and laid out. */
    private static CameraFocusView focusViewOf(HomeActivity activity) throws InterruptedException {
        CameraFocusView focus = activity.findViewById(R.id.camera_focus_view);
        // Bounded like the bottom bar wait, at most 500 rounds of real sleep plus looper time.
        // Unlike it, this wait asserts readiness, so a timeout fails here with a clear message.
        for (int i = 0; i < 500 && !focus.getLayoutReady(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(focus.getLayoutReady());
        return focus;
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and the meta state is 0, which gives a
        // single-pointer event.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void aTapOnTheCameraRequestsFocusThereAndShowsTheRing() throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CameraFocusView focus = focusViewOf(activity);
        ViewModelHolder holder = new ViewModelProvider(activity).get(ViewModelHolder.class);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.camera_focus_height);

        assertTrue(focus.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 120f, 300f)));
        shadowOf(Looper.getMainLooper()).idle();
        // The comparison goes through FocusEvent.equals, so the ring size and both coordinates
        // must all match.
        assertEquals(new FocusEvent(size, 120f, 300f), holder.getFocusRequests().getValue());
        View ring = focus.findViewById(R.id.focusRing);
        assertEquals(View.VISIBLE, ring.getVisibility());
        // The ring is centered on the tap. For a ring size of 100, a tap at (120, 300) gives
        // translations of 70 and 250.
        assertEquals(120f - size / 2f, ring.getTranslationX(), 0.01f);
        assertEquals(300f - size / 2f, ring.getTranslationY(), 0.01f);

        // After 1 s of looper time the ring is hidden again, as INVISIBLE rather than GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, ring.getVisibility());
    }

    @Test
    public void onlyAOneFingerPressIsAFocusRequest() throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CameraFocusView focus = focusViewOf(activity);
        ViewModelHolder holder = new ViewModelProvider(activity).get(ViewModelHolder.class);

        // Move and up events are not consumed, so dispatch returns false and the holder's requests
        // stay at null.
        assertFalse(focus.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10f, 10f)));
        assertFalse(focus.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10f, 10f)));
        assertEquals(null, holder.getFocusRequests().getValue());
    }
}
