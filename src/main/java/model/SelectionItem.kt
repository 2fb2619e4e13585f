package model

/** The shared-selection list's row is a camera filter. */
typealias SelectionItem = makeup.model.FilterItem2
