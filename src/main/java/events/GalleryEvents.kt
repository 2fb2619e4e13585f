package events

import android.content.Intent
import fenvaro.gallery.data.structure.bean.MediaItem

/** An activity result, handed on to the gallery pages. */
class ActivityResultEvent(val requestCode: Int, val resultCode: Int, val data: Intent?)

/** The detail screen closed on this item; the page that opened it is named by its tag. */
class MediaReenterEvent(val mediaItem: MediaItem, val fragmentTag: String?)

/** A gallery page entered or left select mode. */
class SelectModeChangeEvent(private val selectMode: Boolean) {
    fun isSelectMode(): Boolean = selectMode
}

/** The number of selected items changed. */
class SelectSizeChangeEvent(private val selectCount: Int, private val allSelected: Boolean) {
    fun getSelectCount(): Int = selectCount

    fun isAllSelected(): Boolean = allSelected
}

/** The detail screen closed; the page that opened it is named by its tag; pendingSave while a state save had no later resume. */
class DetailClosedEvent(val fragmentTag: String?, val pendingSave: Boolean)

/** The detail screen paused (its pages pause a playing video). */
class DetailPausedEvent

/** The detail screen came back (its pages restart the video they paused). */
class DetailRestartedEvent
