package events

/** Posted when a template video has been exported and scanned into the media store. */
class ExportFinishedEvent
