/*
 * Requests an on-demand install of a feature module through Play's split install API and follows
 * the session until it ends. installModule starts the request, and only after Play accepts it does
 * it register a state listener. handleInstallState refreshes SplitCompat when the install
 * completes and checks that the native libraries load before calling onInstalled. The manager
 * holds one listener at a time and removes it on completion, failure or cancel. The class also
 * builds the intent for the module's activity, reads that activity's result path, and can relaunch
 * the app.
 */
package app.loader

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.fenvaro.assemble.R
import com.getkeepsafe.relinker.ReLinker
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener

/**
 * Installs the `inpaint_plugin` module on demand, loads its native libraries
 * and builds the intent that opens the inpainting screen.
 */
class InpaintModuleManager(private val context: Context) {

    private val splitInstallManager = SplitInstallManagerFactory.create(context)
    private val moduleName = "inpaint_plugin"
    /**
     * Set true when the request is accepted or status 2 or 4 arrives, and set false by 5, 6, 7 or
     * a rejected request, so it is not the same as isModuleInstalled.
     */
    private var installed = false
    private var installListener: SplitInstallStateUpdatedListener? = null

    fun registerInstallListener(onInstalled: () -> Unit, onError: (Exception) -> Unit) {
        // Removing any earlier listener first keeps at most one registered, so old callbacks are
        // not called twice.
        unregisterInstallListener()
        val listener = SplitInstallStateUpdatedListener { state -> handleInstallState(onInstalled, onError, state) }
        installListener = listener
        splitInstallManager.registerListener(listener)
    }

    private fun unregisterInstallListener() {
        installListener?.let { splitInstallManager.unregisterListener(it) }
        installListener = null
    }

    // Reacts to the session status codes reported by the install listener
    private fun handleInstallState(
        onInstalled: () -> Unit,
        onError: (Exception) -> Unit,
        state: SplitInstallSessionState
    ) {
        when (state.status()) {
            2, 4 -> installed = true
            5 -> {
                installed = false
                // Refreshes the app context so that code and native libraries from the new split
                // can be found in this process before they are loaded.
                SplitCompat.install(context.applicationContext)
                // Completion events for other modules leave the listener in place.
                if (state.moduleNames().contains(moduleName)) {
                    unregisterInstallListener()
                    if (areLibrariesLoaded()) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.inpaint_installed), Toast.LENGTH_SHORT
                        ).show()
                        onInstalled()
                    } else {
                        onError(Exception("Inpaint native libs unavailable in current process"))
                    }
                }
            }
            6 -> {
                installed = false
                unregisterInstallListener()
                Toast.makeText(
                    context,
                    context.getString(R.string.inpaint_install_failed), Toast.LENGTH_SHORT
                ).show()
                onError(Exception("Installation failed with code: ${state.errorCode()}"))
            }
            // Removes the listener without calling either callback.
            7 -> {
                installed = false
                unregisterInstallListener()
            }
            else -> Unit
        }
    }

    fun installModule(onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        // When Play already lists the module, onSuccess runs at once, without the native library
        // check that the listener path makes.
        if (isModuleInstalled()) {
            onSuccess()
            return
        }

        val request = SplitInstallRequest.newBuilder()
            .addModule(moduleName)
            .build()

        splitInstallManager.startInstall(request)
            .addOnSuccessListener { sessionId ->
                installed = true
                Toast.makeText(
                    context,
                    context.getString(R.string.inpaint_installing), Toast.LENGTH_SHORT
                ).show()
                // The accepted request's callbacks are handed to the listener, which reports the
                // final result later.
                registerInstallListener(onSuccess, onFailure)
            }
            .addOnFailureListener { exception ->
                installed = false
                Toast.makeText(
                    context,
                    context.getString(
                        R.string.inpaint_install_error,
                        exception.message
                    ), Toast.LENGTH_LONG
                ).show()
                onFailure(exception)
            }
    }

    fun isInstalled(): Boolean = installed

    fun isModuleInstalled(): Boolean {
        return splitInstallManager.installedModules.contains(moduleName)
    }

    fun createInpaintIntent(imagePath: String): Intent {
        return Intent().apply {
            setClassName(
                context.packageName,
                "com.fenvaro.media.ai.edge.inpaintui.s.InpaintingActivity"
            )
            putExtra("imagePath", imagePath)
        }
    }

    /**
     * all stops at the first library that fails to load, so the order in nativeLibraries sets the
     * load order.
     */
    fun areLibrariesLoaded(): Boolean {
        return nativeLibraries.all { libName ->
            loadNativeLibrary(libName)
        }
    }

    /**
     * Makes two System.loadLibrary attempts with SplitCompat.install called between them, then tries ReLinker
     * as a last resort. Throwable is caught because a failed load throws UnsatisfiedLinkError,
     * which is an Error.
     */
    private fun loadNativeLibrary(libName: String): Boolean {
        for (attempt in 0..1) {
            try {
                System.loadLibrary(libName)
                return true
            } catch (e: Throwable) {
                if (attempt == 0) {
                    SplitCompat.install(context.applicationContext)
                }
            }
        }
        return try {
            ReLinker.recursively().loadLibrary(context, libName)
            true
        } catch (_: Throwable) {
            false
        }
    }

    fun restartApp() {
        val manager = context.packageManager
        // NEW_TASK lets startActivity run from a non-Activity context, and CLEAR_TASK drops the
        // old task.
        val intent = manager.getLaunchIntentForPackage(context.packageName)?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        intent?.let { launchIntent ->
            context.startActivity(launchIntent)
        }

        // The process exits even when no launch intent was found.
        Runtime.getRuntime().exit(0)
    }

    fun getResultImagePath(data: Intent?): String? {
        // Gives null if data is null or the extra is absent.
        return data?.getStringExtra("resultImagePath")
    }

    companion object {
        /**
         * LiteRt is loaded before edge_ai_editor_core.
         */
        private val nativeLibraries = listOf("LiteRt", "edge_ai_editor_core")
    }
}
