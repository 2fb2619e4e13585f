/*
 * Gives typed access to the calibration panel layout, which has the same shape as the calibration
 * list: a LinearLayoutCompat root with a title text, a CalibrationView and a
 * CenterSelectRecyclerView, bound under their own ids from LayoutIds.calibrationPanel. inflate
 * builds the tree, and bind resolves the children, failing on the first one it cannot find.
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

public final class CalibrationPanelBinding {
    public final LinearLayoutCompat root;
    public final AppCompatTextView titleText;
    public final CalibrationView calibrationView;
    public final CenterSelectRecyclerView selectList;

    public CalibrationPanelBinding(LinearLayoutCompat root, AppCompatTextView titleText, CalibrationView calibrationView, CenterSelectRecyclerView selectList) {
        this.root = root;
        this.titleText = titleText;
        this.calibrationView = calibrationView;
        this.selectList = selectList;
    }

    /**
     * The three lookups are chained so a null result skips the rest. Because id is reassigned
     * before each lookup, it still identifies the missing child when the exception is built below.
     */
    public static CalibrationPanelBinding bind(View view) {
        int id = ViewIds.calibrationTitle;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = ViewIds.calibrationView;
            CalibrationView calibrationView = (CalibrationView) ViewBindings.findChildViewById(view, id);
            if (calibrationView != null) {
                id = ViewIds.selectList;
                CenterSelectRecyclerView selectList = (CenterSelectRecyclerView) ViewBindings.findChildViewById(view, id);
                if (selectList != null) {
                    return new CalibrationPanelBinding((LinearLayoutCompat) view, titleText, calibrationView, selectList);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Passing parent without attaching lets it supply layout params. The view is added by hand
     * only when attachToParent is set, which needs a non-null parent.
     */
    public static CalibrationPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.calibrationPanel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public LinearLayoutCompat getRoot() {
        return root;
    }
}
