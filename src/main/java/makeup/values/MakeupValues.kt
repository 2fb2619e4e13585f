package makeup.values

/** A look's or the skin panel's eight skin values, in the order MakeupApplier passes them. */
class MakeupValues(
    eyeBright: Double,
    blur: Double,
    tooth: Double,
    pouch: Double,
    nasolabial: Double,
    red: Double,
    color: Double,
    sharpen: Double
) : params.MakeupValues() {
    init {
        setEyeBrightIntensity(eyeBright)
        setBlurIntensity(blur)
        setToothIntensity(tooth)
        setRemovePouchIntensity(pouch)
        setRemoveLawPatternIntensity(nasolabial)
        setRedIntensity(red)
        setColorIntensity(color)
        setSharpenIntensity(sharpen)
    }
}
