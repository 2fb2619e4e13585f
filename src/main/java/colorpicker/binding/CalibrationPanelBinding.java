/*
 * Binds the center_select layout, whose LinearLayoutCompat root holds a title text, a
 * CalibrationView and a CenterSelectRecyclerView. inflate creates the layout and passes its root
 * to bind, which finds the three children, throws on the first one missing and casts the root.
 * CenterSelectBinding in this package inflates the same layout and resolves the same three ids, so
 * either class can bind the same view tree.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.fenvaro.collage.template.widget.view.CenterSelectRecyclerView;
import com.fenvaro.collage.template.widget.view.calibration.CalibrationView;

import com.fenvaro.photo.simple.collage.R;

public final class CalibrationPanelBinding {
    public final LinearLayoutCompat root;

    public final AppCompatTextView titleText;
    public final CalibrationView calibrationView;
    public final CenterSelectRecyclerView centerRecyclerView;

    public CalibrationPanelBinding(LinearLayoutCompat root,
                                   AppCompatTextView titleText,
                                   CalibrationView calibrationView,
                                   CenterSelectRecyclerView centerRecyclerView) {
        this.root = root;
        this.titleText = titleText;
        this.calibrationView = calibrationView;
        this.centerRecyclerView = centerRecyclerView;
    }

    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * View.findViewById also tests rootView itself, so unlike the ViewBindings.findChildViewById
     * lookups elsewhere in this package, these can return the root when its id matches. Each
     * result is cast to the variable's declared type, so a view of another class under one of
     * these ids throws ClassCastException.
     */
    public static CalibrationPanelBinding bind(View rootView) {
        AppCompatTextView titleText = rootView.findViewById(R.id.center_select_title);
        if (titleText == null) {
            throw missingId(rootView, R.id.center_select_title);
        }
        CalibrationView calibrationView = rootView.findViewById(R.id.center_calibration_view);
        if (calibrationView == null) {
            throw missingId(rootView, R.id.center_calibration_view);
        }
        CenterSelectRecyclerView centerRecyclerView = rootView.findViewById(R.id.center_select_recycler);
        if (centerRecyclerView == null) {
            throw missingId(rootView, R.id.center_select_recycler);
        }
        return new CalibrationPanelBinding((LinearLayoutCompat) rootView, titleText, calibrationView, centerRecyclerView);
    }

    public static CalibrationPanelBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent,
                                                  boolean attachToParent) {
        // parent supplies layout params without attaching, so inflate returns the new root for
        // bind. addView attaches it when asked, which requires a non-null parent.
        View root = inflater.inflate(R.layout.center_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private static NullPointerException missingId(View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
