/*
 * Holds int values under field names: forty-four numbered fields set from literals and two named
 * fields copied from the layout entries of the app's generated R class. All are public, static and
 * not final, so they are set in declaration order at class initialization and any code may
 * overwrite them later. The class is abstract and has only static members, so it cannot be
 * instantiated directly.
 */
package app.callback;

public abstract class LayoutIds {


    /**
     * layoutId1 to layoutId18 ascend, from 2131558836 to 2131558951, in uneven steps.
     */
    public static int layoutId1=2131558836;

    public static int layoutId2=2131558837;

    public static int layoutId3=2131558842;

    public static int layoutId4=2131558851;

    public static int layoutId5=2131558855;

    public static int layoutId6=2131558858;

    public static int layoutId7=2131558862;

    public static int layoutId8=2131558863;

    public static int layoutId9=2131558865;

    public static int layoutId10=2131558866;

    public static int layoutId11=2131558867;

    public static int layoutId12=2131558868;

    public static int layoutId13=2131558870;

    public static int layoutId14=2131558872;

    public static int layoutId15=2131558883;

    public static int layoutId16=2131558884;

    public static int layoutId17=2131558950;

    public static int layoutId18=2131558951;

    /**
     * layoutId19 drops to 2131558454, below layoutId1, and a second run ascends from here to
     * layoutId44 at 2131558820. That top value is still under layoutId1's 2131558836, so the two
     * runs do not overlap.
     */
    public static int layoutId19=2131558454;

    public static int layoutId20=2131558460;

    public static int layoutId21=2131558468;

    public static int layoutId22=2131558481;

    public static int layoutId23=2131558489;

    public static int layoutId24=2131558612;

    public static int layoutId25=2131558613;

    public static int layoutId26=2131558614;

    public static int layoutId27=2131558620;

    public static int layoutId28=2131558654;

    public static int layoutId29=2131558655;

    public static int layoutId30=2131558658;

    public static int layoutId31=2131558660;

    public static int layoutId32=2131558661;

    public static int layoutId33=2131558685;

    public static int layoutId34=2131558686;

    public static int layoutId35=2131558693;

    public static int layoutId36=2131558736;

    public static int layoutId37=2131558809;

    public static int layoutId38=2131558810;

    public static int layoutId39=2131558811;

    public static int layoutId40=2131558814;

    public static int layoutId41=2131558815;

    public static int layoutId42=2131558817;

    public static int layoutId43=2131558818;

    public static int layoutId44=2131558820;

    /**
     * editPreview and cameraBottom are copied from R layout entries when the class initializes. A
     * missing entry stops the build instead of leaving a stale literal.
     */
    public static int editPreview = com.fenvaro.assemble.R.layout.edit_preview;

    public static int cameraBottom = com.fenvaro.assemble.R.layout.camera_bottom;

}
