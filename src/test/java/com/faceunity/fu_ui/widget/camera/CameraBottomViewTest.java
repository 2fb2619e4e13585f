/*
 * A Robolectric test of the camera home's bottom bar. It launches HomeActivity, waits for the
 * bar's asynchronously inflated tabs, then taps the video tab and the export button. It checks the
 * camera view model's UI state, the alpha of the tabs and the activity that export starts. A
 * static field is reset after the test so the next launch of the home screen starts from the same
 * value.
 */
package com.faceunity.fu_ui.widget.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.CameraViewModel;
import com.faceunity.camera8.view.HomeActivity;
import com.fenvaro.assemble.R;
import com.google.android.play.core.appupdate.c_2;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraBottomViewTest {

    @After
    public void forgetPromotionSetup() {
        // The field is static, so it keeps its value across tests in the same process unless reset
        // here.
        c_2.n = false;
    }

    /** The camera home's bottom bar, inflated off the main thread. */
    private static View bottomBarOf(HomeActivity activity) throws InterruptedException {
        CameraBottomView bottom = activity.findViewById(R.id.camera_bottom_view);
        // The loop runs at most 500 rounds of a 10 ms real sleep plus 20 ms of looper time, about
        // 5 s of wall time. If the tab never appears, the later click fails with a
        // NullPointerException.
        for (int i = 0; i < 500 && bottom.findViewById(R.id.tab_right) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return bottom;
    }

    /**
     * Picking video on the camera's bottom bar makes it the camera's mode; AR is offered only in
     * debug mode, which the app's host hooks don't set; the export button opens the host's gallery.
     */
    @Test
    public void modeTabsSetTheCameraModeAndExportOpensTheGallery() throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View bottom = bottomBarOf(activity);
        CameraViewModel camera = new ViewModelProvider(activity).get(CameraViewModel.class);
        // INVISIBLE keeps the AR tab's space in the layout while it stays hidden outside debug
        // mode.
        assertEquals(View.INVISIBLE, bottom.findViewById(R.id.tab_center).getVisibility());

        bottom.findViewById(R.id.tab_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The state is read straight from the view model's flow after 100 ms of looper time has
        // let the click's work run.
        assertEquals(Integer.valueOf(1), camera.getUiStateFlow().getValue());
        // The picked tab is fully opaque and the other tab is dimmed to half alpha.
        assertEquals(1f, bottom.findViewById(R.id.tab_right).getAlpha(), 0.001f);
        assertEquals(0.5f, bottom.findViewById(R.id.tab_left).getAlpha(), 0.001f);

        bottom.findViewById(R.id.export_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The gallery started by export is HomeActivity itself, checked by its class name.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
