/*
 * Maps integer codes to slot subject types; an unrecognized code such as -1 falls back to ANY
 * rather than failing.
 */
package com.fenvaro.ai.images.data.model

enum class GenerateSlotType(val code: Int) {
    ANY(0),
    PERSON(1),
    ANIMAL(2),
    PLANT(3),
    OBJECT(4);

    companion object {
        fun fromCode(code: Int): GenerateSlotType {
            return entries.firstOrNull { it.code == code } ?: ANY
        }
    }
}
