package makeup.model

/** A group of looks. */
class LookCategory(val key: String, val items: List<LookItem2>?)
