/*
 * Pairs a collage template placeholder layer with a flag that marks it as removed.
 */
package app.collage

import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer

data class PlaceholderLayerItem(
    val layer: CollageTemplateEditablePlaceholderLayer,
    val isRemoved: Boolean
)
