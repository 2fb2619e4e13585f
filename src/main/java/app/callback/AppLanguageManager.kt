/*
 * Tracks the install state of each on-demand app language, using the Play Core split install API,
 * and pushes every change to registered listeners. `init` must run first: it creates the split
 * manager, seeds each known tag as uninstalled, marks the ones already installed and registers a
 * session listener. `installLanguage` only starts a request; progress, completion and failure then
 * arrive through `handleSessionState`, which updates the shared `languageStates` map and notifies
 * listeners. Requests refused for too many active sessions wait in `pendingLanguages`, and one is
 * started each time a session installs, fails or is cancelled.
 */
package app.callback

import com.google.android.play.core.splitinstall.SplitInstallException
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode
import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.callback.AppLanguageManager.LanguageState.InstallProgress
import app.callback.AppLanguageManager.LanguageState.Installed
import app.callback.AppLanguageManager.LanguageState.UnInstalled
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The session listener registered in init captures the context passed there, and this singleton
 * keeps it for as long as the process lives.
 */
@SuppressLint("StaticFieldLeak")
object AppLanguageManager {

    /**
     * Set only by init; reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var mSplitManager: SplitInstallManager

    /**
     * Keys are language tags, with "in" stored in place of "id". Listeners receive this same map
     * object, not a copy, so they see later changes too.
     */
    val languageStates = mutableMapOf<String, LanguageState>()
    private val listeners = mutableListOf<LanguageListener>()
    /**
     * Holds each tag at most once, because installLanguage checks contains before adding.
     */
    private val pendingLanguages = ConcurrentLinkedQueue<String>()

    /**
     * The new listener gets the current states right away and is dropped when its owner is
     * destroyed, so it needs no manual removal.
     */
    fun addListener(listener: LanguageListener, lifecycleOwner: LifecycleOwner) {
        listeners += listener
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                listeners -= listener
            }
        })
        listener.onLanguageStatesChanged(languageStates)
    }

    fun init(context: Context) {
        mSplitManager = SplitInstallManagerFactory.create(context)

        languageStates["zh"] = UnInstalled
        languageStates["ar"] = UnInstalled
        languageStates["bn"] = UnInstalled
        languageStates["de"] = UnInstalled
        languageStates["es"] = UnInstalled
        languageStates["fr"] = UnInstalled
        languageStates["hi"] = UnInstalled
        languageStates["in"] = UnInstalled
        languageStates["it"] = UnInstalled
        languageStates["ja"] = UnInstalled
        languageStates["ko"] = UnInstalled
        languageStates["ms"] = UnInstalled
        languageStates["pt"] = UnInstalled
        languageStates["ru"] = UnInstalled
        languageStates["th"] = UnInstalled
        languageStates["tr"] = UnInstalled
        languageStates["en"] = UnInstalled
        languageStates["fil"] = UnInstalled
        languageStates["ur"] = UnInstalled
        languageStates["vi"] = UnInstalled
        
        Log.e(
            "AppConfiguration",
            "mSplitManager.installedLanguages=${mSplitManager.installedLanguages}"
        )

        // The split manager may report "id". It is stored as "in" so the key matches the seeded
        // list.
        for (lang in mSplitManager.installedLanguages) {
            languageStates[if (lang == "id") "in" else lang] = Installed
        }

        mSplitManager.registerListener { state ->
            handleSessionState(context, state)
        }
    }

    /**
     * Only the first language of a session is tracked, and sessions that name no language are
     * ignored.
     */
    private fun handleSessionState(context: Context, state: SplitInstallSessionState) {
        if (state.languages().isNotEmpty()) {
            var lang = state.languages().first()
            if (lang == "id") {
                lang = "in"
            }

            when (state.status()) {
                // install in progress
                1, 2, 4 -> {
                    // Converts bytes to MB as a float. For example, 5,242,880 downloaded of
                    // 10,485,760 gives InstallProgress(5.0, 10.0).
                    languageStates[lang] =
                        InstallProgress(
                            state.bytesDownloaded() / 1024f / 1024f, // 转换为MB
                            state.totalBytesToDownload() / 1024f / 1024f  // 转换为MB
                        )
                    listeners.forEach { it.onLanguageStatesChanged(languageStates) }
                }

                // installed
                5 -> {
                    Log.e("AppConfiguration", "INSTALLED  language=${state.languages()}  languageTag=$lang  languageDownQueue: $pendingLanguages")
                    languageStates[lang] = Installed
                    listeners.forEach { it.onLanguageStatesChanged(languageStates) }
                    // Starts just one queued tag. Each later terminal status starts the next, so
                    // the queue drains one session at a time.
                    if (pendingLanguages.isNotEmpty()){
                        pendingLanguages.poll()?.let {
                            installLanguage(context, it)
                        }
                    }
                }

                // not installed
                0, 6, 7, 9 -> {
                    languageStates[lang] = UnInstalled
                    listeners.forEach { it.onLanguageStatesChanged(languageStates) }
                    // A failed or cancelled session also frees a slot for the next queued tag.
                    if (state.status() == 6 || state.status() == 7) {
                        pendingLanguages.poll()?.let {
                            installLanguage(context, it)
                        }
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Folds both Chinese variants into the single "zh" key used in languageStates. Any other tag
     * passes through unchanged.
     */
    fun normalizeLanguageTag(languageTag: String): String {
        return when (languageTag) {
            "zh-CN" -> "zh"
            "zh-TW" -> "zh"
            else -> languageTag
        }
    }

    fun installLanguage(context: Context, languageTag: String, limitCallback: () -> Unit = {}) {
        val request = SplitInstallRequest.newBuilder()
            .addLanguage(Locale.forLanguageTag(languageTag))  /*  zh-CN/zh-TW/en/ar/bn/de/es/fr/hi/in/it/ja/ko/ms/pt/ru/th/tr/zh/fil/ur/vi */
            .build()

        val task = mSplitManager.startInstall(request)
        // Only the failure of starting the request is handled here. Progress and success arrive
        // through the session listener registered in init.
        task.addOnFailureListener { exception ->
            Log.e("AppConfiguration", "installLanguage addOnFailureListener=  exception=${exception}")
            // The active-sessions limit is not shown to the user. It calls limitCallback and queues
            // the tag once, to retry after the next install session ends.
            if ((exception as SplitInstallException).errorCode == SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED) {
                limitCallback()
                if (!pendingLanguages.contains(languageTag)){
                    pendingLanguages.add(languageTag)
                }
            } else {
                Toast.makeText(context, "installLanguage error: ${exception.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun isPendingInstall(languageTag: String): Boolean{
        // True only for tags queued after an active-sessions-limit failure. It turns false once
        // the tag is polled and restarted.
        return pendingLanguages.isNotEmpty() && pendingLanguages.contains(languageTag)
    }

    interface LanguageListener {
        fun onLanguageStatesChanged(languageStates: Map<String, LanguageState>)
    }

    // 使用sealed class定义语言状态
    sealed class LanguageState {

        data object Installed : LanguageState()

        data object UnInstalled : LanguageState()

        /**
         * Both values are in MB, as computed in handleSessionState.
         */
        class InstallProgress(val downloadedMb: Float, val totalMb: Float) : LanguageState()
    }
}
