/*
 * Maps integer codes to generation methods; any unknown code, such as 5, falls back to BOTH.
 */
package com.fenvaro.ai.images.data.model

enum class GenerateMethod(val code: Int) {
    BOTH(0),
    AD(1),
    PAY(2);

    companion object {
        fun fromCode(code: Int): GenerateMethod {
            return entries.firstOrNull { it.code == code } ?: BOTH
        }
    }
}
