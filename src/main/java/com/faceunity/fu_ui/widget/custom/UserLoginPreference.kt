package com.faceunity.fu_ui.widget.custom

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.account.UserInfo

/**
 * The settings row of the signed-in user: with a user it shows the name (O0), signed out the points
 * balance (K0); N0 sets whether its check-in action is enabled and checked, M0 what a tap on that
 * action does.
 */
class UserLoginPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Preference(context, attrs) {
    private var checkInEnabled = false
    private var checkInAction: (() -> Unit)? = null

    fun O0(user: UserInfo) {
        summary = user.name
    }

    fun K0(points: Int) {
        summary = points.toString()
    }

    fun N0(enabled: Boolean, checked: Boolean) {
        checkInEnabled = enabled
        isSelectable = enabled || !checked
        notifyChanged()
    }

    fun M0(action: () -> Unit) {
        checkInAction = action
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.isActivated = checkInEnabled
    }

    override fun onClick() {
        if (checkInEnabled) checkInAction?.invoke()
    }
}
