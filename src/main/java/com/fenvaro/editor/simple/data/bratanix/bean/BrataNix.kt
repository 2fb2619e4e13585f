/*
 * Holds one live sticker's catalogue data and local download state as a read-only record.
 */
package com.fenvaro.editor.simple.data.bratanix.bean

/**
 * A live (PAG) sticker, one row of live_stickers. downloadState: 0 not loaded, 1 loading, 2 on this device.
 */
data class BrataNix(
    val brataNixId: Long,
    val title: String,
    val fileName: String,
    val md5: String?,
    val iconFileName: String?,
    val iconMD5: String?,
    val groupId: Long,
    val groupName: String,
    val isHot: Boolean,
    val hotIndex: Int,
    val listIndex: Int,
    val isVip: Boolean,
    val isFreeNow: Boolean,
    val isForSell: Boolean,
    val price: Int,
    val isADRequired: Boolean,
    val dateAdded: String,
    val dateModified: String,
    val downloadState: Int,
    val iconDownloadStatus: Int = 0,
) {
    /**
     * id, type and status are read-only aliases. id returns brataNixId, and type and status both
     * return downloadState, so they read 0, 1 or 2 as described above.
     */
    val id: Long get() = brataNixId
    val type: Int get() = downloadState
    val status: Int get() = downloadState
}
