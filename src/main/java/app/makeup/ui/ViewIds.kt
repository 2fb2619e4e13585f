/*
 * View resource ids the makeup editor looks up; the share, close and back ids are the same ones
 * EditorPreviewBinding finds.
 */
package app.makeup.ui

import res.R

/** The makeup editor's view ids. */
object ViewIds {
    val saveButton = R.id.save_button
    val stickerButton = R.id.sticker_button
    val previewControlDismissView = R.id.preview_control_dismiss_view
    val tabContainer = R.id.tab_fragment_container
    val stickerContainer = R.id.sticker_container
    val resultContainer = R.id.result_container
    val shareButton = R.id.share_button
    val closeButton = R.id.close_button
    val backButton = R.id.back_button
}
