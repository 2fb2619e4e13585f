/*
 * Short aliases for R.color ids. card_text and card_text_alt point at the template tab-text
 * colours, and the title pair points at the music title colours.
 */
package res;

import com.fenvaro.assemble.R;

// Colour resource ids of the template cards
public final class ColorRes {
    public static final int like_selected = R.color.template_like_selected;
    public static final int like_normal = R.color.template_like_normal;
    public static final int card_text = R.color.template_tab_text_selected;
    public static final int card_text_alt = R.color.template_tab_text_selected_alt;
    public static final int title_selected = R.color.music_title_selected;
    public static final int title_normal = R.color.music_title_normal;
}
