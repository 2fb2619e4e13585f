/*
 * Supplies folder names and remote config URLs for the editor's downloadable resources through
 * IDataConfig. Local folders are names relative to a private app directory, and getBaseUrl picks a
 * region-specific host that each remote URL is appended to. Subclasses supply the remaining
 * members, such as branding and video-ending settings.
 */
package app.videoeditor.data

import android.content.Context

import com.fenvaro.editor.simple.data.IDataConfig

import sticker.BrataNixType

import java.io.File
import java.util.UUID

abstract class BaseDataConfig(context: Context) : IDataConfig {

    companion object Factory

    /**
     * Mode 0 is Context.MODE_PRIVATE; getDir creates the directory if it is missing.
     */
    private val dataDir: String = context.getDir("CoMedia", 0).absolutePath
    private val effectDir: String = "CoVideoEffect"

    /**
     * Ensures dataDir/CoDraft exists, then returns a fresh dataDir/CoDraft/<random UUID> path; the
     * returned path itself is not created here.
     */
    override fun buildDraftSavePath(timestamp: Long): String {
        val draftFile = File(getGetDataDir(), getLocalDraftSaveDir())
        if (!draftFile.exists()) {
            draftFile.mkdirs()
        }
        return getGetDataDir() + File.separator + getLocalDraftSaveDir() +
                File.separator + UUID.randomUUID()
    }

    override fun getGetDataDir(): String {
        return dataDir
    }

    override fun getLocalBackgroundSaveDir(): String = "CoVideoBackground"

    override fun getLocalEffectSaveDir(): String = effectDir

    override fun getLocalBrataNixSaveDir(): String = "CoBrataNix"

    override fun getLocalDraftSaveDir(): String = "CoDraft"

    override fun getLocalAudioEffectSaveDir(): String = "CoAudio"

    override fun getLocalVideoEndingSaveDir(): String = "CoBaseVideoEnding"

    override fun getRemoteAudioEffectDir(): String = "audio_effect"

    override fun getRemoteAudioEffectConfigUrl(isCN: Boolean): String {
        return "${getBaseUrl(isCN)}audio_effect/Config/northvale_audio_effects.json"
    }

    override fun getRemoteVideoEffectConfigUrl(isCN: Boolean): String {
        return "${getBaseUrl(isCN)}northvale_video_effect_v3/Config/northvale_video_effect.json"
    }

    override fun getRemoteBrataNixConfigUrl(isCN: Boolean, type: BrataNixType): String {
        val subDir = when (type) {
            // The format only inserts the literal, so PRESET yields base +
            // live_sticker/preset/config_v2/preset_live_sticker.json.
            BrataNixType.PRESET -> "preset/config_v2/" + String.format("%s_live_sticker.json", "preset")
            BrataNixType.SHOP -> "shop/" + String.format("%s_live_sticker.json", "shop")
        }
        return "${getBaseUrl(isCN)}live_sticker/$subDir"
    }

    /**
     * The version file sits in the same folder as the matching config, e.g.
     * live_sticker/shop/version for SHOP.
     */
    override fun getRemoteBrataNixConfigVersionUrl(isCN: Boolean, type: BrataNixType): String {
        val subDir = when (type) {
            BrataNixType.PRESET -> "preset/config_v2"
            BrataNixType.SHOP -> "shop"
        }
        return "${getBaseUrl(isCN)}live_sticker/$subDir/version"
    }

    /**
     * Unlike the base URL, this directory URL has no trailing slash.
     */
    override fun getRemoteBrataNixDirUrl(isCN: Boolean, type: BrataNixType): String {
        val subDir = when (type) {
            BrataNixType.PRESET -> "preset"
            BrataNixType.SHOP -> "shop"
        }
        return "${getBaseUrl(isCN)}live_sticker/$subDir"
    }

    override fun getRemoteBackgroundConfigUrl(isCN: Boolean): String {
        return "${getBaseUrl(isCN)}northvale_video_background/Config/northvale_video_background.json"
    }

    override fun getRemoteVideoEndingConfigUrl(isCN: Boolean): String {
        return "${getBaseUrl(isCN)}northvale_base_video_ending_v2/Config/northvale_base_video_ending.json"
    }

    /**
     * Final, so every URL above shares the same hosts; each host can be replaced by a JVM system
     * property of that name, and the trailing slash lets callers append paths directly.
     */
    final override fun getBaseUrl(isCN: Boolean): String {
        return if (isCN) {
            System.getProperty("backend.photo.northvale.example", "https://photo.northvale.example") + "/videoEditorCo/"
        } else {
            System.getProperty("backend.photobundle.northvale.example", "https://photobundle.northvale.example") + "/videoEditorCo/"
        }
    }
}
