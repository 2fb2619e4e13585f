/*
 * Holds int values under field names: thirty-six numbered fields set from literals and a group of
 * named fields copied from the dimen entries of the app's generated R class. All fields are
 * public, static and not final. They are assigned in declaration order when the class first
 * initializes, and any code may replace a value afterwards. Every read goes through the field, so
 * later readers see a replacement. The class is abstract and holds only static members, so it is
 * reached through its name and cannot be instantiated directly.
 */
package app.callback;

public abstract class DimenIds {


    /**
     * The first ten literals ascend, from 2131166322 at dimenId1 to 2131166440 at dimenId10.
     */
    public static int dimenId1=2131166322;

    public static int dimenId2=2131166336;

    public static int dimenId3=2131166337;

    public static int dimenId4=2131166345;

    public static int dimenId5=2131166394;

    public static int dimenId6=2131166398;

    public static int dimenId7=2131166407;

    public static int dimenId8=2131166408;

    public static int dimenId9=2131166409;

    public static int dimenId10=2131166440;

    /**
     * Suffix order is not value order here. dimenId11 is 2131165309, lower than dimenId10 at
     * 2131166440, and a second ascending run starts at this field and ends at dimenId36 with
     * 2131166096.
     */
    public static int dimenId11=2131165309;

    public static int dimenId12=2131165317;

    public static int dimenId13=2131165323;

    public static int dimenId14=2131165324;

    public static int dimenId15=2131165326;

    public static int dimenId16=2131165330;

    public static int dimenId17=2131165333;

    public static int dimenId18=2131165334;

    public static int dimenId19=2131165335;

    public static int dimenId20=2131165336;

    public static int dimenId21=2131165338;

    public static int dimenId22=2131165340;

    public static int dimenId23=2131165341;

    public static int dimenId24=2131165346;

    public static int dimenId25=2131165354;

    public static int dimenId26=2131165355;

    public static int dimenId27=2131165356;

    public static int dimenId28=2131165553;

    public static int dimenId29=2131165554;

    public static int dimenId30=2131165689;

    public static int dimenId31=2131166054;

    public static int dimenId32=2131166055;

    public static int dimenId33=2131166056;

    public static int dimenId34=2131166057;

    public static int dimenId35=2131166058;

    public static int dimenId36=2131166096;

    /**
     * The named fields below are copied from R dimen entries, in declaration order, after all the
     * literals above. A reference to an entry that does not exist fails the build rather than
     * leaving a wrong number.
     */
    public static int edgeMargin=com.fenvaro.assemble.R.dimen.preview_edge_margin;

    public static int itemSpacing=com.fenvaro.assemble.R.dimen.preview_item_spacing;

    public static int menuHeight=com.fenvaro.assemble.R.dimen.preview_menu_height;

    public static int menuTopPadding=com.fenvaro.assemble.R.dimen.preview_menu_top_padding;

    public static int menuBottomPadding=com.fenvaro.assemble.R.dimen.preview_menu_bottom_padding;

    public static int menuGap=com.fenvaro.assemble.R.dimen.preview_menu_gap;

    public static int menuMargin=com.fenvaro.assemble.R.dimen.preview_menu_margin;

    public static int menuSpacingTop=com.fenvaro.assemble.R.dimen.preview_menu_spacing_top;

    public static int menuSpacingBottom=com.fenvaro.assemble.R.dimen.preview_menu_spacing_bottom;

    public static int menuPadding=com.fenvaro.assemble.R.dimen.preview_menu_padding;

    /**
     * preview_center_offset and centerOffset read different R entries, so they are separate values
     * despite their similar names.
     */
    public static int preview_center_offset = com.fenvaro.assemble.R.dimen.preview_center_offset;

    public static int stickerSpacing = com.fenvaro.assemble.R.dimen.sticker_spacing;

    public static int watermark_panel_height = com.fenvaro.assemble.R.dimen.watermark_panel_height;


    /**
     * The five filter fields each read their own R entry. For example, reassigning filterLineWidth
     * at run time leaves filterLineHeight as it was.
     */
    public static int filterItemSpacing = com.fenvaro.assemble.R.dimen.filter_item_spacing;

    public static int filterInnerSpacing = com.fenvaro.assemble.R.dimen.filter_inner_spacing;

    public static int filterOuterSpacing = com.fenvaro.assemble.R.dimen.filter_outer_spacing;

    public static int filterLineWidth = com.fenvaro.assemble.R.dimen.filter_line_width;

    public static int filterLineHeight = com.fenvaro.assemble.R.dimen.filter_line_height;

    /**
     * centerOffset and gridSpacing, like every field here, can be overwritten at run time. A
     * change only reaches code that reads the field after the change.
     */
    public static int centerOffset = com.fenvaro.assemble.R.dimen.beauty_center_offset;

    public static int gridSpacing = com.fenvaro.assemble.R.dimen.beauty_grid_spacing;
}
