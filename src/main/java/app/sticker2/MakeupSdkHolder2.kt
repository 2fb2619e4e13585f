/*
 * Holds one BeautyParamsApplier, exposed read-only as makeupSdkController.
 */
package app.sticker2

import app.beauty2.BeautyParamsApplier

class MakeupSdkHolder2(
    val makeupSdkController: BeautyParamsApplier
)
