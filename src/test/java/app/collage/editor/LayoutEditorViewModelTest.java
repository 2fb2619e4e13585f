/*
 * Tests how LayoutEditorViewModel keeps adjustments in its SavedStateHandle and how its export
 * reports through the progress flow. The first test writes the handle's saved Bundle through a
 * Parcel and builds a second view model from it. The export tests pass a proxy CollageLayout whose
 * renderBitmap returns a seeded noise bitmap, and register a stream for the first media row on the
 * shadow content resolver. holdFirstProgressUntilWritten stalls the first progress state until
 * that stream closes. The failure test registers a stream that throws on every write and expects
 * the row to be deleted.
 */
package app.collage.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;

import androidx.lifecycle.SavedStateHandle;

import app.layer.view.CollageLayout;
import com.fenvaro.collage.template.data.model.AdjustType;
import com.fenvaro.collage.template.ui.home.CollageTemplateHomeActivityTest;
import com.fenvaro.photo.simple.collage.model.AdjustEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class LayoutEditorViewModelTest {

    /** The first adjustment is stored in the saved state and comes back after the state is written out and read again. */
    @Test
    public void firstAdjustmentIsKeptInTheSavedState() {
        SavedStateHandle handle = new SavedStateHandle();
        LayoutEditorViewModel vm = new LayoutEditorViewModel(RuntimeEnvironment.getApplication(), handle);
        AdjustEntity contrast = new AdjustEntity(AdjustType.ADJUST_ITEM_CONTRAST, 0.7f, true);
        vm.addAdjustment(contrast);
        // After the first call the set holds exactly that one entity.
        assertEquals(Collections.singleton(contrast), vm.getAdjustments());

        // A round trip through a Parcel forces real marshalling, so the restored bundle is not the
        // object the handle saved.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(handle.savedStateProvider().saveState());
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // Passing null defaults builds the new handle from the restored bundle alone.
        LayoutEditorViewModel again = new LayoutEditorViewModel(
                RuntimeEnvironment.getApplication(), SavedStateHandle.createHandle(restored, null));
        // Only the first element is read, and type and progress are compared field by field rather
        // than with equals.
        AdjustEntity kept = again.getAdjustments().iterator().next();
        assertEquals(AdjustType.ADJUST_ITEM_CONTRAST, kept.getAdjustType());
        assertEquals(0.7f, kept.getProgress(), 0f);
    }

    /**
     * Gives the first row a sink and, run in the export's own collector, holds it at the first
     * progress until the whole picture is written, so the progress sent meanwhile piles up unread.
     */
    public static <T> AtomicBoolean holdFirstProgressUntilWritten(Flow<T> states, Predicate<T> isProgress) {
        // Counted down when the export closes the registered stream, that is, once the whole
        // picture has been written.
        CountDownLatch written = new CountDownLatch(1);
        // Robolectric hands this stream out when firstRow() is opened for output; close skips
        // super, which on a ByteArrayOutputStream has no effect anyway.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(firstRow(), new ByteArrayOutputStream() {
            @Override
            public void close() {
                written.countDown();
            }
        });
        AtomicBoolean held = new AtomicBoolean();
        // Launched on the unconfined dispatcher, so the onEach body runs in whichever thread
        // resumes the collector, and blocking it there stops this collector from taking more
        // states.
        FlowKt.launchIn(FlowKt.onEach(states, (state, k) -> {
            // getAndSet lets only the first matching progress state wait; later ones pass straight
            // through, and held tells the caller the wait took place.
            if (isProgress.test(state) && !held.getAndSet(true)) {
                try {
                    // Waits up to 10 seconds for the stream to close, then 300 ms more; a timeout
                    // is not reported and only ends the hold.
                    written.await(10, TimeUnit.SECONDS);
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // The lambda cannot throw the checked InterruptedException, so it is rethrown
                    // as an AssertionError.
                    throw new AssertionError(e);
                }
            }
            return Unit.INSTANCE;
        }), CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()));
        return held;
    }

    /** The media row the first insert of a test gets. */
    public static Uri firstRow() {
        return Uri.parse(MediaStore.Images.Media.getContentUri("external_primary") + "/1");
    }

    /** A canvas that renders a square of random colours, which JPEG cannot make small. */
    public static CollageLayout noise(int size) {
        int[] pixels = new int[size * size];
        // Seed 7 gives the same noise on every run.
        Random random = new Random(7);
        // OR-ing 0xFF000000 makes each pixel opaque while the lower 24 bits stay random.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        // The proxy answers only renderBitmap; every other method of the interface returns null.
        return (CollageLayout) Proxy.newProxyInstance(CollageLayout.class.getClassLoader(), new Class<?>[]{CollageLayout.class},
                (proxy, method, args) -> method.getName().equals("renderBitmap") ? bitmap : null);
    }

    /** A picture written in far more pieces than the progress buffer holds still ends in ExportSuccess when its progress is read slowly. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void largeExportEndsInSuccessWhenItsProgressIsReadSlowly() throws Exception {
        LayoutEditorViewModel vm = new LayoutEditorViewModel(RuntimeEnvironment.getApplication(), new SavedStateHandle());
        // Only progress above 0 counts, so the hold starts at the first real progress, not at a
        // starting zero.
        AtomicBoolean held = holdFirstProgressUntilWritten(vm.getProgressFlow(),
                state -> state instanceof ExportState.ExportProgress && ((ExportState.ExportProgress) state).getProgress() > 0);

        // A 600×600 noise picture gives a large JPEG, so many progress states are sent while the
        // first one is held.
        vm.exportLayout(noise(600), 600, null);
        CollageTemplateHomeActivityTest.waitFor(() -> vm.getProgressFlow().getValue() instanceof ExportState.ExportSuccess);
        // held shows that the slow reader really stalled, and the final state must still be
        // ExportSuccess for the first row.
        assertTrue(held.get());
        ExportState done = vm.getProgressFlow().getValue();
        // The message shows the actual state if it is not a success.
        assertTrue(String.valueOf(done), done instanceof ExportState.ExportSuccess);
        assertEquals(firstRow(), ((ExportState.ExportSuccess) done).getUri());
    }

    /** A picture whose bytes cannot be written ends in ExportFailure, and its unfinished row is taken out again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exportThatCannotBeWrittenFailsAndRemovesItsRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every write throws IOException, so no byte of the picture can be stored.
        shadowOf(app.getContentResolver()).registerOutputStream(firstRow(), new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        });
        LayoutEditorViewModel vm = new LayoutEditorViewModel(app, new SavedStateHandle());
        // A small 60×60 picture is enough, since the first write already fails.
        vm.exportLayout(noise(60), 60, null);
        CollageTemplateHomeActivityTest.waitFor(() -> vm.getProgressFlow().getValue() == ExportState.ExportFailure.INSTANCE);
        assertEquals(ExportState.ExportFailure.INSTANCE, vm.getProgressFlow().getValue());
        // Exactly one delete is recorded on the shadow resolver, and it is for the first row.
        assertEquals(Collections.singletonList(firstRow()), shadowOf(app.getContentResolver()).getDeletedUris());
    }
}
