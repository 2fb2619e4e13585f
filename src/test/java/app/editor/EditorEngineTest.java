/*
 * Exercises the EditorEngine singleton under Robolectric: compositing an image component to a
 * file, estimating output size, loading a template, and calls made before any engine exists.
 * loadImage writes a red 64x48 PNG into a temporary folder and initialises the engine. It then
 * loads the PNG, gives it a three-second end time and adds it as a component. release in @After
 * tears the singleton down between tests. Composite events are checked only after the main looper
 * is idled.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Size;

import com.fenvaro.media.matrix.editor_v2.callback.CompositeCallback;
import com.fenvaro.media.matrix.editor_v2.component.AVImage;
import com.fenvaro.media.matrix.editor_v2.data.CompositeParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Composite export through EditorEngine: progress reaches the callback on the main thread, and the GIF size estimate. */
@RunWith(RobolectricTestRunner.class)
public class EditorEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void release() {
        // EditorEngine is a process-wide object, so engine and component state would otherwise
        // carry into the next test.
        EditorEngine.INSTANCE.release();
    }

    private AVImage loadImage() throws Exception {
        File picture = folder.newFile("slide.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditorEngine.INSTANCE.initEngine();
        AVImage image = EditorEngine.INSTANCE.loadImage(picture.getPath());
        // Times are in microseconds: 3_000_000 is the three seconds that the GIF estimate below
        // counts frames over.
        image.setEngineEndTime(3_000_000L);
        image.setClipEndTime(3_000_000L);
        EditorEngine.INSTANCE.addComponent(image, null, -1);
        return image;
    }

    @Test
    public void compositeReportsProgressAndWritesTheFile() throws Exception {
        loadImage();
        File output = new File(folder.getRoot(), "out/slideshow.jpg");
        List<String> events = new ArrayList<>();
        // The size matches the bitmap. The last argument is the frame rate, as the estimate test
        // reads 10 as 10 fps.
        EditorEngine.INSTANCE.startComposite(new CompositeParams(output.getPath(), new Size(64, 48), 0, 30), new CompositeCallback() {
            @Override public void onCompositeStart() { events.add("start"); }
            @Override public void onCompositeProgress(int progress) { events.add("" + progress); }
            @Override public void onCompositeCompleted() { events.add("done"); }
            @Override public void onCompositeError(String message) { events.add("error"); }
            @Override public void onCompositeCancel() { events.add("cancel"); }
        });
        // No callback is recorded until the main looper is run.
        ShadowLooper.idleMainLooper();

        // Progress arrives in quarter steps between start and done, with no error or cancel in
        // between.
        assertEquals(List.of("start", "25", "50", "75", "100", "done"), events);
        assertTrue(output.length() > 0);
    }

    @Test
    public void gifSizeIsEstimatedFromFramesAndArea() throws Exception {
        loadImage();
        // 3 s at 10 fps = 30 frames; 480 x 270 x 30 x 0.4 + 768.
        long size = EditorEngine.INSTANCE.estimateCompositeSize(new CompositeParams("/sdcard/a.gif", new Size(480, 270), 0, 10));
        // Worked through: 480 x 270 = 129,600 pixels, times 30 frames = 3,888,000, times 0.4 =
        // 1,555,200, plus 768 = 1,555,968.
        assertEquals(1_555_968L, size);
    }

    @Test
    public void templateLoadsWithItsNativesStoodIn() {
        EditorEngine.INSTANCE.initEngine();
        // initEngine comes first, because the engine-less test shows that load calls throw without
        // it.
        com.fenvaro.media.matrix.editor_v2.component.AVTemplate template = EditorEngine.INSTANCE.loadTemplate(1);
        template.setEngineStartTime(1_000_000L);
        assertEquals(1_000_000L, template.getEngineStartTime());
        // A freshly loaded template reports no unreplaced images.
        assertTrue(app.media.util.AVTemplateKtKt.getUnreplacedImages(template).isEmpty());
    }

    @Test
    public void withoutAnEngineLoadsFailAndNothingIsEstimated() {
        try {
            // No initEngine ran in this test and release ran after the previous one, so loadVideo
            // throws IllegalStateException.
            EditorEngine.INSTANCE.loadVideo("/sdcard/Movies/trip.mp4");
            org.junit.Assert.fail("loaded without an engine");
        } catch (IllegalStateException expected) {
        }
        // Without an engine the estimate returns 0 instead of throwing, and playback reports not
        // playing.
        assertEquals(0L, EditorEngine.INSTANCE.estimateCompositeSize(new CompositeParams("/sdcard/a.mp4", new Size(480, 270), 0, 30)));
        assertEquals(false, EditorEngine.INSTANCE.isPlaying());
    }
}
