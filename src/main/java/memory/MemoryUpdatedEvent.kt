package memory

/** Posted when the media on the device has changed, so that open viewers load their items again. */
class MemoryUpdatedEvent
