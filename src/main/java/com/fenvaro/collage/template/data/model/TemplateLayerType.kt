/*
 * Enumerates the four kinds a template layer can be tagged with.
 */
package com.fenvaro.collage.template.data.model

enum class TemplateLayerType {
    BACKGROUND, PLACEHOLDER, IMAGE, TEXT
}
