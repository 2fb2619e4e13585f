/*
 * Sealed conversion states: start, cancel, failure, a Float progress, or success with path, title,
 * mime and optional uri.
 */
package com.fenvaro.template.editor.ui.simple

import android.net.Uri

sealed interface ConvertState {
    data object Start : ConvertState
    data object Cancel : ConvertState
    data object Failure : ConvertState
    data class Success(val path: String, val title: String, val mime: String, val uri: Uri?) :
        ConvertState

    data class Progress(val progress: Float) : ConvertState
}
