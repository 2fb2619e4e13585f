package res;

import com.fenvaro.assemble.R;

// String resource ids of the template cards
public final class StringRes {
    public static final int template_photo_replace_count = R.string.template_photo_replace_count;
    public static final int template_video_replace_count = R.string.template_video_replace_count;
    public static final int template_watermark_count = R.string.template_watermark_count;
    public static final int template_duration = R.string.template_duration;
    public static final int template_make_count = R.string.template_make_count;
}
