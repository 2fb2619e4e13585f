/*
 * Gives typed access to the calibration list layout: a LinearLayoutCompat root holding a title
 * text, a CalibrationView and a CenterSelectRecyclerView. inflate builds the tree from
 * LayoutIds.calibrationList and hands it to bind, which returns a binding only when all three
 * children are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.collage.template.widget.view.CenterSelectRecyclerView;
import com.fenvaro.collage.template.widget.view.calibration.CalibrationView;

import app.collage.di.LayoutIds;
import app.collage.di.ViewIds;

public final class CalibrationListBinding {
    public final LinearLayoutCompat root;
    public final AppCompatTextView titleText;
    public final CalibrationView calibrationView;
    public final CenterSelectRecyclerView selectList;

    public CalibrationListBinding(LinearLayoutCompat root, AppCompatTextView titleText, CalibrationView calibrationView, CenterSelectRecyclerView selectList) {
        this.root = root;
        this.titleText = titleText;
        this.calibrationView = calibrationView;
        this.selectList = selectList;
    }

    /**
     * Looks up the title, then the calibration view, then the select list, setting id before each
     * lookup. After the first null result id still holds that child's id, so the message below
     * names the first missing view. A root that is not a LinearLayoutCompat fails the cast with
     * ClassCastException.
     */
    public static CalibrationListBinding bind(View view) {
        int id = ViewIds.calibrationListTitle;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = ViewIds.calibrationListView;
            CalibrationView calibrationView = (CalibrationView) ViewBindings.findChildViewById(view, id);
            if (calibrationView != null) {
                id = ViewIds.calibrationListSelect;
                CenterSelectRecyclerView selectList = (CenterSelectRecyclerView) ViewBindings.findChildViewById(view, id);
                if (selectList != null) {
                    return new CalibrationListBinding((LinearLayoutCompat) view, titleText, calibrationView, selectList);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with attachToRoot false so parent only lends its layout params, then adds the view
     * itself; parent must be non-null when attachToParent is true.
     */
    public static CalibrationListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.calibrationList, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public LinearLayoutCompat getRoot() {
        return root;
    }
}
