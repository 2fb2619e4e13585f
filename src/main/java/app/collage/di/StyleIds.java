package app.collage.di;

import com.fenvaro.assemble.R;

// Style resource ids of the collage template screens
public final class StyleIds {
    public static final int dialogTheme = R.style.CollageConfirmDialog;
    public static final int cropDialog = R.style.CollageCropDialog;
    public static final int colorPickerDialogStyle = R.style.CollageColorPickerDialog;
}
