/*
 * Shows one of two screens, chosen by the intent's clean item id. With 0 or no extra it fills the
 * window with the scan fragment. Otherwise it shows a toolbar titled for that category and a plain
 * list of the category's files. The list is fed by the activity's CleanViewModel: cleanQuery is
 * observed first, then loadCleanItem starts the load, and each emitted result replaces the list's
 * adapter.
 */
package fenvaro.gallery.ui.base.clean

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import cleanmodel.CleanViewModel
import galleryui.R
import settings.Settings
import utils.UiUtils

/**
 * The storage clean screen. Without a category it runs the scan (CleanProgressFragment); with the
 * extra "clean_item_id" (a category the scan found) it lists that category's media, name and size.
 */
class CleanMediaActivity : AppCompatActivity() {
    private val viewModel: CleanViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cleanItemId = intent.getIntExtra(EXTRA_CLEAN_ITEM_ID, 0)
        if (cleanItemId == 0) {
            // The fragment is added only on a fresh start, since after recreation the fragment
            // manager restores it.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, CleanProgressFragment.create())
                    .commit()
            }
            // Returns before setContentView, so the scan screen never inflates the list layout.
            return
        }
        setContentView(R.layout.activity_clean_media)
        val toolbar = findViewById<Toolbar>(R.id.clean_media_toolbar)
        // An id with no label of its own gets the generic clean title.
        toolbar.title = getString(labelOf(cleanItemId))
        val list = findViewById<ListView>(R.id.clean_media_list)
        // Each result builds a new adapter with one "name  size" line per item.
        viewModel.cleanQuery.observe(this) { result ->
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, result.mediaItems.map {
                "${it.getFileName()}  ${UiUtils.formatSize(it.getSize())}"
            })
        }
        // Runs after the observer is attached, so the first result reaches the list.
        viewModel.loadCleanItem(cleanItemId, Settings.getInstance(this).getMediaType(1))
    }

    private fun labelOf(cleanItemId: Int): Int = when (cleanItemId) {
        CleanViewModel.SCREENSHOTS -> R.string.clean_screenshots
        CleanViewModel.OVERSIZED_VIDEOS -> R.string.clean_oversized_videos
        CleanViewModel.DOWNLOADED_VIDEOS -> R.string.clean_download_videos
        CleanViewModel.RECYCLE_BIN -> R.string.clean_recycle_bin
        else -> R.string.clean_title
    }

    companion object {
        const val EXTRA_CLEAN_ITEM_ID = "clean_item_id"

        @JvmStatic
        fun start(context: Context, id: Int) {
            // The id travels as the extra that onCreate reads; passing 0 opens the scan screen.
            context.startActivity(Intent(context, CleanMediaActivity::class.java).putExtra(EXTRA_CLEAN_ITEM_ID, id))
        }
    }
}
