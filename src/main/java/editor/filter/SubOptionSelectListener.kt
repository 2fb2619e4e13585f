package editor.filter

import makeup.MakeupItemHost
import makeup.model.MakeupSubOption

/** Hears an option (a colour, "none" …) picked in a makeup's or a category's option list. */
interface SubOptionSelectListener {
    fun onSubOptionSelected(parent: MakeupItemHost, option: MakeupSubOption)
}
