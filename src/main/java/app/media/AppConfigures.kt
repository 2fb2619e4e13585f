package app.media

/** The sticker providers' app configuration is the camera host's hooks (bundle CDN base). */
typealias AppConfigures = app.callback.FuCallback
