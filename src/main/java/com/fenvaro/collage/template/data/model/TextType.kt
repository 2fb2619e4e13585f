/*
 * Declares two text kinds: plain text and date.
 */
package com.fenvaro.collage.template.data.model

enum class TextType {
    TEXT,
    DATE,
}
