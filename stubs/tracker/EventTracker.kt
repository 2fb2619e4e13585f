// Stand-in for the app's analytics event recorder (an analytics service, not rebuilt here):
// records nothing.
package tracker

object EventTracker {
    fun record() = Unit
}
