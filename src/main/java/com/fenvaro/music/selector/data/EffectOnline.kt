package com.fenvaro.music.selector.data

/** One online sound effect (row of the EffectOnline table); duration in milliseconds, fileSize in bytes. */
data class EffectOnline(
    val id: Long,
    val title: String,
    val duration: Long,
    val fileSize: Int,
    val md5: String,
    val path: String,
    val cover: String,
    val groupId: Long,
)
