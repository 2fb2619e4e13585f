/*
 * Holds a numeric id paired with one generated image URL.
 */
package com.fenvaro.ai.images.data.model

data class GeneratedPreviewImage(val id: Long, val generatedUrl: String)
