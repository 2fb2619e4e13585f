// Stand-in for the in-house promotion SDK's rate dialog (not served): asks for a rating; "Rate"
// records APP_RATE in the default preferences so that it is not asked again.
package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class RateDialog extends DialogFragment {
    public static final String TAG = "RateDialog";

    public static void show(FragmentManager fragmentManager, String email, String packageName) {
        RateDialog dialog = new RateDialog();
        Bundle args = new Bundle();
        args.putString("email", email);
        args.putString("package", packageName);
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage("Rate " + (getArguments() != null ? getArguments().getString("package") : requireContext().getPackageName()))
                .setPositiveButton("Rate", (d, w) -> PreferenceManager.getDefaultSharedPreferences(requireContext())
                        .edit().putBoolean("APP_RATE", true).apply())
                .setNegativeButton("Later", null)
                .create();
    }
}
