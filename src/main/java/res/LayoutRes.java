package res;

import com.fenvaro.assemble.R;

// Layout resource ids of the template lists
public final class LayoutRes {
    public static final int item_template = R.layout.item_template;
    public static final int item_template_card = R.layout.item_template_card;
    public static final int item_music_select = R.layout.item_music_select;
}
