package app.res;

// Resource IDs Volume G
public abstract class ResourceIdsG {
    /**
     * 0x7F100077 equals 2131755127, so the value matches the name.
     */
    public static int id_7F100077 = 2131755127;
    // Named drawable of the AI points cost
    public static int pointsIcon = com.fenvaro.assemble.R.drawable.ai_points_icon;
}
