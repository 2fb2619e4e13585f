package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.faceunity.camera8.view.HomeActivity;

import kit.AiKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FuSdkConfiguratorTest {

    @Test
    public void cameraScreenStartsTheSdkWhichStaysUnlicensedAndTunesForTheDevice() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AiKit ai = AiKit.getInstance();
        // The SDK starts on a background dispatcher once the camera fragment is created.
        for (int i = 0; i < 100 && ai.getThreadCount() == 0; i++) {
            Thread.sleep(50);
        }
        // The stand-in benchmark's 80 grades the device 3: two threads, GPU segmentation, g(2).
        assertEquals(3, FuSdkConfigurator.INSTANCE.getDeviceLevel());
        assertEquals(2, ai.getThreadCount());
        assertEquals(Pc.l_2.MODE_SEG_GPU_METING, ai.getSegmentationMode());
        assertEquals(2, ai.getSettings().get("g"));
        // No licence key is held: registration is refused and no AI processor loads.
        assertFalse(ai.getLicensed());
        assertTrue(ai.getProcessors().isEmpty());
        home.destroy();
    }
}
