/*
 * Inflates the volume dialog and resolves its SeekBar, value label and cancel and confirm buttons
 * once; inflate is the only way to build it. The binding sets no listeners or values itself, so
 * the SeekBar and label are not linked here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/dialog_volume.xml.
 */
public final class DialogVolumeBinding {
  public final View rootView;
  public final SeekBar seekBar;
  public final TextView valueText;
  public final View cancelButton;
  public final View confirmButton;

  private DialogVolumeBinding(View rootView) {
    this.rootView = rootView;
    this.seekBar = rootView.findViewById(R.id.seekBar);
    this.valueText = rootView.findViewById(R.id.valueText);
    this.cancelButton = rootView.findViewById(R.id.cancelButton);
    this.confirmButton = rootView.findViewById(R.id.confirmButton);
  }

  public View getRoot() {
    return rootView;
  }

  public static DialogVolumeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_volume, parent, false);
    // A true attachToParent needs a non-null parent. Otherwise the root stays detached and is
    // returned inside the binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return new DialogVolumeBinding(root);
  }
}
