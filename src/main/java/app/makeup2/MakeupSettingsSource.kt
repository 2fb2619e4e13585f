/*
 * Copies the applier's current skin parameters into one settings object that is created once and
 * kept for the UI. Each sync overwrites that object in place.
 */
package app.makeup2

import app.beauty2.BeautyParamsApplier
import makeup.model.MakeupSettings

class MakeupSettingsSource(makeupSdkController: BeautyParamsApplier) {
    val controller: BeautyParamsApplier

    /**
     * 向ui提供的参数数据；syncSettings 每次都更新并返回同一个对象
     */
    val settings: MakeupSettings

    init {
        this.controller = makeupSdkController
        this.settings = MakeupSettings()
    }

    /**
     * Only the eight listed fields are copied. Any other MakeupSettings fields keep whatever
     * values they already had.
     */
    fun syncSettings(): MakeupSettings {
        val values = controller.getSkinParams()
        settings.lipstick = values.lipstick
        settings.blush = values.blush
        settings.eyeliner = values.eyeliner
        settings.contour = values.contour
        settings.eyeShadow = values.eyeShadow
        settings.highlight = values.highlight
        settings.foundation = values.foundation
        settings.eyebrow = values.eyebrow

        return settings
    }
}
