package res;

import com.fenvaro.assemble.R;

// Dimension resource ids of the AI image home list
public final class ResourceDimens {
    public static final int horizontalSpacing = R.dimen.ai_home_horizontal_spacing;
    public static final int itemSpacing = R.dimen.ai_home_item_spacing;
}
