/*
 * Defines three provider kinds as enum constants: Self, KIE and ThirdParty.
 */
package com.fenvaro.media.ai.remote.distributor

enum class AIProvider {
    Self, KIE,
    ThirdParty
}
