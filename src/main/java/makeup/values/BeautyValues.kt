/*
 * Carries the 26 face-shape values into BeautyParams: the constructor takes them by position and
 * its init block hands each one to the BeautyParams setter of the same face part. Because every
 * argument is a Double, swapping two at a call site still compiles but sends a value to the wrong
 * part.
 */
package makeup.values

import params.BeautyParams

/** A look's or the shape panel's 26 face-shape values, in the order MakeupApplier passes them. */
class BeautyValues(
    mouth: Double,
    eyeEnlarging: Double,
    nose: Double,
    faceThree: Double,
    lowerJaw: Double,
    lipThick: Double,
    longNose: Double,
    cheekSmall: Double,
    cheekThinning: Double,
    eyeLid: Double,
    eyeSpace: Double,
    philtrum: Double,
    eyeCircle: Double,
    browHeight: Double,
    eyeHeight: Double,
    cheekNarrow: Double,
    browSpace: Double,
    browThick: Double,
    eyeRotate: Double,
    cheekShort: Double,
    cheekV: Double,
    forehead: Double,
    smile: Double,
    canthus: Double,
    chin: Double,
    cheekbones: Double
) : BeautyParams() {
    /**
     * Values pass through as given; this class adds no clamping or defaulting of its own, so a
     * look's or panel's value reaches BeautyParams unchanged.
     */
    init {
        setMouthIntensity(mouth)
        setEyeEnlargingIntensity(eyeEnlarging)
        setNoseIntensity(nose)
        setFaceThreeIntensity(faceThree)
        setLowerJawIntensity(lowerJaw)
        setLipThickIntensity(lipThick)
        setLongNoseIntensity(longNose)
        setCheekSmallIntensity(cheekSmall)
        setCheekThinningIntensity(cheekThinning)
        setEyeLidIntensity(eyeLid)
        setEyeSpaceIntensity(eyeSpace)
        setPhiltrumIntensity(philtrum)
        setEyeCircleIntensity(eyeCircle)
        setBrowHeightIntensity(browHeight)
        setEyeHeightIntensity(eyeHeight)
        setCheekNarrowIntensity(cheekNarrow)
        setBrowSpaceIntensity(browSpace)
        setBrowThickIntensity(browThick)
        setEyeRotateIntensity(eyeRotate)
        setCheekShortIntensity(cheekShort)
        setCheekVIntensity(cheekV)
        // The forehead value goes to setForHeadIntensity, as the base class spells it.
        setForHeadIntensity(forehead)
        setSmileIntensity(smile)
        setCanthusIntensity(canthus)
        setChinIntensity(chin)
        setCheekBonesIntensity(cheekbones)
    }
}
