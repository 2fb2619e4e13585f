/*
 * Covers ExportProgressDialog shown over a plain activity and driven through that activity's
 * HistoryViewModel. show builds a fresh activity and fetches the view model from it. It then shows
 * the dialog for an ImageType and idles the looper so the fragment is added before it is looked up
 * by TAG. Tests push progress, a result, a cancel tap or a background cancellation through the
 * view model. They then check the dialog's views, the preview launch, and whether the dialog is
 * still attached.
 */
package app.export.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.media.types.HistoryViewModel;
import app.media.types.ImageType;
import com.fenvaro.assemble.R;
import com.fenvaro.editor.export.ui.preview.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExportProgressDialogTest {

    /**
     * The canonical class name is the fragment tag the dialog is looked up by.
     */
    private static final String TAG = ExportProgressDialog.class.getCanonicalName();

    private AppCompatActivity activity;
    private HistoryViewModel viewModel;

    private DialogFragment show(ImageType type) {
        // Each call creates a new activity, so a second show in one test replaces both fields with
        // a new host and view model.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        viewModel = new ViewModelProvider(activity).get(HistoryViewModel.class);
        ExportProgressDialog.Companion.show(activity.getSupportFragmentManager(), type);
        // The fragment transaction from show is applied only once the main looper runs.
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    @Test
    public void progressThenResultOpensPreviewAndOkCloses() {
        View view = show(ImageType.IMAGE).requireView();
        viewModel.updateProgress(0.4567f);
        ShadowLooper.idleMainLooper();
        // 0.4567 is shown as a percentage with one decimal: 45.67 rounds to 45.7.
        assertEquals("45.7%", ((TextView) view.findViewById(R.id.progress_text_view)).getText().toString());

        viewModel.showResult("/sdcard/Pictures/AI Photo/a.jpg", Uri.parse("content://media/1"), "image/jpeg");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, view.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.button_layout).getVisibility());
        // After a result the progress bar hides, the buttons show and the list becomes enabled.
        assertTrue(view.findViewById(R.id.recycler_view).isEnabled());

        view.findViewById(R.id.cover_image_view).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The cover click passes the exported file path to PreviewActivity under the preview_path
        // extra.
        assertEquals("/sdcard/Pictures/AI Photo/a.jpg", preview.getStringExtra("preview_path"));

        view.findViewById(R.id.ok_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(TAG));
        // OK dismisses the dialog and resets the view model's progress to exactly 0.
        assertEquals(0f, viewModel.getProgress().getValue(), 0f);
    }

    @Test
    public void cancelWhileExportingAsksOnlyForAllAndCancels() {
        View view = show(ImageType.IMAGE).requireView();
        // Keeping the latest dialog lets the test tell whether the cancel tap opened a new one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        view.findViewById(R.id.action_button).performClick();
        ShadowLooper.idleMainLooper();
        // Other platforms get no confirmation and keep exporting.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(TAG) != null);

        // A new activity and dialog are set up for the ALL type, where the same tap asks for
        // confirmation.
        view = show(ImageType.ALL).requireView();
        view.findViewById(R.id.action_button).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the cancellation removes the dialog.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(TAG));
    }

    @Test
    public void exportCancelledWhileTheAppIsInTheBackgroundClosesTheDialog() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        viewModel = new ViewModelProvider(activity).get(HistoryViewModel.class);
        ExportProgressDialog.Companion.show(activity.getSupportFragmentManager(), ImageType.IMAGE);
        ShadowLooper.idleMainLooper();
        // Saving state before stop puts the fragment manager into its state-saved phase. Fragment
        // transactions committed without allowing state loss throw in that phase, and the cancel
        // that follows must still remove the dialog.
        controller.pause().saveInstanceState(new Bundle()).stop();

        viewModel.cancelExport();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(TAG));
    }
}
