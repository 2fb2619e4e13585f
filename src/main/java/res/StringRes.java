/*
 * Holds the app's string resource ids as int constants for the template cards, the export progress
 * and failure messages, and the template editor's music panel, so Java callers read them from one
 * place.
 */
package res;

import com.fenvaro.assemble.R;

// String resource ids of the template cards
public final class StringRes {
    /**
     * Each constant is the generated id itself, not text; callers still resolve it through a
     * Context or a view that takes a string resource.
     */
    public static final int template_photo_replace_count = R.string.template_photo_replace_count;
    public static final int template_video_replace_count = R.string.template_video_replace_count;
    public static final int template_watermark_count = R.string.template_watermark_count;
    public static final int template_duration = R.string.template_duration;
    public static final int template_make_count = R.string.template_make_count;
    public static final int canceling = R.string.canceling;
    public static final int exporting = R.string.exporting;
    public static final int exportFailed = R.string.export_failed;
    // Template editor music panel
    public static final int music_none = R.string.music_none;
    public static final int music_local = R.string.music_local;
    public static final int music_imported = R.string.music_imported;
    /**
     * The nine numbered track strings are separate constants; nothing here ties a track number to
     * an offset between ids, so each one is picked by name.
     */
    public static final int music_track_1 = R.string.music_track_1;
    public static final int music_track_2 = R.string.music_track_2;
    public static final int music_track_3 = R.string.music_track_3;
    public static final int music_track_4 = R.string.music_track_4;
    public static final int music_track_5 = R.string.music_track_5;
    public static final int music_track_6 = R.string.music_track_6;
    public static final int music_track_7 = R.string.music_track_7;
    public static final int music_track_8 = R.string.music_track_8;
    public static final int music_track_9 = R.string.music_track_9;
    public static final int add_audio_failed = R.string.add_audio_failed;
    public static final int download_failed = R.string.download_failed;
}
