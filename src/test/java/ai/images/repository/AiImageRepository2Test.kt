/*
 * Runs AiImageRepository2 under Robolectric against a local backend that starts fresh for each
 * test and stops after it. Each repository points at a config path on that backend and gets a
 * default PointsRule, an empty map and a set holding ai_image_chat_edit. The tests check what a
 * sync stores, what the observe calls read back, that a second sync of an unchanged config sends
 * only the HEAD request, and that a missing config fails without a download.
 */
package ai.images.repository

import org.robolectric.RuntimeEnvironment
import com.fenvaro.ai.images.data.model.GenerateSlotType
import com.fenvaro.ai.images.data.model.PointsRule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import local.backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiImageRepository2Test {
    private lateinit var backend: LocalBackend

    @Before
    fun start() {
        backend = LocalBackend.start()
    }

    @After
    fun stop() = backend.stop()

    /**
     * The path picks which config the backend serves. The host goes through backend.url, so
     * recorded requests show it as a path prefix.
     */
    private fun repository(path: String) = AiImageRepository2(
        RuntimeEnvironment.getApplication(),
        backend.url("assets.example") + path,
        PointsRule(),
        emptyMap(),
        setOf("ai_image_chat_edit"),
    )

    @Test
    fun syncStoresTheServersCatalogueAndSkipsAnUnchangedConfig() = runBlocking {
        val repo = repository("/camera/ai_resources/config/self-v2/config.json")
        // The store starts empty, so any categories seen later must come from the sync.
        assertTrue(repo.hasNoCategories())
        assertTrue(repo.syncPreference().isSuccess)

        // The excluded category is dropped; the others keep the server's order.
        assertEquals(listOf("Artistic styles", "Try on"), repo.observeCategories().first().map { it.titleDefault })
        // Maps each category title to its image titles. One image can sit under several
        // categories, as Watercolour does here.
        val home = repo.observeCategory(5).first().associate { it.category.titleDefault to it.images.map { i -> i.titleDefault } }
        assertEquals(listOf("Oil painting", "Watercolour"), home["Artistic styles"])
        assertEquals(listOf("Watercolour", "Jacket"), home["Try on"])

        // Clearing the log leaves only the second sync's requests to compare.
        backend.requests.clear()
        assertTrue(repo.syncPreference().isSuccess)
        // Same Last-Modified: only the HEAD goes out.
        assertEquals(listOf("HEAD /assets.example/camera/ai_resources/config/self-v2/config.json"), backend.requests)
    }

    @Test
    fun detailAndSlotMatchedCategoriesComeFromTheSyncedCatalogue() = runBlocking {
        val repo = repository("/camera/ai_resources/config/self-v2/config.json")
        assertTrue(repo.syncPreference().isSuccess)
        val images = repo.observeCategory(5).first().flatMap { it.images }
        val oil = images.first { it.titleDefault == "Oil painting" }

        // The !! fails the test if the image id has no detail.
        val detail = repo.observeImageDetail(oil.id).first()!!
        assertEquals(listOf(GenerateSlotType.PERSON), detail.slots.map { it.type })
        assertEquals(listOf("oil painting portrait"), detail.presets.map { it.prompt })
        assertEquals(listOf("Canvas"), detail.materials.map { it.titleDefault })
        assertEquals(detail.presets.single(), repo.observeCategoryDetail(detail.presets.single().id).first())
        // An id that no image has gives null rather than an error.
        assertEquals(null, repo.observeImageDetail(-1).first())

        // One person slot: the categories of Oil painting and Jacket, in the server's order.
        assertEquals(listOf("Artistic styles", "Chat edit", "Try on"),
            repo.observeImagesPage(limit = 1, personOffset = 1, animalOffset = 0).first().map { it.titleDefault })
        // Two slots, one of them an animal: Watercolour's categories only.
        assertEquals(listOf("Artistic styles", "Try on"),
            repo.observeImagesPage(limit = 2, personOffset = 0, animalOffset = 1).first().map { it.titleDefault })
    }

    @Test
    fun missingConfigFailsWithoutDownloading() = runBlocking {
        val repo = repository("/camera/ai_resources/config/none/config.json")
        assertTrue(repo.syncPreference().isFailure)
        // The log holds only the HEAD, so the failure comes before any download of the body.
        assertEquals(listOf("HEAD /assets.example/camera/ai_resources/config/none/config.json"), backend.requests)
    }
}
