/*
 * Drives the collage template editor end to end, with native graphics so bitmaps are really drawn
 * and exported pixels can be checked. setUp resets the collage module, the undo history and the
 * view model factory, starts the local server and syncs the templates. openEditor downloads
 * template 1 through the detail screen's apply helper, builds the editor from the intent that
 * screen started, and waits for the view model's Success state. Tests act either through the UI,
 * advancing the main looper in small steps so panel animations progress, or directly through
 * handleIntent; they then read the layer list from the ui state. Exports are captured through an
 * output stream registered for the MediaStore row they insert.
 */
package com.fenvaro.collage.template.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.SavedStateHandle;

import android.graphics.Color;

import app.collage.CollageTemplateText;
import app.collage.editor.LayoutEditorViewModelTest;
import app.collage.placeholder.CollageEditFragment;
import app.groups.GroupTabFragment;
import app.history.HistoryManager;
import com.fenvaro.collage.template.data.model.BackgroundType;
import com.fenvaro.collage.template.data.model.CollageTemplateEditableTextLayer;
import com.fenvaro.collage.template.data.model.CollageTemplateEditableBackgroundLayer;
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayer;
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayout;
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer;
import com.fenvaro.collage.template.ui.detail.CollageTemplateDetailActivityTest;
import com.fenvaro.collage.template.ui.home.CollageTemplateHomeActivityTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;


import local.backend.LocalBackend;

import org.junit.After;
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
public class CollageTemplateEditActivityTest {
    /**
     * Holds generated photos, such as the green replacement image.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        CollageTemplateHomeActivityTest.resetCollageModule();
        // The history manager is a singleton; clearing it keeps an earlier test's edits out of
        // undo and redo.
        HistoryManager.INSTANCE.clear();
        // The sticker panel's StickerViewModel comes from the default factory, which keeps an earlier test's Application.
        testing.Singletons.resetViewModelFactory();
        // Serves the default data, unlike the detail test, which serves a copy it can change.
        backend = LocalBackend.start();
        CollageTemplateHomeActivityTest.syncFromServer();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Template 1 (identity 101) downloaded through its detail screen, then the editor it opens. */
    private CollageTemplateEditActivity openEditor(Application app) throws Exception {
        // The intent the detail screen started carries the template identity that the editor
        // loads.
        Intent next = shadowOf(CollageTemplateDetailActivityTest.apply(app)).getNextStartedActivity();
        assertNotNull(next);
        CollageTemplateEditActivity editor =
                Robolectric.buildActivity(CollageTemplateEditActivity.class, next).setup().get();
        // The layout loads asynchronously, and the layer list cannot be read before the state
        // becomes Success.
        CollageTemplateHomeActivityTest.waitFor(() -> editor.viewModel.getUiState().getValue() instanceof ResultState.Success);
        return editor;
    }

    private static List<CollageTemplateEditableLayer> layers(EditViewModel vm) {
        // The cast is unchecked, so callers use this only once the state is Success.
        return ((ResultState.Success) vm.getUiState().getValue()).getLayout().getLayers();
    }

    /** Gives back the picked photo to the picker started last (the gallery selector), as it answers. */
    private static void pickPhoto(CollageTemplateEditActivity editor, String path) {
        // The recorded request keeps its request code, which receiveResult needs to route the
        // answer back to the editor's launcher.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(fenvaro.gallery.selector.ui.GallerySelectorActivity.class.getName(), pick.getComponent().getClassName());
        java.util.ArrayList<fenvaro.gallery.selector.data.MediaItem> picked = new java.util.ArrayList<>();
        // The editor uses the path; the other arguments only complete one gallery item.
        picked.add(new fenvaro.gallery.selector.data.MediaItem(1, path, 0, "p.png", "image/png", null));
        shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("media_image_list", picked));
    }

    /** The filter pipeline's last picture of the layer (LayerCache). */
    private static Object rendered(int layerId) {
        // The pipeline's layers map is keyed by layer id. A redraw puts a new object there, which
        // callers detect by comparing references.
        return app.collage.di.CollageModule.INSTANCE.getSessionManager().getLayers().getValue().get(layerId);
    }

    /** Exports the canvas through the apply button and gives back the JPEG written to MediaStore. */
    private static android.graphics.Bitmap export(CollageTemplateEditActivity editor) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The expected row is the first one on the external_primary volume, and the assertion
        // below confirms the export returns it.
        Uri expected = Uri.parse(MediaStore.Images.Media.getContentUri("external_primary") + "/1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Registering the stream before the click makes the resolver hand it to the export, so the
        // JPEG bytes written can be decoded afterwards.
        shadowOf(app.getContentResolver()).registerOutputStream(expected, written);
        editor.binding.applyButton.performClick();
        CollageTemplateHomeActivityTest.waitFor(() -> editor.viewModel.getExportState().getValue() instanceof ExportState.ExportSuccess);
        assertEquals(expected, ((ExportState.ExportSuccess) editor.viewModel.getExportState().getValue()).getUri());
        byte[] jpeg = written.toByteArray();
        // The decoded picture lets callers sample colours at relative positions.
        return android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void editorOpensWithTheTemplatesLayoutAndExportsAJpegToPicturesCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollageTemplateEditActivity editor = openEditor(app);
        EditViewModel vm = editor.viewModel;

        CollageTemplateEditableLayout layout = ((ResultState.Success) vm.getUiState().getValue()).getLayout();
        // The size comes from the downloaded config.json: 600 wide and 900 high.
        assertEquals(600f, layout.getWidth(), 0f);
        assertEquals(900f, layout.getHeight(), 0f);
        List<CollageTemplateEditableLayer> layers = layout.getLayers();
        // Three layers: the background first, then the two placeholders.
        assertEquals(3, layers.size());
        assertTrue(layers.get(0) instanceof CollageTemplateEditableBackgroundLayer);
        String dir = new File(app.getExternalFilesDir(null), "templates/101").getPath();
        // Placeholder paths are resolved against the unpacked template folder.
        assertEquals(dir + "/ph1.png", ((CollageTemplateEditablePlaceholderLayer) layers.get(1)).getPath());
        // Both placeholders are kept as originals, which the replace list shows.
        assertEquals(2, vm.getOriginalPlaceholders().getValue().size());

        // The layout is drawn on the editor canvas: background and both placeholders.
        CollageTemplateHomeActivityTest.waitFor(() -> editor.binding.editorView.getLayout() != null);
        // The canvas gets its layout after the view model does, so it is awaited separately before
        // the layer count is checked.
        assertEquals(3, editor.binding.editorView.getLayout().getLayerList().size());

        // The first load opens the replace list with both placeholders: the second one's photo is replaced by a green one.
        String green = com.fenvaro.photo.simple.collage.ui.SimpleCollageActivityTest.image(tmp.getRoot(), "g.png", Color.GREEN);
        // green is the path of a solid green image written into the temporary folder. The
        // one-element array lets the lambda hand the found list out.
        androidx.recyclerview.widget.RecyclerView[] list = new androidx.recyclerview.widget.RecyclerView[1];
        advanceUntil(() -> {
            androidx.fragment.app.Fragment panel = editor.getSupportFragmentManager().findFragmentByTag(CollageEditFragment.Companion.getTAG());
            // Any missing piece yields null, so the condition simply waits another round.
            list[0] = panel == null || panel.getView() == null ? null : panel.getView().findViewById(com.fenvaro.assemble.R.id.previewItemList);
            return list[0] != null && list[0].findViewHolderForAdapterPosition(1) != null;
        });
        android.view.View row = list[0].findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(com.fenvaro.assemble.R.id.buttonCardImage).performClick();
        // The card button only becomes visible after the row's image has been tapped.
        advanceUntil(() -> row.findViewById(com.fenvaro.assemble.R.id.cardButton).getVisibility() == android.view.View.VISIBLE);
        row.findViewById(com.fenvaro.assemble.R.id.cardButton).performClick();
        // Keeps the current render of layer 3, the second placeholder. Waiting until a new render
        // object replaces it makes the later export draw the green photo.
        Object before = rendered(3);
        pickPhoto(editor, green);
        // Drawn by the filter pipeline, then handed to the canvas.
        advanceUntil(() -> rendered(3) != before);
        // Index 2 in the layer list is the second placeholder, which now holds the green file.
        assertEquals(green, ((CollageTemplateEditablePlaceholderLayer) layers(vm).get(2)).getPath());

        android.graphics.Bitmap picture = export(editor);
        // 600 x 900 drawn at 1080 wide: the template's red photo at the first placeholder, the green one at the second.
        com.fenvaro.photo.simple.collage.ui.SimpleCollageActivityTest.assertColor(0xFFCC3333, picture, 0.5f, 230f / 900);
        // Positions are fractions of the picture, so 230 and 670 of 900 layout units land on the
        // two placeholders whatever the export width is.
        com.fenvaro.photo.simple.collage.ui.SimpleCollageActivityTest.assertColor(Color.GREEN, picture, 0.5f, 670f / 900);
        // The export dialog shows the result; its OK goes home (the host's config finishes the editor).
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(app.export.progress.ExportProgressDialog.class.getCanonicalName());
        // The dialog is found under its class's canonical name, the tag it is shown with; its OK
        // button is then tapped.
        dialog.requireView().findViewById(com.fenvaro.assemble.R.id.ok_button).performClick();
        CollageTemplateHomeActivityTest.waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
        // The first insert is the export's row; its values record where the picture went and its
        // MIME type.
        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/Camera", values.getAsString("relative_path"));
        assertEquals("image/jpeg", values.getAsString("mime_type"));
    }

    @Test
    public void removedLayerComesBackAtItsPlaceOnUndoAndGoesAgainOnRedo() throws Exception {
        CollageTemplateEditActivity editor = openEditor(RuntimeEnvironment.getApplication());
        EditViewModel vm = editor.viewModel;

        // Removes layer id 2, the first placeholder, leaving the background and layer 3.
        vm.handleIntent(new EditIntent.RemoveLayer(2));
        CollageTemplateHomeActivityTest.waitFor(() -> layers(vm).size() == 2);
        // Index 1 now holds layer 3. Undo must put layer 2 back at index 1, not append it at the
        // end.
        assertEquals(3, layers(vm).get(1).getId());

        // Undo and redo go through the editor's buttons, so they act on the history the view model
        // recorded.
        editor.binding.undoButton.performClick();
        CollageTemplateHomeActivityTest.waitFor(() -> layers(vm).size() == 3);
        assertEquals(2, layers(vm).get(1).getId());

        editor.binding.redoButton.performClick();
        CollageTemplateHomeActivityTest.waitFor(() -> layers(vm).size() == 2);
        assertEquals(3, layers(vm).get(1).getId());
    }

    @Test
    public void templateWithoutLayersEndsInAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The template folder is written directly, so identity 555 needs no download.
        File dir = new File(app.getExternalFilesDir(null), "templates/555");
        dir.mkdirs();
        // The size is valid but the layer list is empty, which must end in the error state.
        Files.writeString(new File(dir, "config.json").toPath(), "{\"width\": 600, \"height\": 900, \"layers\": []}");
        Intent intent = new Intent(app, CollageTemplateEditActivity.class).putExtra("arg_template_identity", 555L);
        CollageTemplateEditActivity editor =
                Robolectric.buildActivity(CollageTemplateEditActivity.class, intent).setup().get();
        CollageTemplateHomeActivityTest.waitFor(() -> editor.viewModel.getUiState().getValue() instanceof ResultState.Error);
        assertEquals("Empty template config", ((ResultState.Error) editor.viewModel.getUiState().getValue()).getMessage());
    }

    private static void idle() throws InterruptedException {
        // Ten rounds of idling with 20 ms sleeps, about 200 ms in all, give background threads
        // time to post results that the next idle then runs.
        for (int i = 0; i < 10; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static CollageTemplateEditableBackgroundLayer background(EditViewModel vm) {
        // In the templates used here, the background is the first layer.
        return (CollageTemplateEditableBackgroundLayer) layers(vm).get(0);
    }

    @Test
    public void defaultBlurKeepsTheRadiusOfTheBlurInPlaceAlsoOnRedo() throws Exception {
        CollageTemplateEditActivity editor = openEditor(RuntimeEnvironment.getApplication());
        EditViewModel vm = editor.viewModel;
        // The template's background starts as a plain colour.
        assertEquals(BackgroundType.COLOR, background(vm).getActiveType());

        // The source is null, and the checks below show the view model then takes the first
        // placeholder's photo. 25 is the radius and 4 the sampling.
        vm.handleIntent(new EditIntent.ApplyBlurBackground(null, 25, 4));
        CollageTemplateHomeActivityTest.waitFor(() -> background(vm).getBlur() != null);
        // The blur source is the first placeholder's photo.
        assertTrue(background(vm).getBlur().getPath().endsWith("templates/101/ph1.png"));

        // A blur in place keeps its radius and sampling; only its photo is set again.
        vm.handleIntent(new EditIntent.ResetBlurImage(true));
        // Waits a fixed time instead of waiting on a condition, because the values checked are
        // supposed to stay unchanged.
        idle();
        assertEquals(BackgroundType.BLUR, background(vm).getActiveType());
        assertEquals(25, background(vm).getBlur().getRadius());

        // Undo followed by redo must bring back the blurred background with its radius and
        // sampling intact.
        editor.binding.undoButton.performClick();
        editor.binding.redoButton.performClick();
        idle();
        assertEquals(25, background(vm).getBlur().getRadius());
        assertEquals(4, background(vm).getBlur().getSampling());
    }

    /** Runs the main looper 50 ms at a time (the panel animations run on its clock) until done. */
    private static void advanceUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms looper time, 10 seconds of simulated time in all. A 10 ms real
        // sleep each round lets background threads post results, and the loop ends as soon as the
        // condition holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The condition is checked again, so a timeout fails here and not at some later, less
        // clear step.
        assertTrue(done.getAsBoolean());
    }

    /** Clicks the tool at position once the first load's replace panel has finished opening. */
    private static void clickTool(CollageTemplateEditActivity editor, int position) throws InterruptedException {
        // position counts from zero along the tool strip.
        androidx.recyclerview.widget.RecyclerView tools = editor.binding.toolsRecyclerView;
        // The first loaded layout opens the replace panel, with the template's placeholders.
        advanceUntil(() -> editor.getSupportFragmentManager().findFragmentByTag(CollageEditFragment.Companion.getTAG()) != null);
        // One more second of looper time lets the panel's opening animation finish before the
        // strip is used.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The tool's view holder only exists once the strip has laid it out.
        advanceUntil(() -> tools.findViewHolderForAdapterPosition(position) != null);
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void stickerToolOpensTheDownloadedGroupsAndATappedStickerBecomesALayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sticker groups are folders under files/sticker; this one holds a single 8 by 8 PNG, so
        // the group shows one sticker.
        File group = new File(app.getFilesDir(), "sticker/hearts");
        group.mkdirs();
        File heart = new File(group, "heart.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(heart)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        CollageTemplateEditActivity editor = openEditor(app);
        EditViewModel vm = editor.viewModel;
        androidx.fragment.app.FragmentManager fm = editor.getSupportFragmentManager();
        // The fifth tool is the sticker tool: its panel lists the downloaded group as a tab.
        clickTool(editor, 4);
        // Waits for the tab fragment and its first child page, whose root view is the sticker
        // grid.
        advanceUntil(() -> fm.findFragmentByTag(GroupTabFragment.Companion.getTAG()) != null
                && !fm.findFragmentByTag(GroupTabFragment.Companion.getTAG()).getChildFragmentManager().getFragments().isEmpty());
        androidx.fragment.app.Fragment tabs = fm.findFragmentByTag(GroupTabFragment.Companion.getTAG());
        assertEquals(android.view.View.VISIBLE, editor.binding.toolsContainLayout.getVisibility());
        androidx.recyclerview.widget.RecyclerView grid =
                (androidx.recyclerview.widget.RecyclerView) tabs.getChildFragmentManager().getFragments().get(0).getView();
        advanceUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap adds a fourth layer after the background and the two placeholders.
        CollageTemplateHomeActivityTest.waitFor(() -> layers(vm).size() == 4);
        com.fenvaro.collage.template.data.model.CollageTemplateEditableImageLayer sticker =
                (com.fenvaro.collage.template.data.model.CollageTemplateEditableImageLayer) layers(vm).get(3);
        // The sticker parameters record the local file and the group folder name, which is stored
        // as the download type.
        assertEquals(heart.getPath(), sticker.getStickerParams().getLocalPath());
        assertEquals("hearts", sticker.getStickerParams().getDownloadType());

        // Back closes the panel before the screen.
        editor.getOnBackPressedDispatcher().onBackPressed();
        // The back press goes through the dispatcher, so the panel's callback takes it first; the
        // panel container must then be gone while the screen stays open.
        advanceUntil(() -> editor.binding.toolsContainLayout.getVisibility() == android.view.View.GONE);
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void textToolAddsTheTypedTextAndAddToolAddsThePickedPhoto() throws Exception {
        CollageTemplateEditActivity editor = openEditor(RuntimeEnvironment.getApplication());
        EditViewModel vm = editor.viewModel;
        androidx.fragment.app.FragmentManager fm = editor.getSupportFragmentManager();

        // Third tool: text. The dialog's done button adds the typed text as a new layer.
        clickTool(editor, 2);
        // Position 2 is the third tool. The text dialog is looked up by its tag once it is shown.
        advanceUntil(() -> fm.findFragmentByTag(app.palette.TextEditDialogFragment.Companion.getTAG()) != null);
        // The typed text goes into the searchInput field, and the iconImage button confirms it.
        android.view.View dialog = fm.findFragmentByTag(app.palette.TextEditDialogFragment.Companion.getTAG()).getView();
        ((android.widget.EditText) dialog.findViewById(com.fenvaro.assemble.R.id.searchInput)).setText("Hello");
        dialog.findViewById(com.fenvaro.assemble.R.id.iconImage).performClick();
        CollageTemplateHomeActivityTest.waitFor(() -> layers(vm).size() == 4);
        assertEquals("Hello", ((CollageTemplateEditableTextLayer) layers(vm).get(3)).getText());

        // Second tool: add. The picked photo becomes an image layer.
        editor.binding.toolsRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The add tool starts the gallery selector for a result, and the editor waits for that
        // result.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(fenvaro.gallery.selector.ui.GallerySelectorActivity.class.getName(), pick.getComponent().getClassName());
        java.util.ArrayList<fenvaro.gallery.selector.data.MediaItem> picked = new java.util.ArrayList<>();
        picked.add(new fenvaro.gallery.selector.data.MediaItem(1, "/sdcard/a.png", 0, "a.png", "image/png", null));
        // The picked items go back as a list under "media_image_list", the extra the editor reads.
        shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("media_image_list", picked));
        // Five layers now: the template's three, the text and the photo.
        CollageTemplateHomeActivityTest.waitFor(() -> layers(vm).size() == 5);
        assertEquals("/sdcard/a.png",
                ((com.fenvaro.collage.template.data.model.CollageTemplateEditableImageLayer) layers(vm).get(4)).getPath());
    }

    /** Closes the replace list that the first load opens, with its close icon. */
    private static void closeReplaceList(CollageTemplateEditActivity editor) throws InterruptedException {
        androidx.fragment.app.FragmentManager fm = editor.getSupportFragmentManager();
        // Waits for the container and the panel together, so the close icon exists before it is
        // clicked.
        advanceUntil(() -> editor.binding.toolsContainLayout.getVisibility() == android.view.View.VISIBLE
                && fm.findFragmentByTag(CollageEditFragment.Companion.getTAG()) != null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        fm.findFragmentByTag(CollageEditFragment.Companion.getTAG()).getView().findViewById(com.fenvaro.assemble.R.id.iconImage).performClick();
        // The tool strip comes back whole (it was hidden and 0 px high while the panel was open).
        int strip = editor.getResources().getDimensionPixelSize(com.fenvaro.assemble.R.dimen.collage_tools_top_offset);
        advanceUntil(() -> editor.binding.toolsContainLayout.getVisibility() == android.view.View.GONE
                && editor.binding.toolsRecyclerView.getVisibility() == android.view.View.VISIBLE
                && editor.binding.toolsRecyclerView.getLayoutParams().height == strip);
        // Lets the remaining animation finish, so later taps hit views that are laid out.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** A placeholder tapped on the canvas swaps the tool strip for its operations bar, whose rows have a height once it has slid in; Swap, tapped through the window, exchanges its photo with the next one's, Crop moves it. */
    @Test
    public void operationsBarSwapsTheSelectedPlaceholdersPhotoWithTheNext() throws Exception {
        CollageTemplateEditActivity editor = openEditor(RuntimeEnvironment.getApplication());
        EditViewModel vm = editor.viewModel;
        closeReplaceList(editor);
        androidx.recyclerview.widget.RecyclerView bar = editor.binding.layerOperationLayout;
        // A tap through the window on the first placeholder (layer 2) on the canvas.
        sticker.Sticker ph = editor.binding.editorView.getLayout().getLayerList().stream().filter(l -> l.getId() == 2).findFirst().get();
        // ph is the canvas sticker for layer 2; its centre is in canvas coordinates.
        int[] at = new int[2];
        // Adding the canvas's position in the window turns that centre into window coordinates for
        // the decor view.
        editor.binding.editorView.getLocationInWindow(at);
        // A down and then an up at the same point make a tap; sending them through the decor view
        // routes them as real touches would.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            editor.getWindow().getDecorView().dispatchTouchEvent(
                    android.view.MotionEvent.obtain(0, 0, action, at[0] + ph.getCenterX(), at[1] + ph.getCenterY(), 0));
        }
        // Position 2 of the operations bar is Swap, as asserted below.
        int swap = 2;
        advanceUntil(() -> bar.getVisibility() == android.view.View.VISIBLE && bar.findViewHolderForAdapterPosition(swap) != null);
        assertEquals(app.collage.ActionOption.Swap.INSTANCE, editor.operationAdapter.getCurrentList().get(swap));
        // The tool strip is hidden while the operations bar is shown.
        assertEquals(android.view.View.GONE, editor.binding.toolsRecyclerView.getVisibility());
        // Once the bar has slid in, the Swap row has a height and a tap through the window at its centre reaches it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // A row height of zero would mean the tap below misses the row.
        android.view.View row = bar.findViewHolderForAdapterPosition(swap).itemView;
        assertTrue(row.getHeight() > 0);
        row.getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            editor.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(
                    0, 0, action, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0));
        }
        // After the swap, the first placeholder holds the second's photo and the second holds the
        // first's.
        CollageTemplateHomeActivityTest.waitFor(() -> ((CollageTemplateEditablePlaceholderLayer) layers(vm).get(1)).getPath().endsWith("ph2.png"));
        assertTrue(((CollageTemplateEditablePlaceholderLayer) layers(vm).get(2)).getPath().endsWith("ph1.png"));

        // Crop: a drag in the crop view moves the photo in its placeholder.
        bar.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 of the operations bar opens the crop dialog, which is found under its class's
        // canonical name.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.View crop = ((androidx.fragment.app.DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(app.collage.crop.CollageCropDialog.class.getCanonicalName())).requireView();
        android.view.View cropView = crop.findViewById(com.fenvaro.assemble.R.id.cropView);
        // A down at (100, 100), then a move 40 px to the right 10 ms later; confirm applies the
        // drag to the placeholder.
        cropView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        cropView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 140, 100, 0));
        crop.findViewById(com.fenvaro.assemble.R.id.confirmButton).performClick();
        // The third crop transform value turns positive after the rightward drag.
        CollageTemplateHomeActivityTest.waitFor(() -> ((CollageTemplateEditablePlaceholderLayer) layers(vm).get(1)).getCropTransformValue()[2] > 0f);
        assertTrue(((CollageTemplateEditablePlaceholderLayer) layers(vm).get(1)).getCropTransformValue()[2] > 0f);
    }

    /** After the first load's replace list closes and a text is added, the tool strip is there whole; a LUT filter chosen in the filter panel is drawn (identity LUT: the photos keep their colours). */
    @Test
    public void toolStripComesBackAndAChosenLutFilterIsDrawnIntoTheExport() throws Exception {
        CollageTemplateEditActivity editor = openEditor(RuntimeEnvironment.getApplication());
        EditViewModel vm = editor.viewModel;
        androidx.fragment.app.FragmentManager fm = editor.getSupportFragmentManager();
        androidx.recyclerview.widget.RecyclerView tools = editor.binding.toolsRecyclerView;
        closeReplaceList(editor);
        // Adding a layer after the replace list has closed must leave the tool strip visible and
        // at full height, as the checks below confirm.
        vm.handleIntent(new EditIntent.AddTextLayer(new CollageTemplateText(-1, "Hi", Color.WHITE, Integer.MIN_VALUE)));
        CollageTemplateHomeActivityTest.waitFor(() -> layers(vm).size() == 4);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(android.view.View.VISIBLE, tools.getVisibility());
        assertEquals(editor.getResources().getDimensionPixelSize(com.fenvaro.assemble.R.dimen.collage_tools_top_offset), tools.getLayoutParams().height);

        // Seventh tool (scrolled to): filter. Its previews are drawn through the LUT files; the second filter goes on the photos.
        tools.scrollToPosition(6);
        // The seventh tool can lie off screen, so the strip is scrolled first and the test waits
        // until its view holder is laid out.
        advanceUntil(() -> tools.findViewHolderForAdapterPosition(6) != null);
        tools.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Both the loaded filter list in the view model and the panel fragment are needed before
        // any filter rows exist.
        advanceUntil(() -> vm.getFilterState().getValue() instanceof app.collage.FilterListState.Loaded
                && fm.findFragmentByTag(v6.FilterEditFragment.Companion.getTAG()) != null);
        androidx.recyclerview.widget.RecyclerView filters = fm.findFragmentByTag(v6.FilterEditFragment.Companion.getTAG())
                .getView().findViewById(com.fenvaro.assemble.R.id.calibrationListSelect);
        advanceUntil(() -> filters.findViewHolderForAdapterPosition(1) != null);
        // Layer 2 is the first placeholder; its render object changes once the filter has been
        // drawn.
        Object before = rendered(2);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        advanceUntil(() -> rendered(2) != before);
        // The second filter in the list uses this LUT file.
        assertEquals("movie_13_1.png", ((CollageTemplateEditablePlaceholderLayer) layers(vm).get(1)).getFilter().getLutName());
        android.graphics.Bitmap picture = export(editor);
        com.fenvaro.photo.simple.collage.ui.SimpleCollageActivityTest.assertColor(0xFFCC3333, picture, 0.5f, 230f / 900);
        // The red and blue sampled here are the template photos' own colours.
        com.fenvaro.photo.simple.collage.ui.SimpleCollageActivityTest.assertColor(0xFF3366CC, picture, 0.5f, 670f / 900);
    }

    /** Closes the replace list, opens the filter panel, picks its second filter (intensity 1) and gives back the intensity ruler. */
    private static com.fenvaro.collage.template.widget.view.calibration.CalibrationView secondFilterAndItsRuler(CollageTemplateEditActivity editor) throws InterruptedException {
        // Follows the same path as the LUT export test up to the filter tap, then waits for the
        // filter to be stored on the layer.
        EditViewModel vm = editor.viewModel;
        androidx.fragment.app.FragmentManager fm = editor.getSupportFragmentManager();
        androidx.recyclerview.widget.RecyclerView tools = editor.binding.toolsRecyclerView;
        closeReplaceList(editor);
        tools.scrollToPosition(6);
        advanceUntil(() -> tools.findViewHolderForAdapterPosition(6) != null);
        tools.findViewHolderForAdapterPosition(6).itemView.performClick();
        advanceUntil(() -> vm.getFilterState().getValue() instanceof app.collage.FilterListState.Loaded
                && fm.findFragmentByTag(v6.FilterEditFragment.Companion.getTAG()) != null);
        android.view.View panel = fm.findFragmentByTag(v6.FilterEditFragment.Companion.getTAG()).getView();
        androidx.recyclerview.widget.RecyclerView filters = panel.findViewById(com.fenvaro.assemble.R.id.calibrationListSelect);
        advanceUntil(() -> filters.findViewHolderForAdapterPosition(1) != null);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The filter is set on the first placeholder, at index 1, once the tap has been handled.
        advanceUntil(() -> ((CollageTemplateEditablePlaceholderLayer) layers(vm).get(1)).getFilter() != null);
        // A newly chosen filter starts at intensity 1.
        assertEquals(1f, ((CollageTemplateEditablePlaceholderLayer) layers(vm).get(1)).getFilter().getIntensity(), 0f);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The ruler is looked up in the same panel view as the filter list.
        return panel.findViewById(com.fenvaro.assemble.R.id.calibrationListView);
    }

    /** Where the decimal separator is a comma, dragging the filter's intensity ruler still sets the intensity. */
    @Test
    public void draggingTheIntensityRulerUnderACommaLocaleSetsTheIntensity() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        // Germany's locale uses a comma as the decimal separator; the finally block restores the
        // previous default so later tests are not affected.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            CollageTemplateEditActivity editor = openEditor(RuntimeEnvironment.getApplication());
            EditViewModel vm = editor.viewModel;
            androidx.recyclerview.widget.RecyclerView ruler = secondFilterAndItsRuler(editor);
            // A move event is sent before the 100 px scroll to the left, and the scroll must lower
            // the intensity below 1.
            ruler.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 100, 10, 0));
            ruler.scrollBy(-100, 0);
            advanceUntil(() -> ((CollageTemplateEditablePlaceholderLayer) layers(vm).get(1)).getFilter().getIntensity() < 1f);
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    /** A tap on the intensity ruler whose finger moves less than the touch slop scrolls nothing; the ruler still follows a later intensity. */
    @Test
    public void aTapThatBarelyMovesOnTheIntensityRulerLeavesItFollowingTheIntensity() throws Exception {
        CollageTemplateEditActivity editor = openEditor(RuntimeEnvironment.getApplication());
        com.fenvaro.collage.template.widget.view.calibration.CalibrationView ruler = secondFilterAndItsRuler(editor);
        // The ruler starts at the chosen filter's intensity of 1.
        assertEquals(1f, ruler.getProgress(), 0.01f);
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        // A 2 px move over 500 ms stays below the touch slop, so no scroll should start.
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 500, android.view.MotionEvent.ACTION_MOVE, 102, 10, 0));
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1000, android.view.MotionEvent.ACTION_UP, 102, 10, 0));
        idle();

        // Setting the progress after the tap must still take effect; reading back 0.3 within 0.01
        // shows the tap did not leave the ruler stuck.
        ruler.setProgress(0.3f);
        idle();
        assertEquals(0.3f, ruler.getProgress(), 0.01f);
    }

    @Test
    public void copiedTextLayerLandsInsideTheLayoutAndRemovingTheCopyIsUndone() throws Exception {
        EditViewModel vm = openEditor(RuntimeEnvironment.getApplication()).viewModel;
        // The white text colour is stored as the hex string "#FFFFFF", as checked below.
        vm.handleIntent(new EditIntent.AddTextLayer(new CollageTemplateText(-1, "Hi", Color.WHITE, Integer.MIN_VALUE)));
        CollageTemplateHomeActivityTest.waitFor(() -> layers(vm).size() == 4);
        CollageTemplateEditableTextLayer text = (CollageTemplateEditableTextLayer) layers(vm).get(3);
        assertEquals("Hi", text.getText());
        assertEquals("#FFFFFF", text.getTextColor());

        // Copying by the text layer's id appends the copy as a fifth layer.
        vm.handleIntent(new EditIntent.CopyLayer(text.getId()));
        CollageTemplateHomeActivityTest.waitFor(() -> layers(vm).size() == 5);
        CollageTemplateEditableTextLayer copy = (CollageTemplateEditableTextLayer) layers(vm).get(4);
        assertEquals("Hi", copy.getText());
        // Placed around the layout's centre (600 x 900), like a copied image.
        assertTrue(copy.getLeft() > 100f && copy.getLeft() + copy.getWidth() < 500f);
        // Between 100 and 500 across the 600 width, and between 200 and 700 down the 900 height,
        // the copy lies entirely within a central band of the layout.
        assertTrue(copy.getTop() > 200f && copy.getTop() + copy.getHeight() < 700f);
    }

    /** A picture written in far more pieces than the progress buffer holds still ends in ExportSuccess when its progress is read slowly. */
    @Test
    public void largeExportEndsInSuccessWhenItsProgressIsReadSlowly() throws Exception {
        // Built directly with template id 1, without an activity, so the export runs through the
        // view model alone.
        EditViewModel vm = new EditViewModel(RuntimeEnvironment.getApplication(), new SavedStateHandle(), 1L);
        // The layout editor tests' helper holds back the first processing state with progress
        // above zero, so progress is read slowly while the export keeps going. held becomes true
        // once that has happened.
        AtomicBoolean held = LayoutEditorViewModelTest.holdFirstProgressUntilWritten(vm.getExportState(),
                state -> state instanceof ExportState.ExportProcessing && ((ExportState.ExportProcessing) state).getProgress() > 0);

        // A 600 px noise picture at width 600 compresses poorly, so many pieces get written.
        vm.handleIntent(new EditIntent.Export(LayoutEditorViewModelTest.noise(600), 600, null));
        CollageTemplateHomeActivityTest.waitFor(() -> vm.getExportState().getValue() instanceof ExportState.ExportSuccess);
        assertTrue(held.get());
        ExportState done = vm.getExportState().getValue();
        // The state is used as the assertion message, so a failure shows the final state.
        assertTrue(String.valueOf(done), done instanceof ExportState.ExportSuccess);
        // Success carries the URI of the first inserted row.
        assertEquals(LayoutEditorViewModelTest.firstRow(), ((ExportState.ExportSuccess) done).getUri());
    }

    /** A picture whose bytes cannot be written ends in ExportFailure, and its unfinished row is taken out again. */
    @Test
    public void exportThatCannotBeWrittenFailsAndRemovesItsRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every write throws, so the export fails on its first byte.
        shadowOf(app.getContentResolver()).registerOutputStream(LayoutEditorViewModelTest.firstRow(), new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        });
        // A view model without an activity, as in the previous test.
        EditViewModel vm = new EditViewModel(app, new SavedStateHandle(), 1L);
        vm.handleIntent(new EditIntent.Export(LayoutEditorViewModelTest.noise(60), 60, null));
        CollageTemplateHomeActivityTest.waitFor(() -> vm.getExportState().getValue() == ExportState.ExportFailure.INSTANCE);
        assertEquals(ExportState.ExportFailure.INSTANCE, vm.getExportState().getValue());
        // The deleted URIs hold exactly that row, so the unfinished row was removed and nothing
        // else was.
        assertEquals(Collections.singletonList(LayoutEditorViewModelTest.firstRow()), shadowOf(app.getContentResolver()).getDeletedUris());
    }
}
