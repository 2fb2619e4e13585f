package makeup.model

/** A filter of the editor's filter list: its SDK name ([id]) and its label. */
data class FilterItem2(val id: String, val name: String)
