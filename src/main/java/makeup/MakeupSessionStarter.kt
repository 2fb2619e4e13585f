/*
 * Starts a makeup session by clearing the applier's active item.
 */
package makeup

import app.beauty2.BeautyParamsApplier

class MakeupSessionStarter(private val makeupSdkController: BeautyParamsApplier) {
    fun start() {
        makeupSdkController.clearActiveItem()
    }
}
