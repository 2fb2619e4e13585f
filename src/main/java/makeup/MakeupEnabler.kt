/*
 * Turns makeup on by making sure the applier's effect manager exists.
 */
package makeup

import app.beauty2.BeautyParamsApplier

class MakeupEnabler(private val makeupSdkController: BeautyParamsApplier) {
    fun enable() {
        makeupSdkController.ensureEffectManager()
    }
}
