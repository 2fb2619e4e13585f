package res;

import com.fenvaro.assemble.R;

// Style resource ids of the AI detail dialogs
public final class Styles {
    public static final int dialogTheme = R.style.Fenvaro_Dialog_NoTitle;
}
