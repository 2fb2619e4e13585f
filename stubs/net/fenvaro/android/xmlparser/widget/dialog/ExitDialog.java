// Stand-in for the in-house promotion SDK's exit dialog (not served): asks whether to leave; "Exit"
// finishes the activity. It shows no ad or promoted app.
package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ExitDialog extends DialogFragment {
    public static final String TAG = "ExitDialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage("Exit?")
                .setPositiveButton("Exit", (d, w) -> requireActivity().finish())
                .setNegativeButton("Cancel", null)
                .create();
    }
}
