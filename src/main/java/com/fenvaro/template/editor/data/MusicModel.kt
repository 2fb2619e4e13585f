package com.fenvaro.template.editor.data

import android.os.Parcel
import android.os.Parcelable

/**
 * One track of the online music list (read from its JSON config): icon and file paths on the
 * music host, the file's MD5, and the download state (0 none, 1 downloading, 2 downloaded) with
 * its progress in percent. Parcelable, as a panel's preselected track.
 */
class MusicModel() : Parcelable {
    var iconUrl: String = ""
    var fileUrl: String = ""
    var fileMd5: String = ""
    var downloadState: Int = 0
    var downloadProgress: Int = 0

    private constructor(parcel: Parcel) : this() {
        iconUrl = parcel.readString() ?: ""
        fileUrl = parcel.readString() ?: ""
        fileMd5 = parcel.readString() ?: ""
        downloadState = parcel.readInt()
        downloadProgress = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(iconUrl)
        dest.writeString(fileUrl)
        dest.writeString(fileMd5)
        dest.writeInt(downloadState)
        dest.writeInt(downloadProgress)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MusicModel> {
        override fun createFromParcel(parcel: Parcel) = MusicModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<MusicModel>(size)
    }
}
