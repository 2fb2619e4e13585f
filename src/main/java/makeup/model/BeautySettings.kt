package makeup.model

/** The face-shape values a look keeps; two-sided sliders rest at 0.5 (app.beauty.BeautyPresets). */
data class BeautySettings(
    var mouth: Double = 0.5,
    var eyeEnlarging: Double = 0.0,
    var nose: Double = 0.0,
    var faceThree: Double = 0.0,
    var lowerJaw: Double = 0.0,
    var lipThick: Double = 0.5,
    var longNose: Double = 0.5,
    var cheekSmall: Double = 0.0,
    var cheekThinning: Double = 0.0,
    var eyeLid: Double = 0.0,
    var eyeSpace: Double = 0.5,
    var philtrum: Double = 0.5,
    var eyeCircle: Double = 0.0,
    var browHeight: Double = 0.5,
    var eyeHeight: Double = 0.5,
    var cheekNarrow: Double = 0.0,
    var browSpace: Double = 0.5,
    var browThick: Double = 0.5,
    var eyeRotate: Double = 0.5,
    var cheekShort: Double = 0.0,
    var cheekV: Double = 0.0,
    var forehead: Double = 0.5,
    var smile: Double = 0.0,
    var canthus: Double = 0.0,
    var chin: Double = 0.5,
    var cheekbones: Double = 0.0
)
