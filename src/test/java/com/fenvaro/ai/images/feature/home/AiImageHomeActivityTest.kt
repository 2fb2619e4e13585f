/*
 * Checks the AI home against the local backend: its category list, and the screens that three of
 * its entries open. Each click is followed by reading Robolectric's record of started activities.
 * The test then builds the browse screen from the intent the home sent, so that screen gets the
 * same category id. It waits for the browse screen's category page to list that category's
 * templates in the server's order.
 */
package com.fenvaro.ai.images.feature.home

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import adapter.CategoryAdapter
import app.category.CategoryImagesFragment
import app.gallery.ui.ImageAdapter
import com.fenvaro.ai.images.data.model.EnhanceType
import com.fenvaro.ai.images.feature.browse.AiImageBrowseActivity
import com.fenvaro.ai.images.feature.detail.AiImageDetailActivity
import com.fenvaro.ai.images.feature.history.AiImageHistoryActivity
import com.fenvaro.assemble.R
import local.backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AiSession

/**
 * The AI home syncs the catalogue from the server and lists its categories; a category opens its
 * image grid, super resolution its detail, the toolbar's History the history.
 */
@RunWith(RobolectricTestRunner::class)
class AiImageHomeActivityTest {
    private lateinit var backend: LocalBackend

    @Before
    fun setUp() {
        backend = LocalBackend.start()
        AiSession.reset()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Finds the first RecyclerView by searching child views in order, depth first. A leaf that is
     * not a ViewGroup fails its cast. runCatching turns that failure into null, so the search
     * moves on to the next child. If no child yields a list, first() throws. At the top level the
     * cast error is not caught.
     */
    private fun android.view.View.recycler(): RecyclerView =
        if (this is RecyclerView) this else (this as android.view.ViewGroup).let { g ->
            (0 until g.childCount).asSequence().mapNotNull { runCatching { g.getChildAt(it).recycler() }.getOrNull() }.first()
        }

    @Test
    fun homeListsTheCategoriesAndOpensGridDetailAndHistory() {
        val home = Robolectric.buildActivity(AiImageHomeActivity::class.java).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        val categories = list.adapter as CategoryAdapter
        // The catalogue sync runs off the main thread, so the adapter starts empty and is polled
        // until it fills.
        AiSession.waitFor(10) { categories.currentList.isNotEmpty() }
        // The host excludes "Chat edit"; the others keep the server's order.
        assertEquals(listOf("Artistic styles", "Try on"), categories.currentList.map { it.category.titleDefault })
        // Empties the queue of started activities, including any the home started while it was set
        // up. After this, each read of nextStartedActivity belongs to the click just made.
        while (shadowOf(home).nextStartedActivity != null) Unit

        // section2 is the super resolution entry. Its intent carries only the enhance action's id.
        home.findViewById<android.view.View>(R.id.section2).performClick()
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(AiImageDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(EnhanceType.SUPER_RESOLUTION.id, detail.getLongExtra("action_id", -1))

        // The History item is run through the toolbar menu directly, so no overflow popup needs to
        // be opened.
        home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.ai_home_history, 0)
        assertEquals(AiImageHistoryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // The first category's title opens its grid.
        AiSession.waitFor(10) { list.findViewHolderForAdapterPosition(0) != null }
        ((list.findViewHolderForAdapterPosition(0)!!.itemView as LinearLayout).getChildAt(0) as TextView).performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(AiImageBrowseActivity::class.java.name, next.component!!.className)
        assertEquals(categories.currentList[0].category.id, next.getLongExtra("category_id", -1))

        // The browse screen is built from the exact intent the home sent, so it reads that
        // category_id.
        val browse = Robolectric.buildActivity(AiImageBrowseActivity::class.java, next).setup().get()
        // The category page is a fragment whose view is created later. It is awaited before
        // requireView() is called.
        AiSession.waitFor(10) { browse.supportFragmentManager.fragments.any { it is CategoryImagesFragment && it.view != null } }
        val page = browse.supportFragmentManager.fragments.first { it is CategoryImagesFragment } as CategoryImagesFragment
        // The page's grid is the first RecyclerView found in its view tree.
        val grid = page.requireView().recycler().adapter as ImageAdapter
        AiSession.waitFor(10) { grid.currentList.isNotEmpty() }
        // This order is the one the local server returns for the first category.
        assertEquals(listOf("Oil painting", "Watercolour"), grid.currentList.map { it.titleDefault })
    }
}
