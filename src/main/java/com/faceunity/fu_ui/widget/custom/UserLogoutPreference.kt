package com.faceunity.fu_ui.widget.custom

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference

/** The settings row that signs the user out (shown only while signed in). */
class UserLogoutPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Preference(context, attrs)
