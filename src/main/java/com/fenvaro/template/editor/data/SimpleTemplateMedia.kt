package com.fenvaro.template.editor.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A picked photo or video handed to the simple template editor. */
@Parcelize
data class SimpleTemplateMedia(val path: String, val mimeType: String) : Parcelable
