/*
 * Holds int values under field names: 282 numbered fields set from literals, followed by named
 * fields copied from the id entries of the app's generated R class. Every field is public, static
 * and not final. Values are assigned in declaration order when the class first initializes, and
 * any code may overwrite one afterwards. Because none is a compile-time constant, each reader
 * fetches the current value at run time. The class is abstract and has only static members, so it
 * is used through its name and cannot be instantiated directly.
 */
package app.callback;

public abstract class ViewIds {


    /**
     * Up to viewId130 the numbered fields come in groups of five whose members step together.
     * viewId1 to viewId5 hold 2131362146, 2131362664, 2131363238, 2131363578 and 2131364005.
     * viewId6 to viewId10 hold the same positions, each raised by one.
     */
    public static int viewId1=2131362146;

    public static int viewId2=2131362664;

    public static int viewId3=2131363238;

    public static int viewId4=2131363578;

    public static int viewId5=2131364005;

    public static int viewId6=2131362147;

    public static int viewId7=2131362665;

    public static int viewId8=2131363239;

    public static int viewId9=2131363579;

    public static int viewId10=2131364006;

    /**
     * Each position rises from group to group, but not always by one. viewId11 is 2131362150,
     * three above viewId6, while viewId12 is 2131362666, one above viewId7.
     */
    public static int viewId11=2131362150;

    public static int viewId12=2131362666;

    public static int viewId13=2131363241;

    public static int viewId14=2131363581;

    public static int viewId15=2131364007;

    public static int viewId16=2131362153;

    public static int viewId17=2131362668;

    public static int viewId18=2131363242;

    public static int viewId19=2131363584;

    public static int viewId20=2131364022;

    public static int viewId21=2131362154;

    public static int viewId22=2131362669;

    public static int viewId23=2131363243;

    public static int viewId24=2131363585;

    public static int viewId25=2131364027;

    public static int viewId26=2131362155;

    public static int viewId27=2131362670;

    public static int viewId28=2131363244;

    public static int viewId29=2131363586;

    public static int viewId30=2131364030;

    public static int viewId31=2131362156;

    public static int viewId32=2131362672;

    public static int viewId33=2131363245;

    public static int viewId34=2131363587;

    public static int viewId35=2131364033;

    /**
     * Gaps between groups can be large: viewId36 is 2131362303, up from 2131362156 at viewId31.
     */
    public static int viewId36=2131362303;

    public static int viewId37=2131362673;

    public static int viewId38=2131363246;

    public static int viewId39=2131363590;

    public static int viewId40=2131364041;

    public static int viewId41=2131362304;

    public static int viewId42=2131362674;

    public static int viewId43=2131363247;

    public static int viewId44=2131363591;

    public static int viewId45=2131364042;

    public static int viewId46=2131362305;

    public static int viewId47=2131362675;

    public static int viewId48=2131363248;

    public static int viewId49=2131363592;

    public static int viewId50=2131364043;

    public static int viewId51=2131362306;

    public static int viewId52=2131362676;

    public static int viewId53=2131363249;

    public static int viewId54=2131363593;

    public static int viewId55=2131364044;

    public static int viewId56=2131362307;

    public static int viewId57=2131362677;

    public static int viewId58=2131363252;

    public static int viewId59=2131363596;

    public static int viewId60=2131364045;

    public static int viewId61=2131362312;

    public static int viewId62=2131362679;

    public static int viewId63=2131363314;

    public static int viewId64=2131363606;

    public static int viewId65=2131364046;

    public static int viewId66=2131362313;

    public static int viewId67=2131362683;

    public static int viewId68=2131363315;

    public static int viewId69=2131363607;

    public static int viewId70=2131364047;

    public static int viewId71=2131362314;

    public static int viewId72=2131362685;

    public static int viewId73=2131363316;

    public static int viewId74=2131363608;

    public static int viewId75=2131364048;

    public static int viewId76=2131362315;

    public static int viewId77=2131362686;

    public static int viewId78=2131363317;

    public static int viewId79=2131363609;

    public static int viewId80=2131364049;

    public static int viewId81=2131362316;

    public static int viewId82=2131362803;

    public static int viewId83=2131363318;

    public static int viewId84=2131363610;

    public static int viewId85=2131364050;

    public static int viewId86=2131362318;

    public static int viewId87=2131362804;

    public static int viewId88=2131363319;

    public static int viewId89=2131363611;

    public static int viewId90=2131364051;

    public static int viewId91=2131362319;

    public static int viewId92=2131362807;

    public static int viewId93=2131363320;

    public static int viewId94=2131363612;

    public static int viewId95=2131364052;

    public static int viewId96=2131362320;

    public static int viewId97=2131362809;

    public static int viewId98=2131363323;

    public static int viewId99=2131363613;

    public static int viewId100=2131364053;

    public static int viewId101=2131362322;

    public static int viewId102=2131362810;

    public static int viewId103=2131363324;

    public static int viewId104=2131363614;

    public static int viewId105=2131364054;

    public static int viewId106=2131362323;

    public static int viewId107=2131362811;

    public static int viewId108=2131363325;

    public static int viewId109=2131363839;

    public static int viewId110=2131364055;

    public static int viewId111=2131362324;

    public static int viewId112=2131362812;

    public static int viewId113=2131363326;

    public static int viewId114=2131363877;

    public static int viewId115=2131364056;

    public static int viewId116=2131362326;

    public static int viewId117=2131362814;

    public static int viewId118=2131363327;

    public static int viewId119=2131363878;

    public static int viewId120=2131364057;

    public static int viewId121=2131362327;

    public static int viewId122=2131362815;

    public static int viewId123=2131363328;

    public static int viewId124=2131363879;

    public static int viewId125=2131364113;

    public static int viewId126=2131362328;

    public static int viewId127=2131362816;

    public static int viewId128=2131363329;

    public static int viewId129=2131363881;

    public static int viewId130=2131364124;

    /**
     * From viewId131 the groups hold six fields instead of five, with a new lowest member first.
     * viewId131 to viewId136 hold 2131362000, 2131362329, 2131362817, 2131363330, 2131363882 and
     * 2131364125. viewId132 follows viewId126 at 2131362328 by one, so the other positions carry
     * on from the five-field groups.
     */
    public static int viewId131=2131362000;

    public static int viewId132=2131362329;

    public static int viewId133=2131362817;

    public static int viewId134=2131363330;

    public static int viewId135=2131363882;

    public static int viewId136=2131364125;

    /**
     * The new lowest position also rises group by group: viewId137 is 2131362087 and viewId143 is
     * 2131362088. The next six-field group starts at viewId137, six fields on from viewId131.
     */
    public static int viewId137=2131362087;

    public static int viewId138=2131362331;

    public static int viewId139=2131362819;

    public static int viewId140=2131363331;

    public static int viewId141=2131363883;

    public static int viewId142=2131364127;

    public static int viewId143=2131362088;

    public static int viewId144=2131362332;

    public static int viewId145=2131362848;

    public static int viewId146=2131363333;

    public static int viewId147=2131363884;

    public static int viewId148=2131364174;

    public static int viewId149=2131362089;

    public static int viewId150=2131362333;

    public static int viewId151=2131362849;

    public static int viewId152=2131363334;

    public static int viewId153=2131363907;

    public static int viewId154=2131364191;

    public static int viewId155=2131362090;

    public static int viewId156=2131362334;

    public static int viewId157=2131362856;

    public static int viewId158=2131363335;

    public static int viewId159=2131363908;

    public static int viewId160=2131364194;

    public static int viewId161=2131362091;

    public static int viewId162=2131362335;

    public static int viewId163=2131362858;

    public static int viewId164=2131363336;

    public static int viewId165=2131363909;

    public static int viewId166=2131364195;

    public static int viewId167=2131362093;

    public static int viewId168=2131362336;

    public static int viewId169=2131362870;

    public static int viewId170=2131363337;

    public static int viewId171=2131363910;

    public static int viewId172=2131364196;

    public static int viewId173=2131362094;

    public static int viewId174=2131362337;

    public static int viewId175=2131362894;

    public static int viewId176=2131363338;

    public static int viewId177=2131363955;

    public static int viewId178=2131364197;

    public static int viewId179=2131362095;

    public static int viewId180=2131362338;

    public static int viewId181=2131362911;

    public static int viewId182=2131363340;

    public static int viewId183=2131363956;

    public static int viewId184=2131364209;

    public static int viewId185=2131362096;

    public static int viewId186=2131362339;

    public static int viewId187=2131362923;

    public static int viewId188=2131363341;

    public static int viewId189=2131363966;

    public static int viewId190=2131364210;

    public static int viewId191=2131362097;

    public static int viewId192=2131362340;

    public static int viewId193=2131362933;

    public static int viewId194=2131363342;

    public static int viewId195=2131363967;

    public static int viewId196=2131364248;

    public static int viewId197=2131362098;

    public static int viewId198=2131362341;

    public static int viewId199=2131363016;

    public static int viewId200=2131363379;

    public static int viewId201=2131363970;

    public static int viewId202=2131364249;

    public static int viewId203=2131362099;

    public static int viewId204=2131362342;

    public static int viewId205=2131363087;

    public static int viewId206=2131363524;

    public static int viewId207=2131363974;

    public static int viewId208=2131364250;

    public static int viewId209=2131362100;

    public static int viewId210=2131362343;

    public static int viewId211=2131363088;

    public static int viewId212=2131363525;

    public static int viewId213=2131363975;

    public static int viewId214=2131364251;

    public static int viewId215=2131362101;

    public static int viewId216=2131362470;

    public static int viewId217=2131363113;

    public static int viewId218=2131363526;

    public static int viewId219=2131363976;

    public static int viewId220=2131364256;

    public static int viewId221=2131362102;

    public static int viewId222=2131362510;

    public static int viewId223=2131363114;

    public static int viewId224=2131363553;

    public static int viewId225=2131363977;

    public static int viewId226=2131364363;

    public static int viewId227=2131362104;

    public static int viewId228=2131362522;

    public static int viewId229=2131363115;

    public static int viewId230=2131363560;

    public static int viewId231=2131363978;

    public static int viewId232=2131364388;

    public static int viewId233=2131362105;

    public static int viewId234=2131362523;

    public static int viewId235=2131363116;

    public static int viewId236=2131363568;

    public static int viewId237=2131363979;

    public static int viewId238=2131364389;

    public static int viewId239=2131362106;

    public static int viewId240=2131362524;

    public static int viewId241=2131363117;

    public static int viewId242=2131363569;

    public static int viewId243=2131363987;

    public static int viewId244=2131364391;

    public static int viewId245=2131362107;

    public static int viewId246=2131362525;

    public static int viewId247=2131363118;

    public static int viewId248=2131363570;

    public static int viewId249=2131363992;

    public static int viewId250=2131364392;

    public static int viewId251=2131362108;

    public static int viewId252=2131362534;

    public static int viewId253=2131363155;

    public static int viewId254=2131363571;

    public static int viewId255=2131363993;

    public static int viewId256=2131364393;

    public static int viewId257=2131362109;

    public static int viewId258=2131362535;

    public static int viewId259=2131363156;

    public static int viewId260=2131363572;

    public static int viewId261=2131363995;

    public static int viewId262=2131364394;

    /**
     * Groups of five return from viewId263, with the highest position dropping out; that position
     * was last seen at viewId262 as 2131364394. viewId263 to viewId267 hold 2131362110,
     * 2131362641, 2131363182, 2131363573 and 2131363997, each just above its position in the group
     * before.
     */
    public static int viewId263=2131362110;

    public static int viewId264=2131362641;

    public static int viewId265=2131363182;

    public static int viewId266=2131363573;

    public static int viewId267=2131363997;

    public static int viewId268=2131362126;

    public static int viewId269=2131362642;

    public static int viewId270=2131363183;

    public static int viewId271=2131363574;

    public static int viewId272=2131363999;

    public static int viewId273=2131362144;

    public static int viewId274=2131362643;

    public static int viewId275=2131363184;

    public static int viewId276=2131363576;

    public static int viewId277=2131364001;

    /**
     * viewId278 begins the last group at 2131362145, one below viewId1's 2131362146. In the
     * closing groups the lowest position climbs toward the value where the first group starts.
     */
    public static int viewId278=2131362145;

    public static int viewId279=2131362644;

    public static int viewId280=2131363185;

    public static int viewId281=2131363577;

    public static int viewId282=2131364003;

    /**
     * The remaining fields are copied from R id entries when the class initializes, in declaration
     * order and after every numbered literal. A reference to an entry that does not exist fails
     * the build.
     */
    public static int tabLeft = com.fenvaro.assemble.R.id.tab_left;

    public static int tabCenter = com.fenvaro.assemble.R.id.tab_center;

    public static int tabRight = com.fenvaro.assemble.R.id.tab_right;

    /**
     * The three water_mark fields use their R entry names unchanged as field names, so a text
     * search for either name finds the other.
     */
    public static int water_mark_recyclerview_close = com.fenvaro.assemble.R.id.water_mark_recyclerview_close;

    public static int water_mark_recyclerview_preview = com.fenvaro.assemble.R.id.water_mark_recyclerview_preview;

    public static int water_mark_img = com.fenvaro.assemble.R.id.water_mark_img;

    /**
     * The preview fields also match their entry names, from preview_back through preview_share.
     */
    public static int preview_back = com.fenvaro.assemble.R.id.preview_back;

    public static int preview_edit = com.fenvaro.assemble.R.id.preview_edit;

    public static int preview_next = com.fenvaro.assemble.R.id.preview_next;

    public static int preview_play = com.fenvaro.assemble.R.id.preview_play;

    /**
     * defaultOption is the one field in this block whose name differs from its entry: it reads
     * photo_edit_effect. A text search on the entry name alone will not find the field.
     */
    public static int defaultOption = com.fenvaro.assemble.R.id.photo_edit_effect;

    public static int preview_share = com.fenvaro.assemble.R.id.preview_share;


    /**
     * The fields from here drop the beauty_ prefix of their R entries; for example, skinRadio
     * reads beauty_skin_radio and tickBtn reads beauty_tick_btn.
     */
    public static int skinRadio = com.fenvaro.assemble.R.id.beauty_skin_radio;

    public static int shapeRadio = com.fenvaro.assemble.R.id.beauty_shape_radio;

    public static int makeupRadio = com.fenvaro.assemble.R.id.beauty_makeup_radio;

    public static int tickBtn = com.fenvaro.assemble.R.id.beauty_tick_btn;

    public static int resetBtn = com.fenvaro.assemble.R.id.beauty_reset_btn;

    public static int undoBtn = com.fenvaro.assemble.R.id.beauty_undo_btn;

    public static int recoverBtn = com.fenvaro.assemble.R.id.beauty_recover_btn;

    /**
     * closeBtn, confirmBtn and applyBtn read three separate entries. Overwriting one at run time
     * changes only that field.
     */
    public static int closeBtn = com.fenvaro.assemble.R.id.beauty_close_btn;

    public static int confirmBtn = com.fenvaro.assemble.R.id.beauty_confirm_btn;

    public static int applyBtn = com.fenvaro.assemble.R.id.beauty_apply_btn;

    public static int hintBtn = com.fenvaro.assemble.R.id.beauty_hint_btn;
}
