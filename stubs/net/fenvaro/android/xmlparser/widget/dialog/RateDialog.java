// Stand-in for the in-house promotion SDK's rate dialog (not served): asks for a rating; "Rate"
// records APP_RATE in the default preferences so that it is not asked again; "Feedback" writes to the
// feedback address. Shown without arguments, it takes package and address from the application's rateParams().
package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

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
        Bundle args = getArguments();
        Pair<String, String> params = args != null ? new Pair<>(args.getString("package"), args.getString("email"))
                : AbstractApplication.getApplication().rateParams();
        return new AlertDialog.Builder(requireContext())
                .setMessage("Rate " + params.first)
                .setNeutralButton("Feedback", (d, w) -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + params.second))))
                .setPositiveButton("Rate", (d, w) -> PreferenceManager.getDefaultSharedPreferences(requireContext())
                        .edit().putBoolean("APP_RATE", true).apply())
                .setNegativeButton("Later", null)
                .create();
    }
}
