package com.fenvaro.template.editor.data

/** A template group of the template config: its id and tab title. */
data class GroupData(val id: Long, val name: String)
