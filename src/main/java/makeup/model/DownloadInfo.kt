package makeup.model

/** A downloaded look's makeup render values by parameter key. */
class DownloadInfo(val values: Map<String, Any?>?)
