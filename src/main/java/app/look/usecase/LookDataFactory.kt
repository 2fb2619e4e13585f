/*
 * Captures the current parameter groups of a BeautyParamsApplier in a new LookItem2, so a look
 * reflects whatever the applier holds when create runs. create reads four parameter groups, builds
 * the item from fixed constructor arguments, and then fills in the download, filter, makeup and
 * beauty settings through setters.
 */
package app.look.usecase

import app.beauty2.BeautyParamsApplier
import makeup.model.BeautySettings
import makeup.model.DownloadInfo
import makeup.model.FilterSettings
import makeup.model.LookItem2
import makeup.model.MakeupSettings

class LookDataFactory(
    private val makeupSdkController: BeautyParamsApplier
) {
    fun create(): LookItem2 {
        val itemParams = makeupSdkController.itemParams
        val makeParams = makeupSdkController.makeupParams
        val skinParams = makeupSdkController.skinParams
        val beauty = makeupSdkController.beautyParams

        // The constructor gets fixed literal arguments, and all of the look's content comes from
        // the setters below.
        val lookItem = LookItem2("", null, null, 0, 0, false)
        lookItem.setDownloadInfo(DownloadInfo(itemParams))
        // The filter name and strength come from makeupParams, not from skinParams.
        lookItem.setFilterSettings(
            FilterSettings(
                makeParams.filterName(),
                makeParams.filterStrength(),
            )
        )
        // Eight makeup values from skinParams are passed in this fixed order, which must match the
        // parameter order of MakeupSettings' constructor.
        lookItem.setMakeupSettings(
            MakeupSettings(
                skinParams.lipstick(),
                skinParams.blush(),
                skinParams.eyeliner(),
                skinParams.contour(),
                skinParams.eyeShadow(),
                skinParams.foundation(),
                skinParams.eyelash(),
                skinParams.eyebrow()
            )
        )
        // Twenty-six beauty values are passed by position, so their order must match the
        // parameters of BeautySettings.
        lookItem.setBeautySettings(
            BeautySettings(
                beauty.cheekbone(),
                beauty.jaw(),
                beauty.faceNarrow(),
                beauty.faceShort(),
                beauty.faceV(),
                beauty.faceSlim(),
                beauty.teethWhiten(),
                beauty.noseSlim(),
                beauty.forehead(),
                beauty.chin(),
                beauty.templeFill(),
                beauty.browHeight(),
                beauty.eyeBag(),
                beauty.eyeBrightness(),
                beauty.smile(),
                beauty.lipThickness(),
                beauty.nasolabial(),
                beauty.browThickness(),
                beauty.hairline(),
                beauty.eyeEnlarge(),
                beauty.eyeDistance(),
                beauty.mouthSize(),
                beauty.noseLength(),
                beauty.eyeAngle(),
                beauty.darkCircle(),
                beauty.philtrum()
            )
        )
        // Each call returns a newly constructed item.
        return lookItem
    }
}
