package com.fenvaro.music.selector

import android.app.Activity
import android.content.Intent
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.music.selector.ui.MusicSelectActivity

/** Entry of the music selector for other screens: start it, then read the picked track. */
object MusicSelectorApi {
    private const val REQUEST_SELECT_MUSIC = 1915102

    fun startSelectMusic(activity: Activity) {
        MusicSelectActivity.start(activity, REQUEST_SELECT_MUSIC)
    }

    /** The track picked by the selector started above, or null for any other result. */
    fun getMusicItem(requestCode: Int, resultCode: Int, data: Intent?): MusicItem? {
        if (requestCode != REQUEST_SELECT_MUSIC || resultCode != Activity.RESULT_OK) return null
        @Suppress("DEPRECATION")
        return data?.getParcelableExtra("music_item")
    }
}
