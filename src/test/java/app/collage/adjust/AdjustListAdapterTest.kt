/*
 * Checks that AdjustListAdapter rebinds a row when mergeAdjustSet changes that row's value, using
 * a RecyclerView inside a real activity so rows are laid out. The merged contrast value 0.9 must
 * appear on the contrast row's progress view, converted through AdjustUtils.fromNormalized.
 */
package app.collage.adjust

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.AdjustProgressBinding
import app.collage.AdjustUtils
import com.fenvaro.collage.template.data.model.AdjustType
import com.fenvaro.collage.template.data.model.CollageTemplateAdjust
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AdjustListAdapterTest {

    /** A merged set that changes a row other than the selected one shows on that row too. */
    @Test
    fun mergedProgressShowsOnRowsBesideTheSelectedOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The two-argument row callback does nothing here; no row is selected.
        val adapter = AdjustListAdapter { _, _ -> }
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(list)
        // Idling lets the list lay out, so view holders exist.
        ShadowLooper.idleMainLooper()

        val contrast = adapter.indexOfType(AdjustType.ADJUST_ITEM_CONTRAST)
        adapter.mergeAdjustSet(setOf(CollageTemplateAdjust(AdjustType.ADJUST_ITEM_CONTRAST, 0.9f, true)))
        // Idle again so the change notification is applied before the row is read.
        ShadowLooper.idleMainLooper()
        val row = AdjustProgressBinding.bind(list.findViewHolderForAdapterPosition(contrast)!!.itemView)
        assertEquals(AdjustUtils.fromNormalized(AdjustType.ADJUST_ITEM_CONTRAST, 0.9f), row.adjustProgressView.progress, 0.001f)
    }
}
