/*
 * Implements all five Transition.TransitionListener callbacks as empty bodies, so subclasses
 * override just the events they handle.
 */
package slideshow

import android.transition.Transition

/** A transition listener that overrides only what it needs. */
open class SimpleTransitionListener : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition?) {}
    override fun onTransitionEnd(transition: Transition?) {}
    override fun onTransitionCancel(transition: Transition?) {}
    override fun onTransitionPause(transition: Transition?) {}
    override fun onTransitionResume(transition: Transition?) {}
}
