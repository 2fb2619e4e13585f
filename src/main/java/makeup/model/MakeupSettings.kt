package makeup.model

/** The skin values a look keeps. */
data class MakeupSettings(
    var eyeBright: Double = 0.0,
    var blur: Double = 0.0,
    var tooth: Double = 0.0,
    var pouch: Double = 0.0,
    var nasolabial: Double = 0.0,
    var red: Double = 0.0,
    var color: Double = 0.0,
    var sharpen: Double = 0.0
)
