package app.checkin

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Base of the check-in and sign-in sheets: a bottom-sheet dialog whose theme the sheet picks. */
open class BaseDialogFragment : BottomSheetDialogFragment()
