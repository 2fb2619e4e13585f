package com.fenvaro.music.selector.ui.search

/** A parent page that hides the keyboard when its child list is dragged. */
interface HideKeyBoardListener {
    fun hideKeyBoard()
}
