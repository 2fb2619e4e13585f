package model

/** A template found by id: its index in the catalogue, its group and its position in that group. */
data class TemplateSelection(val index: Int, val groupId: Long, val position: Int)
