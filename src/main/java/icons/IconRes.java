package icons;

import com.fenvaro.assemble.R;

// Drawable ids of a selected layer's handles
public final class IconRes {
    public static final int DELETE = R.drawable.ic_collage_action_delete;
    public static final int ROTATE = R.drawable.ic_sticker_rotate;
    public static final int EDIT = R.drawable.asm_ic_edit;
}
