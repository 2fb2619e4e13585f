/*
 * Declares the local folders and remote addresses the editor's asset loaders need, with a few
 * branding switches. The remote getters take a region flag, and the live-sticker ones also take a
 * sticker type.
 */
package com.fenvaro.editor.simple.data

import sticker.BrataNixType

/** Where the editor keeps its downloaded assets and where it fetches them from. */
interface IDataConfig {
    fun buildDraftSavePath(timestamp: Long): String
    /**
     * Callers join the local save-folder names onto this root, as the download worker does with
     * File(getGetDataDir(), getLocalBrataNixSaveDir()).
     */
    fun getGetDataDir(): String
    fun getLocalBackgroundSaveDir(): String
    fun getLocalEffectSaveDir(): String
    fun getLocalBrataNixSaveDir(): String
    fun getLocalDraftSaveDir(): String
    fun getLocalAudioEffectSaveDir(): String
    fun getLocalVideoEndingSaveDir(): String
    fun getRemoteAudioEffectDir(): String
    fun getRemoteAudioEffectConfigUrl(isCN: Boolean): String
    fun getRemoteVideoEffectConfigUrl(isCN: Boolean): String
    fun getRemoteBrataNixConfigUrl(isCN: Boolean, type: BrataNixType): String
    fun getRemoteBrataNixConfigVersionUrl(isCN: Boolean, type: BrataNixType): String
    /**
     * The download worker appends a slash and the sticker's file name to this folder URL to get
     * the file's address.
     */
    fun getRemoteBrataNixDirUrl(isCN: Boolean, type: BrataNixType): String
    fun getRemoteBackgroundConfigUrl(isCN: Boolean): String
    fun getRemoteVideoEndingConfigUrl(isCN: Boolean): String
    fun getBaseUrl(isCN: Boolean): String
    fun isVideoEndingEnable(): Boolean
    fun getVideoEndingTitle(): String
    fun getAppBrandName(): String?
}
