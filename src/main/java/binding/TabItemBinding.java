package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvaro.assemble.R;

/** Binding for layout tab_item: one senior-tools tab (icon with a selection indicator). */
public final class TabItemBinding {
    public final View root;
    public final ImageView tabIcon;
    public final View seniorTabIndicatorView;

    private TabItemBinding(View root) {
        this.root = root;
        this.tabIcon = root.findViewById(R.id.tabIcon);
        this.seniorTabIndicatorView = root.findViewById(R.id.seniorTabIndicatorView);
    }

    public View getRoot() {
        return root;
    }

    public static TabItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tab_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new TabItemBinding(root);
    }
}
