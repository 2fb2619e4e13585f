/*
 * Binds the center_select layout: a LinearLayoutCompat root holding a title, a CalibrationView and
 * a CenterSelectRecyclerView, all required. inflate builds the tree and hands the root to bind,
 * which resolves the children in that order, throws a NullPointerException naming the first absent
 * id and casts the root. Its lookups and layout match CalibrationPanelBinding's exactly, so the
 * two classes produce equivalent bindings for one inflated view.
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

public final class CenterSelectBinding {
    public final LinearLayoutCompat root;

    public final AppCompatTextView titleText;
    public final CalibrationView calibrationView;
    public final CenterSelectRecyclerView centerRecyclerView;

    public CenterSelectBinding(LinearLayoutCompat root,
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
     * findViewById searches rootView and its descendants, including rootView itself. Each result
     * is cast to its variable's declared type, so an id attached to a view of another class throws
     * ClassCastException rather than the missing-view error.
     */
    public static CenterSelectBinding bind(View rootView) {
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
        return new CenterSelectBinding((LinearLayoutCompat) rootView, titleText, calibrationView, centerRecyclerView);
    }

    public static CenterSelectBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent,
                                              boolean attachToParent) {
        View root = inflater.inflate(R.layout.center_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * getResourceName turns the id into its package:id/entry form for the message, e.g. one ending
     * in ":id/center_select_title". An id unknown to the resources throws
     * Resources.NotFoundException instead.
     */
    private static NullPointerException missingId(View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
