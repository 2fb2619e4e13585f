package app.checkin

/** Themes of the check-in and sign-in sheets. */
object DialogThemes {
    val SIGN_IN = R.style.SignInGoogleDialogTheme
}
