package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.fenvaro.assemble.R

/** The beauty panel's help: how the strength bar and the save button work. */
class HintDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.beauty_hint)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
