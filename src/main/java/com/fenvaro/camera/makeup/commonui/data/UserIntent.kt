/*
 * Sealed parent of the parcelable intents, so a when over UserIntent can be exhaustive.
 */
package com.fenvaro.camera.makeup.commonui.data

import android.os.Parcelable

import androidx.annotation.Keep

@Keep
sealed class UserIntent : Parcelable
