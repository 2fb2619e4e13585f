/*
 * Inflate builds fragment_picker unattached, optionally adds it to parent, and passes it to bind.
 * Bind resolves all seven children once: two groups of container, label and indicator views, plus
 * an import button.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/fragment_picker.xml.
 */
public final class FragmentPickerBinding {
  public final View rootView;

  public final View extraTab;

  public final TextView extraTabLabel;

  public final View extraTabIndicator;

  public final View localTab;

  public final TextView localTabLabel;

  public final View localTabIndicator;

  public final View importButton;

  public FragmentPickerBinding(View rootView, View extraTab, TextView extraTabLabel, View extraTabIndicator, View localTab, TextView localTabLabel, View localTabIndicator, View importButton) {
    this.rootView = rootView;
    this.extraTab = extraTab;
    this.extraTabLabel = extraTabLabel;
    this.extraTabIndicator = extraTabIndicator;
    this.localTab = localTab;
    this.localTabLabel = localTabLabel;
    this.localTabIndicator = localTabIndicator;
    this.importButton = importButton;
  }

  public View getRoot() {
    return rootView;
  }

  public static FragmentPickerBinding bind(View rootView) {
    // Order matters here, because five of the seven lookups are plain Views, so a reordered
    // argument list still compiles. Only the two labels get a TextView cast, which throws
    // ClassCastException on a mismatch.
    return new FragmentPickerBinding(rootView,
        rootView.findViewById(R.id.extraTab),
        rootView.findViewById(R.id.extraTabLabel),
        rootView.findViewById(R.id.extraTabIndicator),
        rootView.findViewById(R.id.localTab),
        rootView.findViewById(R.id.localTabLabel),
        rootView.findViewById(R.id.localTabIndicator),
        rootView.findViewById(R.id.importButton));
  }

  public static FragmentPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_picker, parent, false);
    // parent must be non-null on this path.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
