/*
 * Tests of the full-screen viewer opened by tapping the home grid. They run against the home
 * test's fake media store, extended to record what it is asked to update and delete.
 * openDetailFromHome waits for the home grid's first page to list three items, taps the first,
 * builds the started viewer, and keeps its controller in lastDetail so tests can recreate or
 * destroy it. Writes that wait for consent (delete, rename, move) are checked twice: nothing is
 * recorded after the dialog, then the write appears once onActivityResult delivers RESULT_OK.
 */
package fenvaro.gallery.ui.base.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.photos.gallery.common.lib.ui.picker.GalleryPickerActivity;
import fenvaro.gallery.data.structure.bean.AlbumItem;
import fenvaro.gallery.data.structure.bean.ImageItem;
import fenvaro.gallery.data.structure.bean.MediaItem;
import fenvaro.gallery.ui.base.libs.GalleryLibsActivity;
import fenvaro.gallery.ui.base.libs.GalleryLibsActivityTest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import viewmodel.DetailViewModel;

@RunWith(RobolectricTestRunner.class)
public class GalleryDetailActivityTest {
    /** The home test's media store, which also keeps the updates it is sent. */
    public static class FakeMediaProvider extends GalleryLibsActivityTest.FakeMediaProvider {
        static final List<Uri> updatedUris = new ArrayList<>();
        static final List<ContentValues> updates = new ArrayList<>();
        static final List<Uri> deleted = new ArrayList<>();

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // With selection arguments the first one is appended as an id, so (images URI, {"7"})
            // is recorded as .../images/media/7. Either way, one deleted row is reported.
            deleted.add(args == null ? uri : Uri.withAppendedPath(uri, args[0]));
            return 1;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert gets id 99, which the copy test then expects to see deleted.
            return Uri.withAppendedPath(uri, "99");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Records the target URI and values in call order and reports one updated row.
            updatedUris.add(uri);
            updates.add(values);
            return 1;
        }
    }

    @Before
    public void mediaStore() {
        FakeMediaProvider.updatedUris.clear();
        FakeMediaProvider.updates.clear();
        FakeMediaProvider.deleted.clear();
        Robolectric.buildContentProvider(FakeMediaProvider.class).create("media");
    }

    /** Runs the main looper until the check holds (the media-store loads run off the main thread). */
    private static void waitFor(java.util.function.BooleanSupplier check) throws InterruptedException {
        // Waits at most 500 rounds of 20 ms; the final assertion makes a timeout fail right here
        // rather than at a later step.
        for (int i = 0; i < 500 && !check.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(check.getAsBoolean());
    }

    /** The last viewer that openDetailFromHome opened. */
    private static ActivityController<GalleryDetailActivity> lastDetail;

    /** Taps the home grid's first photo (a.jpg, the newest) and opens the screen that the tap starts. */
    private static FragmentActivity openDetailFromHome() throws InterruptedException {
        GalleryLibsActivity home = Robolectric.buildActivity(GalleryLibsActivity.class).setup().get();
        // A one-slot array lets the lambda hand the grid back out.
        RecyclerView[] grid = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // "f0" is the tag ViewPager2's FragmentStateAdapter gives its first page fragment,
                // which holds the media grid.
                Fragment page = f.getChildFragmentManager().findFragmentByTag("f0");
                if (page != null && page.getView() != null) grid[0] = page.getView().findViewById(gallery.R.id.media_grid);
            }
            return grid[0] != null && grid[0].getAdapter().getItemCount() == 3;
        });
        // Laying the grid out binds its view holders, so position 0 can be clicked.
        grid[0].measure(1080, 1920);
        grid[0].layout(0, 0, 1080, 1920);
        grid[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryDetailActivity.class.getName(), next.getComponent().getClassName());
        // The controller stays in lastDetail for the recreate and destroy tests.
        lastDetail = Robolectric.buildActivity(GalleryDetailActivity.class, next).setup();
        FragmentActivity detail = lastDetail.get();
        waitFor(() -> {
            ViewPager2 pager = detail.findViewById(galleryui.R.id.view_pager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getItemCount() == 3;
        });
        return detail;
    }

    @Test
    public void tappedPhotoOpensTheViewerWhichPagesThroughTheFolder() throws InterruptedException {
        FragmentActivity detail = openDetailFromHome();
        ViewPager2 pager = detail.findViewById(galleryui.R.id.view_pager);
        // detailFragment is read directly so the test can ask which item the pager shows.
        GroupDetailFragment fragment = (GroupDetailFragment) ((BaseDetailActivity) detail).detailFragment;
        assertEquals(0, pager.getCurrentItem());
        // Position 0 is a.jpg, id 7; page 1 is c.mp4, id 3, in the order the home grid listed
        // them.
        assertEquals(7, fragment.currentItem().getId());
        assertEquals("a.jpg", ((TextView) detail.findViewById(galleryui.R.id.tv_drag_name)).getText().toString());

        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertEquals(3, fragment.currentItem().getId());
        assertEquals("c.mp4", ((TextView) detail.findViewById(galleryui.R.id.tv_drag_name)).getText().toString());
    }

    @Test
    public void favouriteButtonMarksTheShownItemInTheMediaStore() throws InterruptedException {
        FragmentActivity detail = openDetailFromHome();
        GroupDetailFragment fragment = (GroupDetailFragment) ((BaseDetailActivity) detail).detailFragment;
        detail.findViewById(galleryui.R.id.favorite_btn_id).performClick();
        ShadowLooper.idleMainLooper();

        MediaItem shown = fragment.currentItem();
        assertTrue(shown.isFavorite());
        // The update targets the image URI with id 7 and sets IS_FAVORITE to 1.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), FakeMediaProvider.updatedUris.get(0));
        assertEquals(Integer.valueOf(1), FakeMediaProvider.updates.get(0).getAsInteger(MediaStore.MediaColumns.IS_FAVORITE));
    }

    @Test
    public void deleteConfirmedBySystemRemovesTheItemAndShowsTheNext() throws InterruptedException {
        FragmentActivity detail = openDetailFromHome();
        GroupDetailFragment fragment = (GroupDetailFragment) ((BaseDetailActivity) detail).detailFragment;
        // This click opens the confirm dialog, and its positive button starts the delete.
        detail.findViewById(galleryui.R.id.detail_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FakeMediaProvider.deleted.isEmpty()); // Android 11+: nothing goes before the user's consent

        // RESULT_OK under DELETE_REQUEST_CODE is what lets the delete reach the store.
        fragment.onActivityResult(BaseGalleryDetailFragment.DELETE_REQUEST_CODE, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        ViewPager2 pager = detail.findViewById(galleryui.R.id.view_pager);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), FakeMediaProvider.deleted.get(0));
        // The pager drops from three pages to two and shows the next item, id 3.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(3, fragment.currentItem().getId());
    }

    @Test
    public void shareSendsTheShownItemThroughTheChooser() throws InterruptedException {
        FragmentActivity detail = openDetailFromHome();
        detail.findViewById(galleryui.R.id.share_layout_id).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent carrying the shown item's MIME type and content
        // URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void detailsOfAMissingFileSayItDoesNotExist() throws InterruptedException {
        FragmentActivity detail = openDetailFromHome();
        Toolbar toolbar = detail.findViewById(galleryui.R.id.toolbar);
        // The fake store's path for a.jpg has no file on disk, so the details action shows the
        // not-exist toast.
        toolbar.getMenu().performIdentifierAction(galleryui.R.id.details, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(detail.getString(galleryui.R.string.file_not_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameAfterConsentRenamesTheRowAndShowsTheNewName() throws InterruptedException {
        FragmentActivity detail = openDetailFromHome();
        GroupDetailFragment fragment = (GroupDetailFragment) ((BaseDetailActivity) detail).detailFragment;
        Toolbar toolbar = detail.findViewById(galleryui.R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(galleryui.R.id.rename, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // findEditText searches the dialog's view tree for its text field.
        android.widget.EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText("beach");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FakeMediaProvider.updates.isEmpty()); // Android 11+: the write waits for the user's consent

        fragment.onActivityResult(BaseGalleryDetailFragment.RENAME_REQUEST_CODE, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // The original extension is kept, so "beach" becomes beach.jpg, still in the Camera
        // folder.
        assertEquals("beach.jpg", FakeMediaProvider.updates.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("beach.jpg", ((TextView) detail.findViewById(galleryui.R.id.tv_drag_name)).getText().toString());
        assertTrue(fragment.currentItem().getDataPath().endsWith("/DCIM/Camera/beach.jpg"));
    }

    @Test
    public void renameConsentedAfterTheViewerWasRecreatedRenamesTheRow() throws InterruptedException {
        FragmentActivity detail = openDetailFromHome();
        ((Toolbar) detail.findViewById(galleryui.R.id.toolbar)).getMenu().performIdentifierAction(galleryui.R.id.rename, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText("beach");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The consent result reaches a fresh viewer, so the pending rename has to survive
        // recreation. The new fragment loads its item off the main thread, hence the wait below.
        FragmentActivity recreated = lastDetail.recreate().get(); // e.g. rotated while the consent screen is open
        GroupDetailFragment fragment = (GroupDetailFragment) ((BaseDetailActivity) recreated).detailFragment;
        waitFor(() -> fragment.currentItem() != null);
        fragment.onActivityResult(BaseGalleryDetailFragment.RENAME_REQUEST_CODE, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("beach.jpg", FakeMediaProvider.updates.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void moveOpensTheAlbumPickerAndMovesTheVideoIntoThePickedAlbumAfterConsent() throws InterruptedException {
        FragmentActivity detail = openDetailFromHome();
        GroupDetailFragment fragment = (GroupDetailFragment) ((BaseDetailActivity) detail).detailFragment;
        ((ViewPager2) detail.findViewById(galleryui.R.id.view_pager)).setCurrentItem(1, false); // c.mp4 in /Movies
        ShadowLooper.idleMainLooper();
        // Page 1 is c.mp4, which is stored under Movies.
        fragment.moveItem(fragment.currentItem());

        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(GalleryPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        GalleryPickerActivity picker = Robolectric.buildActivity(GalleryPickerActivity.class, pick.intent).setup().get();
        ListView[] albums = new ListView[1];
        waitFor(() -> {
            // The picker fragment's root view is the ListView itself.
            albums[0] = (ListView) picker.getSupportFragmentManager().findFragmentByTag("GalleryPickerFragment").getView();
            return albums[0].getAdapter() != null && albums[0].getAdapter().getCount() == 2; // a video may go to /Movies too
        });
        assertEquals("Camera", albums[0].getAdapter().getItem(0));
        // Clicking position 0 picks Camera and finishes the picker with its result.
        albums[0].performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());

        // Delivers the picker's result code and intent to the viewer that asked for them.
        shadowOf(detail).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(FakeMediaProvider.updates.isEmpty()); // Android 11+: the write waits for the user's consent
        // RESULT_OK under request code 8 lets the held move write through; the new RELATIVE_PATH
        // is the picked Camera folder.
        fragment.onActivityResult(8, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("DCIM/Camera/", FakeMediaProvider.updates.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    @Test
    public void copyWhoseSourceCannotBeReadLeavesNoEmptyPhotoInTheAlbum() throws InterruptedException {
        FragmentActivity detail = openDetailFromHome();
        GroupDetailFragment fragment = (GroupDetailFragment) ((BaseDetailActivity) detail).detailFragment;
        // An album result under code 16 starts a copy into Pictures. The insert gets id 99, and
        // since a.jpg cannot be read, that new row is deleted again.
        Intent picked = new Intent().putExtra("key-result-pick-album", new AlbumItem("Pictures", "/Pictures", 0, null, 0));
        fragment.onActivityResult(16, Activity.RESULT_OK, picked); // the store has no bytes for a.jpg
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99"), FakeMediaProvider.deleted.get(0));
    }

    @Test
    public void captionIsKeptAndShownOnTheItem() throws InterruptedException {
        FragmentActivity detail = openDetailFromHome();
        GroupDetailFragment fragment = (GroupDetailFragment) ((BaseDetailActivity) detail).detailFragment;
        detail.findViewById(galleryui.R.id.tv_drag_add_label).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(gallery.R.id.caption_input)).setText("  Summer  ");
        // The "  Summer  " input is stored and shown trimmed to "Summer".
        dialog.findViewById(gallery.R.id.caption_confirm).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Summer", fragment.currentItem().getCaption());
        assertEquals("Summer", ((TextView) detail.findViewById(galleryui.R.id.tv_item_label)).getText().toString());
        // Opening a second viewer reads the caption back rather than keeping it only on the first
        // viewer's item.
        FragmentActivity reopened = openDetailFromHome(); // the caption is read back when the viewer opens again
        assertEquals("Summer", ((GroupDetailFragment) ((BaseDetailActivity) reopened).detailFragment).currentItem().getCaption());
    }

    @Test
    public void movingTwoSameNamedPhotosFromDifferentFoldersToPrivateKeepsBoth() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        List<MediaItem> items = new ArrayList<>();
        // Two files both named x.jpg, each holding its folder name as bytes, so the copies can be
        // told apart after the move.
        String[] folders = {"DCIM/Camera", "Pictures"};
        for (int i = 0; i < folders.length; i++) {
            File file = new File(root, folders[i] + "/x.jpg");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), folders[i].getBytes());
            ImageItem item = new ImageItem(i + 1);
            item.setDataPath(file.getPath());
            items.add(item);
        }
        // The items carry only an id and a path, which is all this move reads in the test.
        new DetailViewModel(app).moveToPrivateGranted(items);

        Set<String> kept = new HashSet<>();
        // Finding both contents in the private folder means neither copy overwrote the other.
        for (File f : new File(app.getFilesDir(), "private").listFiles()) kept.add(new String(Files.readAllBytes(f.toPath())));
        assertEquals(new HashSet<>(Arrays.asList(folders)), kept);
    }

    @Test
    public void closingTheViewerLetsGoOfItsVideoViewAndTheNextViewerPlaysInANewPlayer() throws InterruptedException {
        PlayerView closed = shownVideoView(openDetailFromHome());
        Player used = closed.getPlayer();
        // Pausing, stopping and destroying the viewer detaches the player from its view.
        lastDetail.pause().stop().destroy();
        assertNull(closed.getPlayer());

        Player next = shownVideoView(openDetailFromHome()).getPlayer();
        assertNotNull(next);
        // The second viewer gets a different player instance, not the released one.
        assertNotSame(used, next);
    }

    /** Pages to c.mp4 and shows its player view, as once the clip is prepared. */
    private static PlayerView shownVideoView(FragmentActivity detail) {
        ((ViewPager2) detail.findViewById(galleryui.R.id.view_pager)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        // showVideo is called directly, as if the clip were prepared, so the player view is placed
        // in the container.
        DetailItemFragment page = ((GroupDetailFragment) ((BaseDetailActivity) detail).detailFragment).detailItemFragment();
        page.showVideo();
        // The PlayerView is the container's first child.
        return (PlayerView) ((ViewGroup) page.getView().findViewById(gallery.R.id.k2_video_container)).getChildAt(0);
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null if there is none.
     */
    private static android.widget.EditText findEditText(android.view.View view) {
        if (view instanceof android.widget.EditText) return (android.widget.EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
