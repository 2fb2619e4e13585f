package com.fenvaro.editor.simple.data

import java.util.UUID

/** The key of an item placed in the editor (a sticker), unique unless given. */
class Key(val value: String = UUID.randomUUID().toString())
