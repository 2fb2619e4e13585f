package app.makeup4

import makeup.model.MakeupSubOption
import makeup.model.SubOptionHolder

/** Hears an option (a colour, a style …) picked in a group's or a makeup's option list. */
interface SubOptionSelectListener {
    fun onSubOptionSelected(host: SubOptionHolder, subOption: MakeupSubOption)
}
