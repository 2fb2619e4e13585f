package com.fenvaro.music.selector.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A group of online sound effects (row of the EffectOnlineGroup table), shown in sortIndex order. */
@Parcelize
data class EffectOnlineGroup(
    val id: Long,
    val name: String,
    val sortIndex: Int,
    val icon: String,
) : Parcelable
