package fenvaro.gallery.ui.base.picker

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import base.GalleryViewModel
import fenvaro.gallery.data.structure.bean.AlbumItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Picks the album that an item is copied or moved into ("key-select-album"): the device's folders,
 * videos' folders too when "supportMoviesDir"; RESULT_OK with "key-result-pick-album".
 */
class GalleryPickerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        setContentView(list)
        val withMovies = intent.getBooleanExtra("supportMoviesDir", false)
        lifecycleScope.launch {
            val albums = withContext(Dispatchers.IO) {
                GalleryViewModel.groupAlbums(GalleryViewModel.queryMedia(contentResolver))
                    .filter { withMovies || !it.path.startsWith("/Movies") }
            }
            list.adapter = ArrayAdapter(this@GalleryPickerActivity, android.R.layout.simple_list_item_1, albums.map { it.name })
            list.setOnItemClickListener { _, _, position, _ -> pick(albums[position]) }
        }
    }

    private fun pick(album: AlbumItem) {
        setResult(RESULT_OK, Intent().putExtra("key-result-pick-album", album))
        finish()
    }
}
