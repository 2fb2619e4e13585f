/*
 * Sealed music states: Start and Refresh carry no data, and Loading carries an Int progress.
 */
package com.fenvaro.slideshow.editor.ui

import com.fenvaro.slideshow.editor.data.MusicModel

sealed interface MusicState {
    data object Start : MusicState

    data object Refresh: MusicState

    /**
     * musicModel is nullable, so handlers must accept a Finish without a model.
     */
    data class Finish(
        val musicModel: MusicModel?
    ) : MusicState

    data class Loading(
        val progress: Int
    ) : MusicState

}
