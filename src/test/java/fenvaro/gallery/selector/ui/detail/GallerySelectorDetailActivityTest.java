/*
 * Tests of the selector's full-screen detail pager, run over the picker test's fake media store.
 * openOn registers that store, starts the screen on one item with the picker's extras, and polls
 * until the pager has pages. One test picks the shown item and goes back; the other drags the page
 * down to close it.
 */
package fenvaro.gallery.selector.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import fenvaro.gallery.selector.SelectorOption;
import fenvaro.gallery.selector.data.MediaItem;
import fenvaro.gallery.selector.ui.GallerySelectorActivityTest;
import res.R;
import selection.SelectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GallerySelectorDetailActivityTest {
    /** Opens on the second image of all media, picks it, and hands the shown item and filter back on back. */
    @Test
    public void pagesFromOpeningItemSelectsAndReturnsShownItem() throws InterruptedException {
        // The selection singleton outlives a single test, so clearing it keeps the "1 selected"
        // count free of earlier picks.
        SelectionManager.INSTANCE.clear();
        MediaItem opening = new MediaItem(5L, "/sdcard/DCIM/b.jpg", 0L, "b.jpg", "image/jpeg", null);
        GallerySelectorDetailActivity detail = openOn(opening);
        ViewPager2 pager = detail.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getItemCount());
        // The three pages are the three fake rows; b.jpg is the second of them, so the pager opens
        // on index 1.
        assertEquals(1, pager.getCurrentItem());

        detail.findViewById(R.id.select_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SelectionManager.INSTANCE.isSelected(opening));
        assertEquals("1 selected", ((TextView) detail.findViewById(R.id.selected_count_title)).getText().toString());

        detail.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(detail.isFinishing());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(opening, result.getParcelableExtra("shared_media_item"));
        // The type filter passed in at open, 2, comes back unchanged with the shown item.
        assertEquals(2, result.getIntExtra("type_filters", -1));
    }

    /** A downward drag on the shown image, past a quarter of the page, closes the screen. */
    @Test
    public void draggingTheShownImageDownClosesTheScreen() throws InterruptedException {
        GallerySelectorDetailActivity detail = openOn(new MediaItem(5L, "/sdcard/DCIM/b.jpg", 0L, "b.jpg", "image/jpeg", null));
        ViewPager2 pager = detail.findViewById(R.id.view_pager);
        ShadowLooper.idleMainLooper();
        // ViewPager2's first child is its inner RecyclerView; position 1 holds the b.jpg page.
        View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView;
        // The drag is the page height but at least 400 px, so it passes a quarter of the page even
        // if the page measured 0 high; a height of 1920 gives a 1920 px drag.
        float down = 10f, up = 10f + Math.max(page.getHeight(), 400);
        // x stays at 100 through down, move and up, sent 10 ms apart, so the gesture is purely
        // vertical.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, down, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100f, up, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100f, up, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(detail.isFinishing());
    }

    /** Opens the detail on the given item of all media and waits for the pages. */
    private static GallerySelectorDetailActivity openOn(MediaItem opening) throws InterruptedException {
        Robolectric.buildContentProvider(GallerySelectorActivityTest.FakeMediaProvider.class).create("media");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GallerySelectorDetailActivity.class)
                .putExtra("shared_media_album", "")
                .putExtra("shared_media_item", opening)
                .putExtra("selector_options", new SelectorOption.Builder(0, 1, 0).build())
                .putExtra("type_filters", 2)
                .putExtra("select_type", 0);
        GallerySelectorDetailActivity detail = Robolectric.buildActivity(GallerySelectorDetailActivity.class, intent).setup().get();
        ViewPager2 pager = detail.findViewById(R.id.view_pager);
        // Polls at most 100 rounds of 20 ms for the off-thread load to fill the pager.
        for (int i = 0; i < 100 && pager.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return detail;
    }
}
