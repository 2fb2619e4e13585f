package editorres;

import com.fenvaro.assemble.R;

// Colour resource ids of the template list screen (light: mode 1, dark: the _alt colours)
public final class EditorColors {
    public static final int background = R.color.template_background;
    public static final int background_alt = R.color.template_background_alt;
    public static final int tab_text = R.color.template_tab_text;
    public static final int tab_text_alt = R.color.template_tab_text_alt;
    public static final int tab_text_selected = R.color.template_tab_text_selected;
    public static final int tab_text_selected_alt = R.color.template_tab_text_selected_alt;
}
