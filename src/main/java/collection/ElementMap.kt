package collection

import sticker2.Sticker

/** The elements of a layer by key, in the order they were put (the drawing order). */
class ElementMap : LinkedHashMap<String, Sticker>() {
    fun valueList(): List<Sticker> = values.toList()
}
