/*
 * Turns makeup off by releasing the applier's effect manager.
 */
package makeup

import app.beauty2.BeautyParamsApplier

class MakeupDisabler(private val makeupSdkController: BeautyParamsApplier) {
    fun disable() {
        makeupSdkController.releaseEffectManager()
    }
}
