package event

/** The editor saved its result; the detail screen shows the current item again. */
class EditorSaveEvent
