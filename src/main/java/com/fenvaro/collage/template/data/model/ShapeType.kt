/*
 * Lists four shape kinds as plain constants with no fields or methods.
 */
package com.fenvaro.collage.template.data.model

enum class ShapeType {
    NONE, SELF, SELF_OVAL, PATH;
}
