package app.callback;

import com.fenvaro.assemble.R;

/**
 * Named string resource ids used by the camera screens and dialogs.
 */
public abstract class StringResources {

    public static int downloadWaiting = R.string.download_waiting;

    public static int lastPageButtonText = R.string.guide_start;

    public static int nextPageButtonText = R.string.guide_next;

    public static int shareTitle = R.string.edit_preview_share_title;

    public static int preview_play = R.string.preview_play;

    public static int preview_pause = R.string.preview_pause;

    public static int preview_share = R.string.preview_share;

    public static int stickerCategoryMy = R.string.sticker_category_my;

    public static int stickerCategoryHot = R.string.sticker_category_hot;

    public static int stickerCategoryLatest = R.string.sticker_category_latest;

    public static int stickerCategoryCustom = R.string.sticker_category_custom;

    public static int downloadUnavailable = R.string.sticker_download_unavailable;

    public static int toastMessage = R.string.photo_edit_unreadable;

}
