/*
 * Robolectric tests with native graphics for the simple collage editor. They write solid-colour
 * PNGs to a temporary folder, pass their paths to the editor and wait for its EditorView layout.
 * The tests check the JPEG export to MediaStore, the layout chosen on the details screen, adding a
 * sticker from a named group, closing the doodle panel with back, and how an edited text overlay
 * is stored. The editor's state is read through ViewModelProvider, which returns the view model
 * the activity already holds. Polling uses the waitFor helper of another test class.
 */
package com.fenvaro.photo.simple.collage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.editor.ExportState;
import app.collage.editor.LayoutEditorViewModel;
import app.sticker.ui.StickerGroupFragment;
import app.sticker.ui.StickerGroupFragment2;
import com.fenvaro.assemble.R;
import com.fenvaro.collage.template.ui.home.CollageTemplateHomeActivityTest;
import com.fenvaro.photos.editor.EditorView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleCollageActivityTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** AndroidViewModelFactory keeps the Application of an earlier test; the sticker store reads this test's files. */
    @Before
    public void setUp() throws Exception {
        testing.Singletons.resetViewModelFactory();
    }

    /**
     * Writes a 60x40 bitmap filled with one colour as a PNG; PNG is lossless, so the quality of
     * 100 is ignored. An existing file with the same name is overwritten. Returns the path.
     */
    public static String image(File dir, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Opens the editor on two picked images, as SimpleCollageActivity.start does, and waits for the canvas. */
    static SimpleCollageActivity open(File dir) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleCollageActivity.class);
        // The "paths" extra gets a red image first and a blue one second, which the layout check
        // relies on.
        intent.putExtra("paths", new String[]{image(dir, "a.png", Color.RED), image(dir, "b.png", Color.BLUE)});
        SimpleCollageActivity activity = Robolectric.buildActivity(SimpleCollageActivity.class, intent).setup().get();
        EditorView editor = activity.findViewById(R.id.editor_view);
        CollageTemplateHomeActivityTest.waitFor(() -> editor.getLayout() != null);
        assertNotNull(editor.getLayout());
        return activity;
    }

    @Test
    public void twoPickedImagesAreLaidOutAndExportWritesAJpeg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimpleCollageActivity activity = open(tmp.getRoot());
        EditorView editor = activity.findViewById(R.id.editor_view);
        // At least one layer per picked image; the layout may hold more.
        assertTrue(editor.getLayout().getLayerList().size() >= 2);

        // The export's insert is expected to get id 1 under the external_primary images URI.
        // Registering an output stream for that URI captures the bytes the export writes.
        Uri expected = Uri.parse(MediaStore.Images.Media.getContentUri("external_primary") + "/1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(expected, written);
        // The photos reach the canvas through Glide (nothing drawn yet is transparent black).
        CollageTemplateHomeActivityTest.waitFor(() -> {
            // Samples a point in each half of a small render, one per photo slot. Masking off
            // alpha means any drawn colour reads as non-zero.
            Bitmap small = editor.getLayout().renderBitmap(100);
            return (small.getPixel(25, 50) & 0xFFFFFF) != 0 && (small.getPixel(75, 50) & 0xFFFFFF) != 0;
        });
        View export = activity.findViewById(R.id.export_button);
        assertNotNull(export);
        export.performClick();
        // With the activity as owner, the provider returns the instance the activity already
        // created; the factory is used only if none exists.
        LayoutEditorViewModel vm = new ViewModelProvider(activity, new LayoutEditorViewModel.Factory(app))
                .get(LayoutEditorViewModel.class);
        CollageTemplateHomeActivityTest.waitFor(() -> vm.getProgressFlow().getValue() instanceof ExportState.ExportSuccess);

        ExportState.ExportSuccess done = (ExportState.ExportSuccess) vm.getProgressFlow().getValue();
        assertEquals(expected, done.getUri());
        byte[] jpeg = written.toByteArray();
        // A JPEG begins with the start-of-image marker 0xFF 0xD8.
        assertTrue(jpeg.length > 2 && (jpeg[0] & 0xFF) == 0xFF && (jpeg[1] & 0xFF) == 0xD8);
        // The first insert the resolver saw is the export's MediaStore row.
        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/jpeg", values.getAsString("mime_type"));
        assertTrue(values.getAsString("relative_path").startsWith("Pictures"));
        // Layout 1021 (the first for two photos): the red photo fills the left slot, the blue one the right.
        Bitmap picture = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertColor(Color.RED, picture, 0.25f, 0.5f);
        assertColor(Color.BLUE, picture, 0.75f, 0.5f);
    }

    /** Asserts that the pixel at (x, y), as fractions of the picture's size, is close to color (JPEG). */
    public static void assertColor(int color, Bitmap picture, float x, float y) {
        // Fractions are scaled and truncated: on a 1000-pixel-wide picture, x 0.25 picks column
        // 250. Each channel must lie within 23 of the target, so for JPEG red (255,0,0) a pixel of
        // (240,10,5) passes.
        int pixel = picture.getPixel((int) (picture.getWidth() * x), (int) (picture.getHeight() * y));
        String message = String.format("#%06X at %.2f,%.2f", pixel & 0xFFFFFF, x, y);
        assertTrue(message, Math.abs(Color.red(pixel) - Color.red(color)) < 24
                && Math.abs(Color.green(pixel) - Color.green(color)) < 24
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 24);
    }

    /** The layout chosen on the detail screen (1032: three photos one above the other) → picker → the editor shows it. */
    @Test
    public void layoutChosenOnTheDetailScreenIsTheOneShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Opens the details screen for layout 1032 with an image count of 3.
        Intent start = new Intent(app, SimpleCollageDetailsActivity.class).putExtra("layout_id", 1032).putExtra("image_count", 3);
        SimpleCollageDetailsActivity details = Robolectric.buildActivity(SimpleCollageDetailsActivity.class, start).setup().get();
        // The count text is filled once the screen has loaded its layout, so the add button is
        // ready.
        CollageTemplateHomeActivityTest.waitFor(() -> ((android.widget.TextView) details.findViewById(R.id.imageCountTextView)).getText().length() > 0);
        details.findViewById(R.id.addButton).performClick();
        // The add button starts a picker. Its intent is answered with three MediaItems for red,
        // blue and green files under "media_image_list".
        Intent pick = shadowOf(details).getNextStartedActivity();
        java.util.ArrayList<fenvaro.gallery.selector.data.MediaItem> picked = new java.util.ArrayList<>();
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        for (int i = 0; i < 3; i++) {
            picked.add(new fenvaro.gallery.selector.data.MediaItem(i, image(tmp.getRoot(), i + ".png", colors[i]), 0, i + ".png", "image/png", null));
        }
        shadowOf(details).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("media_image_list", picked));

        // The details screen reacts to that result by starting the editor, and the captured intent
        // is used to build it.
        SimpleCollageActivity activity = Robolectric.buildActivity(SimpleCollageActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        LayoutEditorViewModel vm = new ViewModelProvider(activity, new LayoutEditorViewModel.Factory(app)).get(LayoutEditorViewModel.class);
        EditorView editor = activity.findViewById(R.id.editor_view);
        CollageTemplateHomeActivityTest.waitFor(() -> vm.getPoster() != null && editor.getLayout() != null);
        assertEquals(1032, vm.getPoster().getId());
        // The photos reach the canvas through Glide, after the layout.
        Bitmap[] drawn = new Bitmap[1];
        CollageTemplateHomeActivityTest.waitFor(() -> {
            // Sampling x=500 at y=250, 750 and 1250 checks all three stacked slots. For a
            // 1000x1500 render these are the same points as the fractions 0.17, 0.5 and 0.83
            // asserted below.
            drawn[0] = editor.getLayout().renderBitmap(1000);
            // Nothing drawn yet is transparent black.
            return (drawn[0].getPixel(500, 250) & 0xFFFFFF) != 0 && (drawn[0].getPixel(500, 750) & 0xFFFFFF) != 0
                    && (drawn[0].getPixel(500, 1250) & 0xFFFFFF) != 0;
        });
        Bitmap shown = drawn[0];
        assertColor(Color.RED, shown, 0.5f, 0.17f);
        assertColor(Color.BLUE, shown, 0.5f, 0.5f);
        assertColor(Color.GREEN, shown, 0.5f, 0.83f);
    }

    /** A group downloaded under files/sticker opens from "group_name"; tapping its sticker puts it on the canvas. */
    @Test
    public void stickerOfTheNamedGroupIsAddedToTheCanvas() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The group directory is named after the "group_name" extra and holds one green PNG as its
        // sticker.
        File group = new File(app.getFilesDir(), "sticker/Cute");
        assertTrue(group.mkdirs());
        image(group, "s1.png", Color.GREEN);
        Intent intent = new Intent(app, SimpleCollageActivity.class);
        intent.putExtra("paths", new String[]{image(tmp.getRoot(), "a.png", Color.RED), image(tmp.getRoot(), "b.png", Color.BLUE)});
        intent.putExtra("group_name", "Cute");
        SimpleCollageActivity activity = Robolectric.buildActivity(SimpleCollageActivity.class, intent).setup().get();
        EditorView editor = activity.findViewById(R.id.editor_view);
        CollageTemplateHomeActivityTest.waitFor(() -> editor.getLayout() != null);
        // Stored so the tap can be shown to add exactly one layer.
        int before = editor.getLayout().getLayerList().size();

        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag(StickerGroupFragment.fragmentTag);
        assertNotNull(panel);
        RecyclerView[] grid = new RecyclerView[1];
        CollageTemplateHomeActivityTest.waitFor(() -> {
            for (Fragment f : panel.getChildFragmentManager().getFragments()) {
                // Only a resumed child with a view counts, since the panel may hold several pages;
                // the last match in the list is kept.
                if (f instanceof StickerGroupFragment2 && f.getView() != null && f.isResumed()) {
                    grid[0] = (RecyclerView) f.getView();
                }
            }
            // Waits until the first sticker cell is bound, so the tap below has a view.
            return grid[0] != null && grid[0].findViewHolderForAdapterPosition(0) != null;
        });
        grid[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        CollageTemplateHomeActivityTest.waitFor(() -> editor.getLayout().getLayerList().size() == before + 1);
        assertEquals(before + 1, editor.getLayout().getLayerList().size());
    }

    /** Back on the doodle panel resets and closes it: the selected tab's panel shows again. */
    @Test
    public void backClosesTheDoodlePanel() throws Exception {
        SimpleCollageActivity activity = open(tmp.getRoot());
        // This view opens the tab strip, and the tab at position 2 is expected to show the doodle
        // fragment.
        activity.findViewById(R.id.senior_image_view).performClick();
        RecyclerView tabs = activity.findViewById(R.id.senior_tab_recycler_view);
        CollageTemplateHomeActivityTest.waitFor(() -> tabs.findViewHolderForAdapterPosition(2) != null);
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        CollageTemplateHomeActivityTest.waitFor(() -> {
            Fragment doodle = activity.getSupportFragmentManager().findFragmentByTag(app.shapes.DoodleFragment.fragmentTag);
            return doodle != null && doodle.isVisible();
        });
        View panel = activity.findViewById(R.id.senior_sticker_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Back goes through the dispatcher, and the panel must be hidden as soon as the call
        // returns, with no idling.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(panel.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.senior_content_layout).getVisibility());
    }

    /** Text tab: a new text goes on the canvas; editing it stores the changed text and colours in the page's layout. */
    @Test
    public void editedTextOverlayIsStoredInTheLayout() throws Exception {
        SimpleCollageActivity activity = open(tmp.getRoot());
        EditorView editor = activity.findViewById(R.id.editor_view);
        activity.findViewById(R.id.senior_image_view).performClick();
        RecyclerView tabs = activity.findViewById(R.id.senior_tab_recycler_view);
        // The tab at position 3 opens the add-text dialog, and getLatestDialog returns the most
        // recently shown dialog.
        CollageTemplateHomeActivityTest.waitFor(() -> tabs.findViewHolderForAdapterPosition(3) != null);
        tabs.findViewHolderForAdapterPosition(3).itemView.performClick();
        android.app.Dialog add = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) add.findViewById(R.id.editText)).setText("Hi");
        // The action button confirms the text, which puts a text sticker on the canvas.
        add.findViewById(R.id.ivAction).performClick();

        // Keeps the last TextSticker2 in the layer list.
        sticker.TextSticker2 text = null;
        for (Object layer : editor.getLayout().getLayerList()) {
            if (layer instanceof sticker.TextSticker2) text = (sticker.TextSticker2) layer;
        }
        assertNotNull(text);
        // Editing must open a new dialog instance, not reuse the add dialog.
        text.dispatchEdit();
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(edit != add && edit.isShowing());
        ((android.widget.EditText) edit.findViewById(R.id.editText)).setText("Bye");
        // The style button is expected to switch to black text on a white background, as the
        // assertions below require.
        edit.findViewById(R.id.changeTextStyleImageView).performClick();
        edit.findViewById(R.id.ivAction).performClick();

        LayoutEditorViewModel vm = new ViewModelProvider(activity, new LayoutEditorViewModel.Factory(activity.getApplication()))
                .get(LayoutEditorViewModel.class);
        com.fenvaro.photo.simple.collage.model.TextOverlayLayerEntity stored = null;
        // All four pages are searched because the active one is not known. Null pages are skipped,
        // and the last overlay found wins.
        for (com.fenvaro.photo.simple.collage.model.LayoutEntity page : new com.fenvaro.photo.simple.collage.model.LayoutEntity[]{
                vm.getPoster(), vm.getCollageLayout(), vm.getSplicingLayout(), vm.getFreeLayout()}) {
            for (Object layer : page == null ? java.util.List.of() : page.getLayers()) {
                if (layer instanceof com.fenvaro.photo.simple.collage.model.TextOverlayLayerEntity) {
                    stored = (com.fenvaro.photo.simple.collage.model.TextOverlayLayerEntity) layer;
                }
            }
        }
        // If no overlay was stored, stored is still null and this call throws.
        assertEquals("Bye", stored.getText());
        assertEquals(Color.BLACK, stored.getTextColor());
        assertEquals(Color.WHITE, stored.getBackgroundColor());
    }
}
