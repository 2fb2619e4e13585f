package com.fenvaro.notes.encryption.model

/** Kind of the stored password (AppLockManager.passwordType). */
enum class Password {
    PIN,
}
