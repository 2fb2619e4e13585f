package app.home

/** The camera's effect panels, as the beauty view model announces the one shown. */
enum class BeautyTab { Beauty, Filter, Makeup, Sticker }
