package app.res;

// Resource IDs Volume F
public abstract class ResourceIdsF {
    /**
     * 0x7F0F000B equals 2131689483, so the value matches the name.
     */
    public static int id_7F0F000B = 2131689483;
    // Named menu of the AI detail screen
    public static int detailMenu = com.fenvaro.assemble.R.menu.ai_detail_menu;
}
