/*
 * Defines the geometry every editable layer shares: id, rotation, position and size. It also turns
 * a template layer into the matching editable subtype. The conversion dispatches on the template
 * layer's concrete type and hands off to each subtype's own factory. The directory path is passed
 * only to the placeholder and image factories.
 */
package com.fenvaro.collage.template.data.model

import android.os.Parcelable

sealed class CollageTemplateEditableLayer: Parcelable {
    abstract val id: Int
    abstract var rotate: Float
    abstract var left: Float
    abstract var top: Float
    abstract var width: Float
    abstract var height: Float

    companion object {
        fun fromTemplateLayer(templateLayer: TemplateLayer, dirPath: String): CollageTemplateEditableLayer {
            // The when is used as an expression with no else branch, so every TemplateLayer
            // subtype must have a branch here.
            return when(templateLayer) {
                is TemplateBackgroundLayer -> {
                    CollageTemplateEditableBackgroundLayer.fromBackgroundLayer(templateLayer)
                }

                is TemplatePlaceholderLayer -> {
                    CollageTemplateEditablePlaceholderLayer.fromTemplateLayer(
                        templateLayer,
                        dirPath
                    )
                }

                is TemplateImageLayer -> {
                    CollageTemplateEditableImageLayer.fromImageLayer(templateLayer, dirPath)
                }

                is TemplateTextLayer -> {
                    CollageTemplateEditableTextLayer.fromTemplate(templateLayer)
                }
            }
        }
    }
}
