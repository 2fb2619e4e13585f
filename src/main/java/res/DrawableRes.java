/*
 * Short-named aliases of R.drawable ids. Besides the template backgrounds and like icon, it holds
 * the play and pause icons, the music placeholder, the selection and pick-item backgrounds, and
 * the audio and video pick icons.
 */
package res;

import com.fenvaro.assemble.R;

// Drawable resource ids of the template list and cards
public final class DrawableRes {
    /**
     * Light and dark variants of the template list background.
     */
    public static final int backgroundLight = R.drawable.template_background_light;
    public static final int backgroundDark = R.drawable.template_background_dark;
    public static final int ic_like = R.drawable.template_ic_like;
    /**
     * The play and pause icons toggle as a pair.
     */
    public static final int play = R.drawable.ic_play;
    public static final int pause = R.drawable.ic_pause;
    public static final int music_placeholder = R.drawable.music_placeholder;
    public static final int bg_music_selected = R.drawable.bg_music_selected;
    public static final int bg_item_selected = R.drawable.bg_item_selected;
    public static final int bg_pick_item = R.drawable.bg_pick_item;
    /**
     * Icons for choosing audio or video as a source.
     */
    public static final int ic_pick_audio = R.drawable.ic_pick_audio;
    public static final int ic_pick_video = R.drawable.ic_pick_video;
}
