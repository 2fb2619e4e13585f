package res;

import com.fenvaro.assemble.R;

// Drawable resource ids of the simple template editor's cover
public final class Drawables {
    public static final int placeholder = R.drawable.template_placeholder;
    public static final int error = R.drawable.template_error;
}
