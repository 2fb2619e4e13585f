/*
 * Five fixed operation kinds: none, inpaint, and single-, dual- or multi-image.
 */
package com.fenvaro.media.ai.remote.distributor

// ─────────────────────────────────────────────────────────────────────────────
// Enums
// ─────────────────────────────────────────────────────────────────────────────

enum class OperationType {
    NONE, INPAINT, SINGLE_IMAGE, DUAL_IMAGE, MULTI_IMAGE
}
