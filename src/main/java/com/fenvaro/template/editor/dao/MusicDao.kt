package com.fenvaro.template.editor.dao

import com.fenvaro.template.editor.data.MusicItem

/** Music tracks the user added from outside the online list. */
interface MusicDao {
    fun saveExtraMusic(extraMusicItem: MusicItem)

    fun getAllRecord(): List<MusicItem>
}
