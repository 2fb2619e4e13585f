package com.fenvaro.editor.simple.data.bratanix.bean

/** A live-sticker group, one row of live_sticker_groups; its tab is ordered by dateAdded. */
data class BrataNixGroup(
    val groupId: Long,
    val title: String,
    val groupName: String,
    val groupCover: String?,
    val groupCoverMD5: String?,
    val groupIcon: String,
    val groupIconMd5: String?,
    val groupIndex: Int,
    val configureType: String,
    val dateAdded: Long,
    val dateModified: Long,
) {
    val timestamp: Long get() = groupId
}
