package app.aiimage3

import adapter.CategoryAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.ai.images.data.model.EnhanceType
import com.fenvaro.ai.images.feature.detail.AiImageDetailActivity
import com.fenvaro.ai.images.feature.home.AiImageHomeActivity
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
import res.ResourceIds
import testing.AiSession

/** The second AI home in the AI home's activity: the synced categories listed, super resolution opens its detail. */
@RunWith(RobolectricTestRunner::class)
class AiImageHomeFragmentTest {
    private lateinit var backend: LocalBackend

    @Before
    fun setUp() {
        backend = LocalBackend.start()
        AiSession.reset()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun homeListsTheCategoriesAndSuperResolutionOpensItsDetail() {
        val host = Robolectric.buildActivity(AiImageHomeActivity::class.java).setup().get()
        val home = AiImageHomeFragment()
        host.supportFragmentManager.beginTransaction().replace(ResourceIds.fragmentContainer, home).commitNow()
        val categories = home.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as CategoryAdapter
        AiSession.waitFor(10) { categories.currentList.isNotEmpty() }
        assertEquals(listOf("Artistic styles", "Try on"), categories.currentList.map { it.category.titleDefault })

        while (shadowOf(host).nextStartedActivity != null) Unit
        home.requireView().findViewById<android.view.View>(R.id.section2).performClick()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(AiImageDetailActivity::class.java.name, next.component!!.className)
        assertEquals(EnhanceType.SUPER_RESOLUTION.id, next.getLongExtra("action_id", -1))
    }
}
