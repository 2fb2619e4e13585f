/*
 * Gives named access to resource ids of the shared res module, grouped by kind into drawables, a
 * layout, a string, view ids and styles; each value is read from R when its object is first used.
 */
package app.editor.launcher

import res.R

/** Resources of the simple editor's music panel (app/bravevel) and text dialog (app/editor/text). */
object DrawableIds {
    val thumbBackground = R.drawable.music_thumb_background
    val unselectedIcon = R.drawable.music_unselected_icon
    val editingIcon = R.drawable.music_editing_icon
    val placeholder = R.drawable.music_placeholder
    val selectedBackground = R.drawable.music_selected_background
    val unselectedBackground = R.drawable.music_unselected_background
    val textBackground = R.drawable.collage_text_background
}

object LayoutIds {
    val musicItem = R.layout.se_music_item
}

object StringIds {
    val downloadingText = R.string.music_downloading
}

object ViewIds {
    val audioButton = R.id.btn_audio
    val videoButton = R.id.btn_video
    val btnCancel = R.id.btnCancel
    val btnConfirm = R.id.btnConfirm
    val btnChangeTextStyle = R.id.btnChangeTextStyle
}

object DialogStyle {
    val dialogTheme = R.style.MusicBottomSheet
    /**
     * dialogTheme and bottomSheetStyle resolve to the same style.
     */
    val bottomSheetStyle = R.style.MusicBottomSheet
    val fullScreen = R.style.FullScreenDialog
}
