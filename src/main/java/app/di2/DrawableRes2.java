package app.di2;

import com.fenvaro.assemble.R;

/**
 * Named drawable resource ids used by the camera screens.
 */
public abstract class DrawableRes2 {

    public static int guideImage1 = R.drawable.guide_image_1;
    public static int guideImage2 = R.drawable.guide_image_2;
    public static int guideImage3 = R.drawable.guide_image_3;
    public static int guideImage4 = R.drawable.guide_image_4;
    public static int vipTabIcon = R.drawable.ic_vip_tab;

}
