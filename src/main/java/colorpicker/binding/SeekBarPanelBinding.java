/*
 * Binds cp_seek_bar_panel, a ConstraintLayout with three sets of icon, seek bar and text view plus
 * a ConstraintLayout Group, and exposes those ten views as final fields. inflate builds the
 * layout, optionally attaches it to parent and calls bind, which resolves every id set by set,
 * throws on the first absent one and casts the root. The binding stores references only and sets
 * no listener, progress or text.
 */
package colorpicker.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import androidx.viewbinding.ViewBindings;

import com.fenvaro.assemble.R;

public final class SeekBarPanelBinding {
    public final ConstraintLayout root;

    /**
     * The First, Second and Third suffixes pair fields into sets: ivFirst, seekBarFirst and
     * tvFirst are looked up together, and the same holds for the other two sets.
     */
    public final AppCompatImageView ivFirst;
    public final AppCompatSeekBar seekBarFirst;
    public final AppCompatTextView tvFirst;
    public final AppCompatImageView ivSecond;
    public final AppCompatSeekBar seekBarSecond;
    public final AppCompatTextView tvSecond;
    public final AppCompatImageView ivThird;
    public final AppCompatSeekBar seekBarThird;
    public final AppCompatTextView tvThird;
    /**
     * A Group changes the visibility of every view it references at once. Which of the nine views
     * it covers is defined in the layout XML, not in this class.
     */
    public final Group groupControls;

    /**
     * Stores the arguments as given, with no null checks; bind is the path that guarantees all ten
     * are present.
     */
    public SeekBarPanelBinding(ConstraintLayout root,
                               AppCompatImageView ivFirst,
                               AppCompatSeekBar seekBarFirst,
                               AppCompatTextView tvFirst,
                               AppCompatImageView ivSecond,
                               AppCompatSeekBar seekBarSecond,
                               AppCompatTextView tvSecond,
                               AppCompatImageView ivThird,
                               AppCompatSeekBar seekBarThird,
                               AppCompatTextView tvThird,
                               Group groupControls) {
        this.root = root;
        this.ivFirst = ivFirst;
        this.seekBarFirst = seekBarFirst;
        this.tvFirst = tvFirst;
        this.ivSecond = ivSecond;
        this.seekBarSecond = seekBarSecond;
        this.tvSecond = tvSecond;
        this.ivThird = ivThird;
        this.seekBarThird = seekBarThird;
        this.tvThird = tvThird;
        this.groupControls = groupControls;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Ids are resolved in the order ivFirst, seekBarFirst, tvFirst, ivSecond, seekBarSecond,
     * tvSecond, ivThird, seekBarThird, tvThird, groupControls, stopping at the first null. For
     * example, if tvSecond and groupControls are both absent, the NullPointerException names
     * tvSecond. findChildViewById returns null for a rootView that is not a ViewGroup, so such a
     * root fails at ivFirst.
     */
    public static SeekBarPanelBinding bind(View rootView) {
        AppCompatImageView ivFirst = ViewBindings.findChildViewById(rootView, R.id.ivFirst);
        if (ivFirst == null) {
            throw missingId(rootView, R.id.ivFirst);
        }
        AppCompatSeekBar seekBarFirst = ViewBindings.findChildViewById(rootView, R.id.seekBarFirst);
        if (seekBarFirst == null) {
            throw missingId(rootView, R.id.seekBarFirst);
        }
        AppCompatTextView tvFirst = ViewBindings.findChildViewById(rootView, R.id.tvFirst);
        if (tvFirst == null) {
            throw missingId(rootView, R.id.tvFirst);
        }
        AppCompatImageView ivSecond = ViewBindings.findChildViewById(rootView, R.id.ivSecond);
        if (ivSecond == null) {
            throw missingId(rootView, R.id.ivSecond);
        }
        AppCompatSeekBar seekBarSecond = ViewBindings.findChildViewById(rootView, R.id.seekBarSecond);
        if (seekBarSecond == null) {
            throw missingId(rootView, R.id.seekBarSecond);
        }
        AppCompatTextView tvSecond = ViewBindings.findChildViewById(rootView, R.id.tvSecond);
        if (tvSecond == null) {
            throw missingId(rootView, R.id.tvSecond);
        }
        AppCompatImageView ivThird = ViewBindings.findChildViewById(rootView, R.id.ivThird);
        if (ivThird == null) {
            throw missingId(rootView, R.id.ivThird);
        }
        AppCompatSeekBar seekBarThird = ViewBindings.findChildViewById(rootView, R.id.seekBarThird);
        if (seekBarThird == null) {
            throw missingId(rootView, R.id.seekBarThird);
        }
        AppCompatTextView tvThird = ViewBindings.findChildViewById(rootView, R.id.tvThird);
        if (tvThird == null) {
            throw missingId(rootView, R.id.tvThird);
        }
        Group groupControls = ViewBindings.findChildViewById(rootView, R.id.groupControls);
        if (groupControls == null) {
            throw missingId(rootView, R.id.groupControls);
        }
        // The cast to ConstraintLayout runs only after all ten lookups succeed.
        return new SeekBarPanelBinding((ConstraintLayout) rootView,
                ivFirst,
                seekBarFirst,
                tvFirst,
                ivSecond,
                seekBarSecond,
                tvSecond,
                ivThird,
                seekBarThird,
                tvThird,
                groupControls);
    }

    public static SeekBarPanelBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent,
                                              boolean attachToParent) {
        // parent provides layout params while attachToRoot stays false, so the call returns the
        // panel root that bind casts. addView then attaches it on request and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.cp_seek_bar_panel, parent, false);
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
