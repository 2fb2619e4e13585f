package com.fenvaro.editor.simple.history.action

import com.fenvaro.editor.simple.data.Parameter

/** One sticker step in the history: the sticker and what to do with it (0 add, 1 delete, 2 update). */
class StickerHistoryBean(private val parameter: Parameter, val action: Int) {
    fun getParameter(): Parameter = parameter
}
