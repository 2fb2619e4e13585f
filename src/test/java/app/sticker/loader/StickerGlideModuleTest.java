/*
 * Loads sticker pictures through Glide from files written to the cache folder, checking bitmap
 * downsampling and SVG decoding into PictureDrawable. Each load runs on a fresh thread because
 * Glide's blocking submit().get() may not be called on the main thread. The thread stores either
 * the drawable or the exception in an AtomicReference, which the test reads after joining. Three
 * model types are covered: a StickerParameter holding a path, a plain File requested as
 * PictureDrawable, and a StickerItem layer marked as SVG.
 */
package app.sticker.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.fenvaro.editor.simple.data.StickerParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Glide loads sticker pictures through the module the manifest registers, as the sticker panel does. */
@RunWith(RobolectricTestRunner.class)
public class StickerGlideModuleTest {

    /** Runs the panel's blocking Glide call off the main thread, as its view model does. */
    private static Drawable load(String path, int width, int height) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One reference carries either outcome back from the worker thread: the drawable, or the
        // exception caught there.
        AtomicReference<Object> result = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                // override(width, height) is the target size Glide decodes toward; get() blocks
                // this worker until the load ends.
                result.set(Glide.with(context).asDrawable().load(new StickerParameter(path))
                        .override(width, height).submit().get());
            } catch (Exception e) {
                result.set(e);
            }
        });
        thread.start();
        // Waits at most 20 seconds; if the load has not finished, result is still null, the cast
        // below returns null and the caller's assertions fail.
        thread.join(20_000);
        // Rethrows the worker's exception here so the test fails with Glide's own error instead of
        // a cast failure.
        if (result.get() instanceof Exception) throw (Exception) result.get();
        return (Drawable) result.get();
    }

    @Test
    public void bitmapStickerIsDownsampledToTheRequestedSize() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sticker.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 400x200 PNG, twice as wide as high.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Drawable drawable = load(file.getPath(), 100, 100);
        assertTrue(drawable instanceof BitmapDrawable);
        // Glide's default downsampling scales so both sides still cover the target: max(100/400,
        // 100/200) = 0.5, so 400x200 becomes 200x100.
        assertEquals(200, ((BitmapDrawable) drawable).getBitmap().getWidth());
        assertEquals(100, ((BitmapDrawable) drawable).getBitmap().getHeight());
    }

    @Test
    public void svgStickerIsDrawnAsPicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sticker.svg");
        // The width and height of 48x24 are the SVG's declared size; the viewBox of 24x12 is only
        // its coordinate space.
        Files.write(file.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"24\" viewBox=\"0 0 24 12\">"
                + "<rect x=\"0\" y=\"0\" width=\"24\" height=\"12\" fill=\"#f00\"/></svg>").getBytes(StandardCharsets.UTF_8));
        Drawable drawable = load(file.getPath(), 60, 30);
        assertTrue(drawable instanceof PictureDrawable);
        // The recorded Picture keeps the declared 48 width, while the drawable's bounds take the
        // requested 60.
        assertEquals(48, ((PictureDrawable) drawable).getPicture().getWidth());
        assertEquals(60, drawable.getBounds().width());
    }

    @Test
    public void svgStreamIsDecodedAtTheRequestedSize() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shape.svg");
        // This SVG declares no width or height, so the viewBox is its only size information.
        Files.write(file.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 24 12\">"
                + "<rect width=\"24\" height=\"12\" fill=\"#00f\"/></svg>").getBytes(StandardCharsets.UTF_8));
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Object> result = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                // Asks for PictureDrawable directly with a File model, and gives the 60x30 target
                // through submit instead of override.
                result.set(Glide.with(context).as(PictureDrawable.class).load(file).submit(60, 30).get());
            } catch (Exception e) {
                result.set(e);
            }
        });
        thread.start();
        thread.join(20_000);
        if (result.get() instanceof Exception) throw (Exception) result.get();
        // With no intrinsic size declared, the picture is recorded at the requested 60 rather than
        // the viewBox's 24.
        assertEquals(60, ((PictureDrawable) result.get()).getPicture().getWidth());
    }

    /** The template editor's layer list loads a downloaded svg sticker as a StickerItem (DrawableGlideModule). */
    @Test
    public void stickerItemLoadsItsLocalSvg() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "layer.svg");
        Files.write(file.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"20\" height=\"20\">"
                + "<circle cx=\"10\" cy=\"10\" r=\"10\" fill=\"#0f0\"/></svg>").getBytes(StandardCharsets.UTF_8));
        sticker.StickerItem item = new sticker.StickerItem(7, "svg", "layer.svg");
        // The SVG flag and the local path are set before the load, so Glide gets the file written
        // above.
        item.setSvg(true);
        item.setLocalPath(file.getPath());
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Object> result = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                result.set(Glide.with(context).asDrawable().load(item).submit(40, 40).get());
            } catch (Exception e) {
                result.set(e);
            }
        });
        thread.start();
        thread.join(20_000);
        if (result.get() instanceof Exception) throw (Exception) result.get();
        assertTrue(result.get() instanceof PictureDrawable);
        // The picture keeps the declared 20 width even though 40x40 was requested.
        assertEquals(20, ((PictureDrawable) result.get()).getPicture().getWidth());
    }
}
