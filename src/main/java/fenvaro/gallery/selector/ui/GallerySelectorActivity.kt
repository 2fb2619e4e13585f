/*
 * Hosts the media picker: it reads the SelectorOption, shows SelectorFragment and follows the
 * shared SelectionManager to drive the done button. In single mode (selectMode 0) the first
 * selection ends the activity at once and the button is hidden. In multiple mode the button ends
 * it, and it is enabled only while the count lies within minCount..maxCount. Either way the result
 * carries the selected MediaItems and the request code.
 */
package fenvaro.gallery.selector.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.IntentCompat
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import resources.R
import selection.SelectionListener
import selection.SelectionManager

/**
 * The gallery media picker: options under "options"; answers RESULT_OK with the picked items under
 * "media_image_list" and the option's request code under "request_code".
 */
class GallerySelectorActivity : AppCompatActivity() {
    private lateinit var option: SelectorOption
    private lateinit var doneButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without an "options" extra, the builder's defaults apply: multiple pick, images and
        // videos, no upper bound.
        option = IntentCompat.getParcelableExtra(intent, "options", SelectorOption::class.java)
            ?: SelectorOption.Builder().build()
        // Set before super.onCreate so the delegate applies the night mode while the activity is
        // first created; unspecified leaves the app's own mode.
        if (option.dayNightMode != AppCompatDelegate.MODE_NIGHT_UNSPECIFIED) delegate.localNightMode = option.dayNightMode
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_selector)
        doneButton = findViewById(R.id.done_button)
        doneButton.setOnClickListener { finishWithSelection() }
        // Only on a fresh start is the selection cleared and the fragment added; after recreation
        // the fragment manager restores the fragment, and the selection is kept.
        if (savedInstanceState == null) {
            SelectionManager.clear()
            supportFragmentManager.beginTransaction()
                .replace(R.id.selector_container, SelectorFragment.newInstance(option)).commit()
        }
        // Registered against the activity's lifecycle; moves leave the count unchanged, so they
        // need no update.
        SelectionManager.register(lifecycle, object : SelectionListener {
            override fun onSelected(item: Any) {
                if (option.selectMode == 0) finishWithSelection() else updateDone()
            }

            override fun onUnselected(item: Any) = updateDone()
            override fun onMoved(fromPos: Int, toPos: Int) {}
        })
        // Sets the button's first state before any selection event arrives.
        updateDone()
    }

    private fun updateDone() {
        val count = SelectionManager.selectedCount()
        doneButton.visibility = if (option.selectMode == 0) android.view.View.GONE else android.view.View.VISIBLE
        // Bounds are inclusive: with minCount 1 and maxCount 9, counts 0 and 10 disable the
        // button, and 1 through 9 enable it.
        doneButton.isEnabled = count >= option.minCount && count <= option.maxCount
        doneButton.text = getString(R.string.selector_done, count)
    }

    private fun finishWithSelection() {
        // Selected entries that are not MediaItem are left out of the result.
        val picked = SelectionManager.selectedItems().filterIsInstance<MediaItem>()
        setResult(RESULT_OK, Intent()
            .putParcelableArrayListExtra("media_image_list", ArrayList(picked))
            .putExtra("request_code", option.requestCode))
        finish()
    }
}
