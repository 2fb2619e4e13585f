/*
 * Static int identifiers that other code reads by field name. The literal fields are fixed
 * numbers, and the one named field at the end takes a menu item ID from the generated R class when
 * the class initializes. All fields are public, static and not final, so Java does not inline them
 * as compile-time constants into calling classes. Callers read the current value at run time, and
 * any reassignment is seen by every reader.
 */
package app.res;

// Resource IDs Volume D
public abstract class ResourceIdsD {
    /**
     * Declaration order does not matter here. Each field is a separate literal and is always
     * looked up by name, so the interleaved order has no effect on any value.
     */
    public static int id_7F0A0491 = 2131362961;
    public static int id_7F0A0853 = 2131363923;
    public static int id_7F0A0492 = 2131362962;
    public static int id_7F0A08EF = 2131364079;
    public static int id_7F0A0493 = 2131362963;
    public static int id_7F0A08FC = 2131364092;
    public static int id_7F0A0494 = 2131362964;
    public static int id_7F0A0959 = 2131364185;
    public static int id_7F0A0495 = 2131362965;
    public static int id_7F0A095A = 2131364186;
    public static int id_7F0A0496 = 2131362966;
    public static int id_7F0A095F = 2131364191;
    public static int id_7F0A0497 = 2131362967;
    public static int id_7F0A0A22 = 2131364386;
    public static int id_7F0A0498 = 2131362968;
    public static int id_7F0A0A23 = 2131364387;
    public static int id_7F0A04B7 = 2131362999;
    public static int id_7F0A04BB = 2131363003;
    public static int id_7F0A04BC = 2131363004;
    public static int id_7F0A04BD = 2131363005;
    public static int id_7F0A04BF = 2131363007;
    public static int id_7F0A04C2 = 2131363010;
    public static int id_7F0A04C3 = 2131363011;
    public static int id_7F0A04C4 = 2131363012;
    public static int id_7F0A0586 = 2131363206;
    public static int id_7F0A05CB = 2131363275;
    public static int id_7F0A0649 = 2131363401;
    public static int id_7F0A064E = 2131363406;
    public static int id_7F0A069F = 2131363487;
    public static int id_7F0A06BE = 2131363518;
    public static int id_7F0A06BF = 2131363519;
    public static int id_7F0A06ED = 2131363565;
    public static int id_7F0A06FE = 2131363582;
    public static int id_7F0A06FF = 2131363583;
    /**
     * A field added here only needs a unique name. No code in this class checks for a value
     * already used by another field.
     */
    public static int id_7F0A00C8 = 2131361992;
    public static int id_7F0A0704 = 2131363588;
    public static int id_7F0A00E4 = 2131362020;
    public static int id_7F0A0705 = 2131363589;
    public static int id_7F0A00EA = 2131362026;
    public static int id_7F0A070E = 2131363598;
    public static int id_7F0A0102 = 2131362050;
    public static int id_7F0A0715 = 2131363605;
    public static int id_7F0A0107 = 2131362055;
    public static int id_7F0A0720 = 2131363616;
    public static int id_7F0A011C = 2131362076;
    public static int id_7F0A0731 = 2131363633;
    public static int id_7F0A012C = 2131362092;
    public static int id_7F0A0749 = 2131363657;
    public static int id_7F0A0233 = 2131362355;
    public static int id_7F0A074A = 2131363658;
    public static int id_7F0A0234 = 2131362356;
    public static int id_7F0A074B = 2131363659;
    public static int id_7F0A0235 = 2131362357;
    public static int id_7F0A074C = 2131363660;
    public static int id_7F0A0236 = 2131362358;
    public static int id_7F0A074E = 2131363662;
    public static int id_7F0A0237 = 2131362359;
    public static int id_7F0A0754 = 2131363668;
    public static int id_7F0A02A4 = 2131362468;
    public static int id_7F0A075E = 2131363678;
    public static int id_7F0A02B6 = 2131362486;
    public static int id_7F0A075F = 2131363679;
    public static int id_7F0A02C5 = 2131362501;
    public static int id_7F0A0772 = 2131363698;
    public static int id_7F0A039E = 2131362718;
    public static int id_7F0A078D = 2131363725;
    public static int id_7F0A03A1 = 2131362721;
    public static int id_7F0A078E = 2131363726;
    public static int id_7F0A042A = 2131362858;
    public static int id_7F0A078F = 2131363727;
    public static int id_7F0A0456 = 2131362902;
    public static int id_7F0A0792 = 2131363730;
    public static int id_7F0A0457 = 2131362903;
    public static int id_7F0A07D9 = 2131363801;
    public static int id_7F0A0458 = 2131362904;
    public static int id_7F0A084D = 2131363917;
    public static int id_7F0A0459 = 2131362905;
    public static int id_7F0A084E = 2131363918;
    public static int id_7F0A045A = 2131362906;
    public static int id_7F0A084F = 2131363919;
    public static int id_7F0A045B = 2131362907;
    public static int id_7F0A0850 = 2131363920;
    public static int id_7F0A045C = 2131362908;
    public static int id_7F0A0851 = 2131363921;
    public static int id_7F0A0460 = 2131362912;
    public static int id_7F0A0852 = 2131363922;
    // Named ids of the AI detail menu
    public static int helpItem = com.fenvaro.assemble.R.id.help_item;
}
