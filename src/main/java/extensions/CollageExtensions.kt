package extensions

import android.app.Activity
import android.graphics.Matrix
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import com.fenvaro.photo.simple.collage.model.OverlayLayerEntity
import com.fenvaro.photo.simple.collage.model.TextLayerEntity
import sticker.TextSticker

/** Drops the overlay layer with [id] from the page's layout. */
fun removeLayer(layout: LayoutEntity, id: Int) {
    layout.layers.removeAll { it is OverlayLayerEntity && it.id == id }
}

/** Stores [matrix] as the transform of the overlay layer with [id]. */
fun updateLayerMatrix(layout: LayoutEntity, id: Int, matrix: Matrix) {
    val layer = layout.layers.firstOrNull { it is OverlayLayerEntity && it.id == id } as? OverlayLayerEntity
    layer?.let { matrix.getValues(it.transformValue) }
}

/** Edits the text of a template text layer; [onText] gets the confirmed text. */
fun showTextEditor(layer: TextSticker, activity: Activity, entity: TextLayerEntity, onText: (String) -> Unit) {
    val editText = EditText(activity)
    editText.setText(entity.content)
    AlertDialog.Builder(activity)
        .setView(editText)
        .setPositiveButton(android.R.string.ok) { _, _ -> onText(editText.text.toString()) }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
