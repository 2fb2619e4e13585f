package editorres;

import com.fenvaro.assemble.R;

// Drawable resource ids of the template list screen
public final class EditorDrawables {
    public static final int tab_icon = R.drawable.template_ic_like;
}
