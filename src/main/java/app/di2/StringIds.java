/*
 * Exposes string resource ids from the generated R class as static int fields, so other code can
 * read each id by a field name.
 */
package app.di2;

import com.fenvaro.assemble.R;

/**
 * Named string resource ids used by the camera screens.
 */
public abstract class StringIds {

    /**
     * These fields are not final, so any code may reassign an id at runtime; readers see the value
     * last stored, which starts as the R constant.
     */
    public static int guideTitle1 = R.string.guide_title_1;
    public static int guideTitle2 = R.string.guide_title_2;
    public static int guideTitle3 = R.string.guide_title_3;
    public static int guideTitle4 = R.string.guide_title_4;
    public static int rewardLabelOne = R.string.reward_label_one;
    public static int rewardLabelTwo = R.string.reward_label_two;
    public static int providerName = R.string.provider_name;
    public static int secondFeatureText = R.string.vip_feature_second;
    public static int thirdFeatureText = R.string.vip_feature_third;

}
