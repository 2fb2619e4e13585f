package app.music.online

/** Download state of an online track or effect file. */
enum class CacheState {
    NO_CACHE,
    DOWNLOADING,
    CACHED,
}
