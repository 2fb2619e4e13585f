package graphics.geometry

/** Log levels and the pipeline that writes a line (AndroidLogPipeline hands it to android.util.Log). */
object Logger {
    enum class Level { Verbose, Debug, Info, Warn, Error, Assert }

    interface Pipeline {
        fun log(level: Level, tag: String, msg: String, throwable: Throwable?)
    }
}
