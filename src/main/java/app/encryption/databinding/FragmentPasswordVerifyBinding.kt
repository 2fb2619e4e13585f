/*
 * Finds each view of the password verify screen by id once, when the binding is built: a card and
 * a text view for each digit 0 to 9, cards for delete and fingerprint, the keyboard container, the
 * password input view, the tip title and the forgot-password text. The fields are plain lookups;
 * the binding sets no listeners or text.
 */
package app.encryption.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.encryption.R
import com.fenvaro.notes.encryption.weight.PasswordInputView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

/** View binding of fragment_password_verify (the PIN pad). */
class FragmentPasswordVerifyBinding private constructor(val root: View) {
    val forgotPasswordTv: TextView = root.findViewById(R.id.forgot_password_tv)
    /**
     * Each digit has a card, numberNLayout, and a separate text view, numberNTv, each with its own
     * id.
     */
    val number0Layout: MaterialCardView = root.findViewById(R.id.number0_layout)
    val number1Layout: MaterialCardView = root.findViewById(R.id.number1_layout)
    val number2Layout: MaterialCardView = root.findViewById(R.id.number2_layout)
    val number3Layout: MaterialCardView = root.findViewById(R.id.number3_layout)
    val number4Layout: MaterialCardView = root.findViewById(R.id.number4_layout)
    val number5Layout: MaterialCardView = root.findViewById(R.id.number5_layout)
    val number6Layout: MaterialCardView = root.findViewById(R.id.number6_layout)
    val number7Layout: MaterialCardView = root.findViewById(R.id.number7_layout)
    val number8Layout: MaterialCardView = root.findViewById(R.id.number8_layout)
    val number9Layout: MaterialCardView = root.findViewById(R.id.number9_layout)
    val numberDeleteLayout: MaterialCardView = root.findViewById(R.id.number_delete_layout)
    /**
     * Delete and fingerprint have a card field only, with no text view field.
     */
    val fingerprintLayout: MaterialCardView = root.findViewById(R.id.fingerprint_layout)
    val number0Tv: MaterialTextView = root.findViewById(R.id.number0_tv)
    val number1Tv: MaterialTextView = root.findViewById(R.id.number1_tv)
    val number2Tv: MaterialTextView = root.findViewById(R.id.number2_tv)
    val number3Tv: MaterialTextView = root.findViewById(R.id.number3_tv)
    val number4Tv: MaterialTextView = root.findViewById(R.id.number4_tv)
    val number5Tv: MaterialTextView = root.findViewById(R.id.number5_tv)
    val number6Tv: MaterialTextView = root.findViewById(R.id.number6_tv)
    val number7Tv: MaterialTextView = root.findViewById(R.id.number7_tv)
    val number8Tv: MaterialTextView = root.findViewById(R.id.number8_tv)
    val number9Tv: MaterialTextView = root.findViewById(R.id.number9_tv)
    /**
     * The container of the whole key grid, typed as a plain View.
     */
    val numberKeyboardLayout: View = root.findViewById(R.id.number_keyboard_layout)
    val passwordInputView: PasswordInputView = root.findViewById(R.id.password_input_view)
    val setNumberTipTitleTv: TextView = root.findViewById(R.id.set_number_tip_title_tv)

    companion object {
        // Inflated with no parent, so the root's own layout_ attributes are not applied and the
        // caller must add the root to a container itself.
        fun inflate(inflater: LayoutInflater): FragmentPasswordVerifyBinding =
            FragmentPasswordVerifyBinding(inflater.inflate(R.layout.fragment_password_verify, null, false))
    }
}
