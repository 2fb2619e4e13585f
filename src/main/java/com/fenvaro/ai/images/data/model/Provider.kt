package com.fenvaro.ai.images.data.model

import app.reflect.e_2

enum class Provider(val value: String) {

    @e_2(name = "self")
    SELF("self"),

    @e_2(name = "third_party")
    THIRD_PARTY("third_party");

    companion object {
        /**
         * Unknown or unmatched values fall back to SELF instead of throwing.
         */
        fun fromValue(value: String): Provider {
            return entries.firstOrNull { it.value == value }
                ?: SELF
        }
    }
}
