/*
 * Maps provider values to enum entries for Moshi JSON and for lookup by string.
 */
package com.fenvaro.ai.images.data.model

import com.squareup.moshi.Json

enum class Provider(val value: String) {

    @Json(name = "self")
    SELF("self"),

    @Json(name = "third_party")
    THIRD_PARTY("third_party");

    companion object {
        /**
         * Any unknown string falls back to SELF instead of throwing.
         */
        fun fromValue(value: String): Provider {
            return entries.firstOrNull { it.value == value }
                ?: SELF
        }
    }
}
