/*
 * Routes each Logger.Level to the matching android.util.Log call, passing tag, message and
 * optional throwable through unchanged; Assert goes to Log.wtf.
 */
package graphics.geometry

import android.util.Log

data object AndroidLogPipeline : Logger.Pipeline {
    override fun log(
        level: Logger.Level,
        tag: String,
        msg: String,
        throwable: Throwable?
    ) {
        when (level) {
            Logger.Level.Verbose -> Log.v(tag, msg, throwable)
            Logger.Level.Debug -> Log.d(tag, msg, throwable)
            Logger.Level.Info -> Log.i(tag, msg, throwable)
            Logger.Level.Warn -> Log.w(tag, msg, throwable)
            Logger.Level.Error -> Log.e(tag, msg, throwable)
            Logger.Level.Assert -> Log.wtf(tag, msg, throwable)
        }
    }
}
