/*
 * Static int identifiers that other code reads by field name. The literal fields hold fixed
 * numbers. The named fields at the end take string IDs from the generated R class when the class
 * first initializes. All fields are public, static and not final, so calling classes read the
 * current value at run time rather than a compiled-in copy.
 */
package app.res;

// Resource IDs Volume H
public abstract class ResourceIdsH {
    /**
     * The fields come in interleaved pairs from two name ranges. Only the name is used for lookup,
     * so this order has no effect on any value.
     */
    public static int id_7F140086 = 2132017286;
    public static int id_7F1400BA = 2132017338;
    public static int id_7F140087 = 2132017287;
    public static int id_7F1400BB = 2132017339;
    public static int id_7F140088 = 2132017288;
    public static int id_7F1400BC = 2132017340;
    public static int id_7F140089 = 2132017289;
    public static int id_7F1400DB = 2132017371;
    public static int id_7F14008A = 2132017290;
    public static int id_7F1400DC = 2132017372;
    public static int id_7F14008B = 2132017291;
    public static int id_7F1400DF = 2132017375;
    public static int id_7F14008C = 2132017292;
    public static int id_7F1400E0 = 2132017376;
    public static int id_7F14008D = 2132017293;
    public static int id_7F1400E1 = 2132017377;
    public static int id_7F14008E = 2132017294;
    public static int id_7F1400E2 = 2132017378;
    public static int id_7F14008F = 2132017295;
    public static int id_7F1400EA = 2132017386;
    public static int id_7F140090 = 2132017296;
    public static int id_7F1400F7 = 2132017399;
    public static int id_7F140091 = 2132017297;
    public static int id_7F1400F9 = 2132017401;
    public static int id_7F140092 = 2132017298;
    public static int id_7F14010C = 2132017420;
    public static int id_7F140093 = 2132017299;
    public static int id_7F14010F = 2132017423;
    public static int id_7F140094 = 2132017300;
    public static int id_7F140111 = 2132017425;
    public static int id_7F140095 = 2132017301;
    public static int id_7F140115 = 2132017429;
    public static int id_7F140096 = 2132017302;
    public static int id_7F140117 = 2132017431;
    public static int id_7F140097 = 2132017303;
    public static int id_7F140118 = 2132017432;
    public static int id_7F140098 = 2132017304;
    public static int id_7F14011E = 2132017438;
    public static int id_7F140099 = 2132017305;
    public static int id_7F140125 = 2132017445;
    public static int id_7F14009A = 2132017306;
    public static int id_7F140126 = 2132017446;
    public static int id_7F14009B = 2132017307;
    public static int id_7F140127 = 2132017447;
    public static int id_7F14009C = 2132017308;
    public static int id_7F140128 = 2132017448;
    public static int id_7F14009D = 2132017309;
    public static int id_7F14012E = 2132017454;
    public static int id_7F14009E = 2132017310;
    public static int id_7F140131 = 2132017457;
    public static int id_7F14009F = 2132017311;
    public static int id_7F140139 = 2132017465;
    /**
     * Names from a third, lower range start appearing here within the same interleaving. As above,
     * position in the class does not affect the value.
     */
    public static int id_7F140026 = 2132017190;
    public static int id_7F1400A0 = 2132017312;
    public static int id_7F14013A = 2132017466;
    public static int id_7F14002A = 2132017194;
    public static int id_7F1400A1 = 2132017313;
    public static int id_7F14013C = 2132017468;
    public static int id_7F14002E = 2132017198;
    public static int id_7F1400A2 = 2132017314;
    public static int id_7F14013D = 2132017469;
    public static int id_7F140030 = 2132017200;
    public static int id_7F1400A3 = 2132017315;
    public static int id_7F14013E = 2132017470;
    public static int id_7F140037 = 2132017207;
    public static int id_7F1400A4 = 2132017316;
    public static int id_7F14003E = 2132017214;
    public static int id_7F1400A5 = 2132017317;
    public static int id_7F140059 = 2132017241;
    public static int id_7F1400A6 = 2132017318;
    public static int id_7F14005B = 2132017243;
    public static int id_7F1400A7 = 2132017319;
    public static int id_7F14005C = 2132017244;
    public static int id_7F1400A8 = 2132017320;
    public static int id_7F14005E = 2132017246;
    public static int id_7F1400A9 = 2132017321;
    public static int id_7F14006D = 2132017261;
    public static int id_7F1400AA = 2132017322;
    public static int id_7F14006E = 2132017262;
    public static int id_7F1400AB = 2132017323;
    public static int id_7F14006F = 2132017263;
    public static int id_7F1400AC = 2132017324;
    public static int id_7F140071 = 2132017265;
    public static int id_7F1400AD = 2132017325;
    public static int id_7F140072 = 2132017266;
    public static int id_7F1400AE = 2132017326;
    public static int id_7F140073 = 2132017267;
    public static int id_7F1400AF = 2132017327;
    public static int id_7F140074 = 2132017268;
    public static int id_7F1400B0 = 2132017328;
    public static int id_7F14007D = 2132017277;
    public static int id_7F1400B1 = 2132017329;
    public static int id_7F14007E = 2132017278;
    public static int id_7F1400B2 = 2132017330;
    public static int id_7F14007F = 2132017279;
    public static int id_7F1400B3 = 2132017331;
    public static int id_7F140080 = 2132017280;
    public static int id_7F1400B4 = 2132017332;
    public static int id_7F140081 = 2132017281;
    public static int id_7F1400B5 = 2132017333;
    public static int id_7F140082 = 2132017282;
    public static int id_7F1400B6 = 2132017334;
    public static int id_7F140083 = 2132017283;
    public static int id_7F1400B7 = 2132017335;
    public static int id_7F140084 = 2132017284;
    public static int id_7F1400B8 = 2132017336;
    public static int id_7F140085 = 2132017285;
    public static int id_7F1400B9 = 2132017337;
    // Named strings of the AI screens
    public static int defaultTitle = com.fenvaro.assemble.R.string.ai_detail_default_title;
    /**
     * Each named field holds only a resource ID. Callers resolve the text and fill any
     * placeholders through the platform's resource lookup.
     */
    public static int generateCostFormat = com.fenvaro.assemble.R.string.ai_generate_cost_format;
    public static int generatingTip = com.fenvaro.assemble.R.string.ai_generating_tip;
    public static int permissionDeniedTip = com.fenvaro.assemble.R.string.ai_permission_denied_tip;
    public static int selectAllSlotsTip = com.fenvaro.assemble.R.string.ai_select_all_slots_tip;
    /**
     * These two fields follow the same rule as the entries above them: they copy the ID from R
     * once, at class initialization.
     */
    public static int saveFailed = com.fenvaro.assemble.R.string.save_failed;
    public static int savedToPath = com.fenvaro.assemble.R.string.saved_to_path;
}
