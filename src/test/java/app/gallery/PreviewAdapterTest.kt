/*
 * Checks, under Robolectric, that PreviewAdapter shrinks a RecyclerView that is already on screen
 * when setImages is called again with a shorter array. The strip is attached to a real activity
 * and laid out with three images, then given one.
 */
package app.gallery

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PreviewAdapterTest {

    /** A shorter list set on a shown strip leaves only its own rows, not the rows past its end. */
    @Test
    fun settingFewerImagesDropsTheRowsPastTheNewEnd() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The two-argument callback given to the adapter does nothing here, because the test only
        // counts laid-out rows.
        val adapter = PreviewAdapter(activity) { _, _ -> }
        adapter.setImages(arrayOf("a.png", "b.png", "c.png"), 1, 2, 100, 100, false)
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(list)
        // Running the queued main-looper work lets the RecyclerView lay out its rows before
        // childCount is read.
        ShadowLooper.idleMainLooper()
        assertEquals(3, list.childCount)

        adapter.setImages(arrayOf("d.png"), 1, 2, 100, 100, false)
        ShadowLooper.idleMainLooper()
        assertEquals(1, list.childCount)
    }
}
