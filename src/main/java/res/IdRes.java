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
    // Template editor
    public static final int panelContainer = R.id.panelContainer;
    public static final int btnClose = R.id.btnClose;
    public static final int btnExport = R.id.btnExport;
    public static final int tvAddText = R.id.tvAddText;
    public static final int btnConfirm = R.id.btnConfirm;
    // Template video clip screen: the play button and the preview toggle playback
    public static final int backId = R.id.playButton;
    public static final int closeId = R.id.surfaceView;
    public static final int cancelId = R.id.cancelButton;
    public static final int confirmId = R.id.confirmButton;
    // Music source dialog of the editor music panel
    public static final int layout_audio = R.id.btn_audio;
    public static final int layout_video = R.id.btn_video;
}
