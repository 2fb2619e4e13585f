/*
 * Static int identifiers that other code reads by field name. The literal fields are fixed
 * numbers. The named fields take drawable IDs from the generated R class at class initialization.
 */
package app.res;

// Resource IDs Volume C
public abstract class ResourceIdsC {
    public static int id_7F08010D = 2131230989;
    public static int id_7F08012B = 2131231019;
    public static int id_7F08012E = 2131231022;
    public static int id_7F08012F = 2131231023;
    public static int id_7F080131 = 2131231025;
    public static int id_7F080135 = 2131231029;
    public static int id_7F08013A = 2131231034;
    public static int id_7F08013B = 2131231035;
    public static int id_7F08013C = 2131231036;
    public static int id_7F080144 = 2131231044;
    public static int id_7F080145 = 2131231045;
    public static int id_7F080146 = 2131231046;
    // Named drawables of the AI screens
    public static int backIcon = com.fenvaro.assemble.R.drawable.ic_back;
    /**
     * This refers to the same drawable as backIcon. The two fields are still separate, so
     * reassigning one leaves the other unchanged.
     */
    public static int homeAsUpIndicator = com.fenvaro.assemble.R.drawable.ic_back;
    public static int enhancePreview = com.fenvaro.assemble.R.drawable.ai_enhance_preview;
    public static int superResolutionPreview = com.fenvaro.assemble.R.drawable.ai_super_resolution_preview;
    public static int beautyPreview = com.fenvaro.assemble.R.drawable.ai_beauty_preview;
}
