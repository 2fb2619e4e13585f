package res;

import com.fenvaro.assemble.R;

// Style resource ids of the editor music panel's source dialog
public final class StyleRes {
    public static final int music_select_dialog_style = R.style.BottomSheetStyle;
    public static final int bottom_sheet_dialog_theme = R.style.BottomSheetDialogTheme;
}
