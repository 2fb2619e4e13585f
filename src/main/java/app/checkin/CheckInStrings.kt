package app.checkin

/** The sign-in sheet's agreement text; AGREEMENT_FORMAT holds both link texts verbatim. */
object CheckInStrings {
    val TERMS_OF_SERVICE = R.string.sign_in_terms_of_service
    val PRIVACY_POLICY = R.string.sign_in_privacy_policy
    val AGREEMENT_FORMAT = R.string.sign_in_agreement
}
