package dialog

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.Lifecycle

/**
 * Starts a look's download at once on an unmetered network; on a metered one (or none) the caller asks first
 * ([DownloadDialogListener.penalizeCaller]: it shows [DownloadDialog]). Nothing is done once [Lifecycle] is destroyed.
 */
object DownloadDialogHelper {
    interface DownloadDialogListener {
        fun penalizeCaller()
        fun onDownload()
    }

    fun requestDownload(context: Context, lifecycle: Lifecycle, listener: DownloadDialogListener) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) return
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = connectivity?.getNetworkCapabilities(connectivity.activeNetwork)
        if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) == true) {
            listener.onDownload()
        } else {
            listener.penalizeCaller()
        }
    }
}
