package res

/** View ids of the slideshow editor's panels (timeline, edit menu, crop, ratio menu, watermark dialog). */
object ViewIds {
    val thumbnail = R.id.thumbnail
    val count = R.id.count
    val sort = R.id.sort
    val selected = R.id.selected
    val mediaType = R.id.mediaType
    val thumbnailBg = R.id.thumbnailBg
    val thumbnailOn = R.id.thumbnailOn
    val addButton = R.id.addButton
    val btnMenuReplace = R.id.btnMenuReplace
    val btnMenuDelete = R.id.btnMenuDelete
    val btnMenuVolume = R.id.btnMenuVolume
    val btnMenuCopy = R.id.btnMenuCopy
    val btnMenuCrop = R.id.btnMenuCrop
    val btnMenuTrim = R.id.btnMenuTrim
    val btnMenuDuration = R.id.btnMenuDuration
    // The crop panel's buttons: "cancel" resets the crop, "apply all" confirms it.
    val reset = R.id.cancel
    val confirm = R.id.applyAll
    val btn11 = R.id.btn11
    val btn916 = R.id.btn916
    val btn169 = R.id.btn169
    val btn34 = R.id.btn34
    val btn43 = R.id.btn43
    val removeButton = R.id.removeButton
    val proConfirmContinueButton = R.id.proConfirmContinueButton
    val editPanelContainer = R.id.editPanelContainer
    val cropPanelContainer = R.id.cropPanelContainer
    // The AI history task screen's buttons.
    val saveButton = R.id.save_button
    val editButton = R.id.edit_button
}
