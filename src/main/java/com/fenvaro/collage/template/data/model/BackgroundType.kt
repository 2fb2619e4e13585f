/*
 * Names the three background kinds: blur, gradient or plain color.
 */
package com.fenvaro.collage.template.data.model

enum class BackgroundType {
    BLUR,
    GRADIENT,
    COLOR
}
