package app.account

import android.content.Context

interface LoginProvider {
    fun initialize(context: Context)

    fun isReady(): Boolean

    fun getId(): Int

    fun getDisplayName(): String

    fun getStatus(): String

    suspend fun loadAsync()

    suspend fun refresh()
}
