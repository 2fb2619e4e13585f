/*
 * Checks that MediaStorage.saveBitmap scales a 400x200 bitmap to a width of 100, stores it as a
 * JPEG through the ContentResolver and reports the new Uri to its callback. The test registers an
 * output stream for the Uri that Robolectric's resolver gives the first insert, then polls the
 * main looper until the callback fires. Finally it compares the insert values and the written
 * bytes with a JPEG it encodes itself.
 */
package app.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;
import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MediaStorageTest {
    @Test
    public void saveBitmapStoresTheScaledJpegInTheCameraFolder() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Robolectric's resolver gives the first insert the id 1, so this is the Uri the save
        // should write to and report.
        Uri expected = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(resolver).registerOutputStream(expected, written);

        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        // An AtomicReference carries the callback's pair out of the lambda, because a Java lambda
        // cannot assign a local variable.
        AtomicReference<Pair<? extends Uri, String>> result = new AtomicReference<>();
        // The callback returns Unit.INSTANCE because it is a Kotlin function type called from
        // Java.
        MediaStorage.INSTANCE.saveBitmap(resolver, photo, 100,
                pair -> { result.set(pair); return Unit.INSTANCE; });
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertNotNull(result.get());
        assertEquals(expected, result.get().getFirst());
        ContentValues values = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
        assertEquals("DCIM/Camera", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // Scaling keeps the aspect ratio: width 400 to 100 gives height 200 * 100 / 400 = 50.
        assertEquals(100, (int) values.getAsInteger(MediaStore.Images.Media.WIDTH));
        assertEquals(50, (int) values.getAsInteger(MediaStore.Images.Media.HEIGHT));
        // The stored bytes are those of the scaled image, not of the full-size one.
        ByteArrayOutputStream scaled = new ByteArrayOutputStream();
        // The expected bytes come from scaleBitmap at width 100, compressed as JPEG at quality
        // 100. The arrays therefore match only if saveBitmap scales and compresses the same way.
        GenerateViewModel.INSTANCE.scaleBitmap(photo, 100).compress(Bitmap.CompressFormat.JPEG, 100, scaled);
        assertArrayEquals(scaled.toByteArray(), written.toByteArray());
    }
}
