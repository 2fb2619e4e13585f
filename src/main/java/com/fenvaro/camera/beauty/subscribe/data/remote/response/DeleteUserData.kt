/*
 * Account deletion result; unannotated deleted is matched by its own name.
 */
package com.fenvaro.camera.beauty.subscribe.data.remote.response

import com.google.gson.annotations.SerializedName

data class DeleteUserData(
    @SerializedName("user_id")
    val userId: String,
    val deleted: Boolean
)
