// Stand-in for the host app's component registry, which a containing app hands to the editor when
// it runs inside one. The editor runs on its own here: there is no host, so get() answers null.
package component

import android.app.Activity

object ComponentHost {
    interface Registrar {
        fun register(activity: Activity)
    }

    interface Host {
        fun registrar(): Registrar?
    }

    fun get(): Host? = null
}
