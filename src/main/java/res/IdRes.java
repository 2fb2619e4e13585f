package res;

import com.fenvaro.assemble.R;

// View ids of the template cards
public final class IdRes {
    public static final int detail_button = R.id.detail_button;
    public static final int video_container = R.id.video_container;
    public static final int like_button = R.id.like_button;
    public static final int make_button = R.id.make_button;
    public static final int cover_image = R.id.cover_image;
    public static final int title_text = R.id.title_text;
}
