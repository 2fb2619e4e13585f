/*
 * Static int identifiers that other code reads by field name. The literal fields hold numbers
 * fixed here. The named fields at the end copy dimension IDs from the generated R class when this
 * class initializes.
 */
package app.res;

// Resource IDs Volume B
public abstract class ResourceIdsB {
    public static int id_7F07005A = 2131165274;
    public static int id_7F07005C = 2131165276;
    public static int id_7F07005D = 2131165277;
    public static int id_7F07005E = 2131165278;
    public static int id_7F070060 = 2131165280;
    public static int id_7F070062 = 2131165282;
    public static int id_7F070063 = 2131165283;
    public static int id_7F070065 = 2131165285;
    public static int id_7F070066 = 2131165286;
    public static int id_7F070067 = 2131165287;
    public static int id_7F070068 = 2131165288;
    public static int id_7F07006A = 2131165290;
    public static int id_7F07006B = 2131165291;
    public static int id_7F07006C = 2131165292;
    public static int id_7F07006D = 2131165293;
    public static int id_7F070070 = 2131165296;
    // Named dimens of the AI detail lists
    public static int listPadding = com.fenvaro.assemble.R.dimen.ai_detail_list_padding;
    /**
     * Like listPadding, these fields are not final. A reassignment anywhere changes the value for
     * every later reader, and the values in R stay the same.
     */
    public static int listSpacing = com.fenvaro.assemble.R.dimen.ai_detail_list_spacing;
    public static int slotPadding = com.fenvaro.assemble.R.dimen.ai_detail_slot_padding;
    public static int slotSpacing = com.fenvaro.assemble.R.dimen.ai_detail_slot_spacing;
}
