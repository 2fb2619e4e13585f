package makeup.model

/** The look catalogue's name for a look's filter. */
typealias FilterInfo = FilterSettings
