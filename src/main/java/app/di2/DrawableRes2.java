/*
 * Holds Android resource ids under readable names: four guide images, a tab icon, and a title
 * string paired with an icon for each item from second to seventh. The fields are public, static
 * and not final, so each is read from R when the class loads and any code can reassign it
 * afterwards.
 */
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

    /**
     * Each item pairs a string id for its title with a drawable id for its icon.
     */
    public static int secondItemTitle = R.string.second_item_title;
    public static int secondItemIcon = R.drawable.second_item_icon;
    public static int thirdItemTitle = R.string.third_item_title;
    public static int thirdItemIcon = R.drawable.third_item_icon;
    public static int fourthItemTitle = R.string.fourth_item_title;
    public static int fourthItemIcon = R.drawable.fourth_item_icon;
    public static int fifthItemTitle = R.string.fifth_item_title;
    public static int fifthItemIcon = R.drawable.fifth_item_icon;
    public static int sixthItemTitle = R.string.sixth_item_title;
    public static int sixthItemIcon = R.drawable.sixth_item_icon;
    public static int seventhItemTitle = R.string.seventh_item_title;
    public static int seventhItemIcon = R.drawable.seventh_item_icon;

}
