package app.media

/** The download state of a look's makeup bundle: the one download-state enum of the tree. */
typealias DownloadState = model.BundleState
