/*
 * A named group with a cover string. It implements Parcelable by hand, so it can be passed through
 * bundles and intents.
 */
package com.fenvaro.music.selector.data

import android.os.Parcel
import android.os.Parcelable

data class MusicOnlineGroup(
    val id: Long,
    val name: String,
    val cover: String
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them. A null string from the
     * parcel throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(cover)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MusicOnlineGroup> {
        override fun createFromParcel(parcel: Parcel): MusicOnlineGroup = MusicOnlineGroup(parcel)

        override fun newArray(size: Int): Array<MusicOnlineGroup?> {
            return arrayOfNulls(size)
        }
    }
}
