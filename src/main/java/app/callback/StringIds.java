/*
 * Holds int values under field names: ninety numbered fields set from literals, then three named
 * fields copied from the app's generated R class. firstItemTitle reads a string entry, and
 * previewDrawable and placeholder both read the same drawable entry. Every field is public, static
 * and not final, so values are assigned in declaration order when the class initializes and any
 * code may overwrite them afterwards. Reads always fetch the current field value rather than a
 * compiled-in constant. The class is abstract with only static members, so it cannot be
 * instantiated directly.
 */
package app.callback;

public abstract class StringIds {


    /**
     * Values alternate between two runs that each rise by one. Odd suffixes start at 2131755237,
     * so stringId1, stringId3 and stringId5 hold 2131755237, 2131755238 and 2131755239. Even
     * suffixes start at 2131755289, so stringId2 and stringId4 hold 2131755289 and 2131755290.
     */
    public static int stringId1=2131755237;

    public static int stringId2=2131755289;

    public static int stringId3=2131755238;

    public static int stringId4=2131755290;

    public static int stringId5=2131755239;

    public static int stringId6=2131755291;

    public static int stringId7=2131755240;

    public static int stringId8=2131755292;

    public static int stringId9=2131755241;

    public static int stringId10=2131755293;

    public static int stringId11=2131755242;

    public static int stringId12=2131755294;

    public static int stringId13=2131755243;

    public static int stringId14=2131755295;

    public static int stringId15=2131755244;

    public static int stringId16=2131755296;

    public static int stringId17=2131755245;

    public static int stringId18=2131755297;

    public static int stringId19=2131755246;

    public static int stringId20=2131755298;

    public static int stringId21=2131755247;

    public static int stringId22=2131755299;

    public static int stringId23=2131755248;

    /**
     * stringId24, at 2131755409, breaks the even run. The odd run carries on with stringId25 at
     * 2131755249, and from there every suffix steps by one up to stringId38 at 2131755262.
     */
    public static int stringId24=2131755409;

    public static int stringId25=2131755249;

    public static int stringId26=2131755250;

    public static int stringId27=2131755251;

    public static int stringId28=2131755252;

    public static int stringId29=2131755253;

    public static int stringId30=2131755254;

    public static int stringId31=2131755255;

    public static int stringId32=2131755256;

    public static int stringId33=2131755257;

    public static int stringId34=2131755258;

    public static int stringId35=2131755259;

    public static int stringId36=2131755260;

    public static int stringId37=2131755261;

    public static int stringId38=2131755262;

    /**
     * From stringId39 the pattern splits again. Even suffixes keep stepping by one, from
     * stringId40 at 2131755263 to stringId90 at 2131755288, which sits just below stringId2's
     * 2131755289. Odd suffixes jump back to 2131755030 and rise unevenly to 2131755236 at
     * stringId89.
     */
    public static int stringId39=2131755030;

    public static int stringId40=2131755263;

    public static int stringId41=2131755031;

    public static int stringId42=2131755264;

    public static int stringId43=2131755037;

    public static int stringId44=2131755265;

    public static int stringId45=2131755050;

    public static int stringId46=2131755266;

    public static int stringId47=2131755053;

    public static int stringId48=2131755267;

    public static int stringId49=2131755056;

    public static int stringId50=2131755268;

    public static int stringId51=2131755059;

    public static int stringId52=2131755269;

    public static int stringId53=2131755062;

    public static int stringId54=2131755270;

    public static int stringId55=2131755064;

    public static int stringId56=2131755271;

    public static int stringId57=2131755065;

    public static int stringId58=2131755272;

    public static int stringId59=2131755066;

    public static int stringId60=2131755273;

    public static int stringId61=2131755067;

    public static int stringId62=2131755274;

    public static int stringId63=2131755068;

    public static int stringId64=2131755275;

    public static int stringId65=2131755069;

    public static int stringId66=2131755276;

    public static int stringId67=2131755070;

    public static int stringId68=2131755277;

    public static int stringId69=2131755071;

    public static int stringId70=2131755278;

    public static int stringId71=2131755072;

    public static int stringId72=2131755279;

    public static int stringId73=2131755073;

    public static int stringId74=2131755280;

    public static int stringId75=2131755095;

    public static int stringId76=2131755281;

    public static int stringId77=2131755103;

    public static int stringId78=2131755282;

    public static int stringId79=2131755135;

    public static int stringId80=2131755283;

    public static int stringId81=2131755136;

    public static int stringId82=2131755284;

    public static int stringId83=2131755137;

    public static int stringId84=2131755285;

    public static int stringId85=2131755139;

    public static int stringId86=2131755286;

    public static int stringId87=2131755140;

    public static int stringId88=2131755287;

    public static int stringId89=2131755236;

    public static int stringId90=2131755288;

    /**
     * firstItemTitle is copied from an R string entry when the class initializes, so it tracks the
     * resources at build time rather than a fixed literal.
     */
    public static int firstItemTitle = com.fenvaro.assemble.R.string.first_item_title;

    /**
     * previewDrawable and placeholder copy the same R entry, so they start equal. They are still
     * separate fields, so reassigning one leaves the other as it was.
     */
    public static int previewDrawable = com.fenvaro.assemble.R.drawable.image_placeholder;

    public static int placeholder = com.fenvaro.assemble.R.drawable.image_placeholder;

}
