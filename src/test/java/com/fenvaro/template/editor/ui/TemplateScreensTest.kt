/*
 * Robolectric tests walk the template screens against a LocalBackend. They cover the list and
 * detail activities, the PAG download behind the make button, the gallery picker's count limits,
 * the simple and full template editors with export and music, likes kept as favorites, and the
 * music panel. Repository, database and view model factory singletons are reset before each test
 * and a new backend is started; the factory is reset again afterwards. Activities a screen starts
 * are not launched but read from its shadow and built by hand, with results fed back through
 * receiveResult, while asynchronous loading is awaited by waitFor.
 */
package com.fenvaro.template.editor.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.editor.EditorEngine
import app.music.editor.DetailViewModel
import app.music.editor.MusicFragment
import com.fenvaro.assemble.R
import com.fenvaro.media.matrix.editor_v2.component.AVAudio
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.music.selector.ui.MusicSelectActivity
import com.fenvaro.template.editor.dao.DatabaseFactory
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.data.TemplateRepository
import com.fenvaro.template.editor.ui.detail.TemplateDetailActivity
import com.fenvaro.template.editor.ui.edit.EditFragment
import com.fenvaro.template.editor.ui.edit.TemplateEditFragment
import com.fenvaro.template.editor.ui.edit.TemplateEditorActivity
import com.fenvaro.template.editor.ui.list.HotTemplatesFragment
import com.fenvaro.template.editor.ui.list.TemplateListActivity
import com.fenvaro.template.editor.ui.simple.SimpleTemplateActivity
import com.google.android.material.tabs.TabLayout
import editor.panel.MainPanelFragment
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import local.backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.Singletons
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TemplateScreensTest {
    private lateinit var backend: LocalBackend
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Checks the condition up to 300 times; each round advances the main looper's clock by 100 ms
     * and sleeps 20 ms of real time for background work, about 6 s of sleeping in all. The
     * condition is then asserted one last time, so a timeout fails the test instead of returning
     * quietly.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 300) {
            if (condition()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /**
     * Searches depth-first through each fragment and then its child manager, returning the first
     * instance of type, or null when no level holds one.
     */
    private fun <T> find(fm: FragmentManager, type: Class<T>): T? {
        for (f: Fragment in fm.fragments) {
            if (type.isInstance(f)) return type.cast(f)
            find(f.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    /** Room refuses the main thread. */
    private fun favoriteIds(): List<Long> {
        var ids = emptyList<Long>()
        // join() blocks until the query thread ends, so ids holds its result when it is returned.
        Thread { ids = TemplateRepository.favorites(app).map { it.id } }.apply { start(); join() }
        return ids
    }

    @Before
    fun setUp() {
        Singletons.reset(TemplateRepository::class.java, "templates")
        Singletons.reset(TemplateRepository::class.java, "groups")
        Singletons.reset(DatabaseFactory::class.java, "mInstance")
        Singletons.resetViewModelFactory()
        backend = LocalBackend.start()
    }

    @After
    fun tearDown() {
        Singletons.resetViewModelFactory()
        backend.stop()
    }

    @Test
    fun listDetailDownloadPickerAndSimpleEditorExport() {
        // The list: one tab per list and group of the server's config, the hot grid by make count.
        val list = Robolectric.buildActivity(TemplateListActivity::class.java).setup().get()
        // The tabs are filled in asynchronously, so the count of 5 is awaited before the titles
        // are read.
        waitFor { list.findViewById<TabLayout>(R.id.tabLayout)?.tabCount == 5 }
        val tabs = list.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Favorites", "Hot", "Latest", "Birthday", "Travel"),
            (0 until 5).map { tabs.getTabAt(it)!!.text.toString() })
        lateinit var grid: RecyclerView
        waitFor {
            val hot = find(list.supportFragmentManager, HotTemplatesFragment::class.java)
            // Returns false from the lambda while the hot fragment or its view is missing; the
            // wait also needs a bound holder at position 0, since the item count alone does not
            // put a row on screen.
            grid = hot?.view?.findViewById(R.id.recyclerView) ?: return@waitFor false
            grid.adapter?.itemCount == 5 && grid.findViewHolderForAdapterPosition(0) != null
        }
        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Beach Days", first.findViewById<TextView>(R.id.title_text).text.toString())
        // Robolectric does not launch started activities; the click's intent is recorded here and
        // then used to build the detail screen.
        first.performClick()
        val detailIntent = shadowOf(list).nextStartedActivity
        assertEquals(TemplateDetailActivity::class.java.name, detailIntent.component!!.className)
        assertTrue(detailIntent.getBooleanExtra("is_hot", false))

        // The detail page: "use" downloads the template's PAG file, then asks the picker for its count.
        val detail = Robolectric.buildActivity(TemplateDetailActivity::class.java, detailIntent).setup().get()
        waitFor { detail.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(0) != null }
        val page = detail.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Beach Days", page.findViewById<TextView>(R.id.titleText).text.toString())
        page.findViewById<android.view.View>(R.id.make_button).performClick()
        lateinit var pick: Intent
        // nextStartedActivity removes the intent it returns, so the first one seen is stored in
        // pick at once; it appears only after the PAG download.
        waitFor { shadowOf(detail).nextStartedActivity?.also { pick = it } != null }
        val local = File(app.filesDir, "template/201/template.pag")
        assertArrayEquals(File(backend.data, "TemplateEditor/templates/201/template.pag").readBytes(), local.readBytes())
        val option = pick.getParcelableExtra<SelectorOption>("options")!!
        assertEquals(2, option.minCount)
        assertEquals(2, option.maxCount)

        // The picked photos open the simple template editor at that template.
        val photos = (1..2).map { i ->
            File(app.cacheDir, "p$i.jpg").apply { writeBytes(ByteArray(16)) }
        }
        // The picker's answer carries MediaItem entries under media_image_list; the editor intent
        // must then hold SimpleTemplateMedia with the same paths, in the same order.
        val result = Intent().putParcelableArrayListExtra("media_image_list",
            ArrayList(photos.map { MediaItem(0L, it.path, 0L, it.name, "image/jpeg") }))
        // receiveResult hands the result to the request made with pick, which leads the detail
        // screen to start the simple editor for template 201.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, result)
        val editorIntent = shadowOf(detail).nextStartedActivity
        assertEquals(SimpleTemplateActivity::class.java.name, editorIntent.component!!.className)
        assertEquals(201L, editorIntent.getLongExtra("select_template", -1))
        assertEquals(photos.map { it.path },
            editorIntent.getParcelableArrayListExtra<SimpleTemplateMedia>("media_list")!!.map { it.path })

        // The editor lists the templates that take two photos, selects 201 and exports it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val editor = Robolectric.buildActivity(SimpleTemplateActivity::class.java, editorIntent).setup().get()
        // The editor's tabs and its selected tab arrive asynchronously, so the count and then the
        // selected title are awaited before export is clicked.
        waitFor { editor.findViewById<TabLayout>(R.id.tabLayout)?.tabCount == 4 }
        val editorTabs = editor.findViewById<TabLayout>(R.id.tabLayout)
        waitFor { editorTabs.getTabAt(editorTabs.selectedTabPosition)?.text == "Beach Days" }
        val movies = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Template")
        editor.findViewById<android.view.View>(R.id.exportButton).performClick()
        waitFor { movies.listFiles()?.any { it.length() > 0 } == true }
    }

    @Test
    fun detailByIdOpensTheTemplatesGroupAndLikesGoToFavorites() {
        // TemplateDetailActivity.launchById: the page of template 102 in its group (Birthday: 101, 102).
        val intent = Intent(app, TemplateDetailActivity::class.java)
            .putExtra("template_id", 102L).putExtra("is_from_id", true)
        val detail = Robolectric.buildActivity(TemplateDetailActivity::class.java, intent).setup().get()
        lateinit var page: android.view.View
        // Template 102 is the pager's second page, after 101, so the holder at position 1 is
        // awaited.
        waitFor {
            val holder = detail.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(1)
            holder?.itemView?.also { page = it } != null
        }
        assertEquals("Party Night", page.findViewById<TextView>(R.id.titleText).text.toString())
        val likes = page.findViewById<TextView>(R.id.likeCountText).text.toString()

        page.findViewById<android.view.View>(R.id.like_button).performClick()
        // The count changes on the click itself, before any waiting, and the second click brings
        // back the text read before the first.
        assertEquals("16", page.findViewById<TextView>(R.id.likeCountText).text.toString())
        // The favorite is written through Room off the main thread, so favoriteIds is polled until
        // it holds just 102, and after the second click until it is empty.
        waitFor { favoriteIds() == listOf(102L) }
        page.findViewById<android.view.View>(R.id.like_button).performClick()
        assertEquals(likes, page.findViewById<TextView>(R.id.likeCountText).text.toString())
        waitFor { favoriteIds().isEmpty() }
    }

    @Test
    fun editorOpensOnTheTemplateWithPickedMediaAndTakesMusic() {
        // A downloaded template of two photos.
        val model = TemplateModel().apply {
            id = 201; templateType = 0; replaceCount = 2; minSection = 2; title = "Beach Days"
            coverUrl = "TemplateEditor/templates/201/cover.png"; preview = "TemplateEditor/templates/201/template.pag"
            width = 720; height = 1280
        }
        // copyTo with overwrite puts the backend's PAG file at the repository's local path for
        // this model, replacing any file already there.
        File(backend.data, "TemplateEditor/templates/201/template.pag")
            .copyTo(TemplateRepository.localFile(app, model), overwrite = true)

        // The editor loads it and asks the picker for exactly its two photos.
        val intent = Intent(app, TemplateEditorActivity::class.java).putExtra("template_model", model)
        val editor = Robolectric.buildActivity(TemplateEditorActivity::class.java, intent).setup().get()
        lateinit var pick: Intent
        // The editor starts the picker for a result, so nextStartedActivityForResult is read, and
        // its intent is kept once it appears.
        waitFor { shadowOf(editor).nextStartedActivityForResult?.intent?.also { pick = it } != null }
        val option = pick.getParcelableExtra<SelectorOption>("options")!!
        assertEquals(2, option.minCount)
        assertEquals(2, option.maxCount)

        // The picked photos fill the template and the editor with its panel opens.
        val photos = (1..2).map { File(app.cacheDir, "p$it.jpg").apply { writeBytes(ByteArray(16)) } }
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("media_image_list",
            ArrayList(photos.map { MediaItem(0L, it.path, 0L, it.name, "image/jpeg") })))
        // EditFragment fills the container and then its own MainPanelFragment fills
        // panelContainer, each asynchronously, so the two are awaited in turn.
        waitFor { editor.supportFragmentManager.findFragmentById(R.id.fragment_container) is EditFragment }
        val edit = editor.supportFragmentManager.findFragmentById(R.id.fragment_container) as EditFragment
        waitFor { edit.childFragmentManager.findFragmentById(R.id.panelContainer) is MainPanelFragment }

        // The music tab's "add music" opens the music selector; its track goes under the template.
        editor.findViewById<View>(R.id.layoutMusic).performClick()
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.layoutMusicPanel).visibility)
        editor.findViewById<View>(R.id.btnAddMusic).performClick()
        val select = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(MusicSelectActivity::class.java.name, select.component!!.className)
        val track = File(app.cacheDir, "track.m4a").apply { writeBytes(ByteArray(16)) }
        shadowOf(editor).receiveResult(select, Activity.RESULT_OK,
            Intent().putExtra("music_item", MusicItem(path = track.path, title = "Track")))
        ShadowLooper.idleMainLooper()
        // After the looper runs, the engine must hold exactly one audio component, at the returned
        // track's path, and the remove button must be enabled.
        val audios = EditorEngine.getVideoState().getAudioComponents()
        assertEquals(listOf(track.path), audios.map { (it as AVAudio).path })
        assertTrue(editor.findViewById<View>(R.id.btnRemoveMusic).isEnabled)
    }

    @Test
    fun musicPanelDownloadsAPickedTrackAndPutsItUnderTheTemplate() {
        // The template editor's music panel over the catalogue of the music host (two tracks).
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The host's view model keyed by TemplateEditFragment is prepared before MusicFragment is
        // added; commitNow attaches the fragment at once, so its views exist when the wait begins.
        ViewModelProvider(host)[TemplateEditFragment::class.java].prepare()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MusicFragment.newInstance()).commitNow()
        lateinit var list: RecyclerView
        waitFor {
            list = host.findViewById(R.id.rvMusic)
            // With two catalogue tracks among 5 rows, the first track sits at position 3, so that
            // holder is awaited and tapped.
            list.adapter?.itemCount == 5 && list.findViewHolderForAdapterPosition(3) != null
        }

        // Tapping the first track downloads it, selects it and puts it under the template on the engine.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        waitFor { EditorEngine.getVideoState().getAudioComponents().isNotEmpty() }
        val audio = EditorEngine.getVideoState().getAudioComponents().single() as AVAudio
        assertArrayEquals(File(backend.data, "videoEditorCo/simple_editor/music/morning_light.wav").readBytes(),
            File(audio.path).readBytes())
        assertEquals(3, ViewModelProvider(host)[DetailViewModel::class.java].selectedIndex())
    }
}
