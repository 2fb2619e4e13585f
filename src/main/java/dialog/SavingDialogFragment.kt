/*
 * Non-cancelable progress dialog shown while saving; showDialog adds it only when no fragment with
 * its tag is present, so repeated calls show one dialog.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import res.R

/** "Saving…" while the editor writes its result. */
class SavingDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside taps cannot close it; the code that started the save has to
        // dismiss it.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.savingTitle)
            .setView(ProgressBar(requireContext()))
            .create()
    }

    companion object {
        const val TAG = "SavingDialogFragment"

        fun showDialog(fragmentManager: FragmentManager) {
            if (fragmentManager.findFragmentByTag(TAG) == null) SavingDialogFragment().show(fragmentManager, TAG)
        }
    }
}
