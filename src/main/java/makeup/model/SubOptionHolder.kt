/*
 * Holds a sub-option list; assigning the list resets selected to its first entry, or null.
 */
package makeup.model

abstract class SubOptionHolder {
    var subOptions = listOf<MakeupSubOption>()
        set(subList) {
            field = subList
            selected = subList.firstOrNull()
        }
    val hasSubOptions: Boolean
        get() = subOptions.isNotEmpty()
    var selected: MakeupSubOption? = null
}
