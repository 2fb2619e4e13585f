/*
 * Holds integer ids for text as mutable public static fields: four groups of literal values and
 * one group copied from the generated R.string class. BeautyPresets reads the two label groups.
 * Each face-shape slider takes its label from the Text Lower group, and each toggle takes its
 * label from the App Texts group. Within each group the literal values form rising runs, so a
 * duplicated or mistyped number shows up when compared with its neighbours. Because nothing is
 * final, reassigning a field changes the label that the next getBeautyParams or getColorParams
 * call builds.
 */
package app.beauty;

/**
 * Declared abstract with no declared constructor or methods, so it is used only through its static
 * fields, though subclassing is still possible.
 */
public abstract class TextIds {
    //<editor-fold desc="Text Slot">

    public static int text7f140446 = 2132018246;
    /**
     * The first four slot fields hold 2132018246 to 2132018249, continuing directly from the Text
     * Slot Lower run that ends at 2132018245.
     */
    public static int text7f140447 = 2132018247;
    public static int text7f140448 = 2132018248;
    public static int text7f140449 = 2132018249;

    /**
     * Here declaration order and value order differ: 2132018251 comes first, then 2132018254,
     * 2132018252 and 2132018253. Read the values rather than the order of lines when matching
     * these to anything else.
     */
    public static int text7f14044b = 2132018251;
    public static int text7f14044e = 2132018254;
    public static int text7f14044c = 2132018252;
    public static int text7f14044d = 2132018253;
    /**
     * From here the fields alternate between two rising runs. The first holds 2132018197 to
     * 2132018204 and then 2132018209 to 2132018218. The second holds 2132018260 to 2132018277.
     * Each run has eighteen values, so every pair of adjacent lines takes the next value from each
     * run.
     */
    public static int text7f140415 = 2132018197;
    public static int text7f140454 = 2132018260;
    public static int text7f140416 = 2132018198;
    public static int text7f140455 = 2132018261;
    public static int text7f140417 = 2132018199;
    public static int text7f140456 = 2132018262;
    public static int text7f140418 = 2132018200;
    public static int text7f140457 = 2132018263;
    public static int text7f140419 = 2132018201;
    public static int text7f140458 = 2132018264;
    public static int text7f14041a = 2132018202;
    public static int text7f140459 = 2132018265;
    public static int text7f14041b = 2132018203;
    public static int text7f14045a = 2132018266;
    public static int text7f14041c = 2132018204;
    public static int text7f14045b = 2132018267;
    public static int text7f140421 = 2132018209;
    public static int text7f14045c = 2132018268;
    public static int text7f140422 = 2132018210;
    public static int text7f14045d = 2132018269;
    public static int text7f140423 = 2132018211;
    public static int text7f14045e = 2132018270;
    public static int text7f140424 = 2132018212;
    public static int text7f14045f = 2132018271;
    public static int text7f140425 = 2132018213;
    public static int text7f140460 = 2132018272;
    public static int text7f140426 = 2132018214;
    public static int text7f140461 = 2132018273;
    public static int text7f140427 = 2132018215;
    public static int text7f140462 = 2132018274;
    public static int text7f140428 = 2132018216;
    public static int text7f140463 = 2132018275;
    public static int text7f140429 = 2132018217;
    public static int text7f140464 = 2132018276;
    public static int text7f14042a = 2132018218;
    public static int text7f140465 = 2132018277;

    //</editor-fold>
    //<editor-fold desc="Text Slot Lower">

    public static int text7f14042b = 2132018219;
    /**
     * Together with the field above, the alternation carries on for five more pairs: the first run
     * resumes at 2132018219 and reaches 2132018223, while the second runs from 2132018278 to
     * 2132018282.
     */
    public static int text7f140466 = 2132018278;
    public static int text7f14042c = 2132018220;
    public static int text7f140467 = 2132018279;
    public static int text7f14042d = 2132018221;
    public static int text7f140468 = 2132018280;
    public static int text7f14042e = 2132018222;
    public static int text7f140469 = 2132018281;
    public static int text7f14042f = 2132018223;
    public static int text7f14046a = 2132018282;
    /**
     * After the pairs, a single rising run starts at 2132018224 and climbs to 2132018245, and the
     * Text Slot group then continues from 2132018246.
     */
    public static int text7f140430 = 2132018224;
    public static int text7f140431 = 2132018225;
    public static int text7f140433 = 2132018227;
    public static int text7f140434 = 2132018228;
    public static int text7f140435 = 2132018229;
    public static int text7f140436 = 2132018230;
    public static int text7f140437 = 2132018231;
    public static int text7f140438 = 2132018232;
    public static int text7f140439 = 2132018233;
    public static int text7f14043a = 2132018234;
    public static int text7f14043b = 2132018235;
    public static int text7f14043c = 2132018236;
    public static int text7f14043d = 2132018237;
    public static int text7f14043e = 2132018238;
    public static int text7f14043f = 2132018239;
    public static int text7f140440 = 2132018240;
    public static int text7f140441 = 2132018241;
    public static int text7f140442 = 2132018242;
    public static int text7f140443 = 2132018243;
    public static int text7f140444 = 2132018244;
    public static int text7f140445 = 2132018245;

    //</editor-fold>
    //<editor-fold desc="Text Lower">

    public static int browHeightLabel = 2132017502;
    /**
     * The face-shape labels are declared mostly in alphabetical order and rise by one per field as
     * read down the list, starting from browHeightLabel at 2132017502, so browSpaceLabel is
     * 2132017503. The only break is between foreheadLabel (2132017520) and longNoseLabel
     * (2132017522).
     */
    public static int browSpaceLabel = 2132017503;
    public static int browThickLabel = 2132017504;
    public static int canthusLabel = 2132017505;
    public static int cheekNarrowLabel = 2132017506;
    public static int cheekShortLabel = 2132017507;
    public static int cheekSmallLabel = 2132017508;
    public static int cheekThinningLabel = 2132017509;
    public static int cheekVLabel = 2132017510;
    public static int cheekbonesLabel = 2132017511;
    public static int chinLabel = 2132017512;
    public static int eyeCircleLabel = 2132017513;
    public static int eyeEnlargingLabel = 2132017514;
    public static int eyeHeightLabel = 2132017515;
    public static int eyeLidLabel = 2132017516;
    public static int eyeRotateLabel = 2132017517;
    public static int eyeSpaceLabel = 2132017518;
    public static int faceThreedLabel = 2132017519;
    public static int foreheadLabel = 2132017520;
    public static int longNoseLabel = 2132017522;
    public static int lowerJawLabel = 2132017523;
    public static int mouthLabel = 2132017524;
    public static int noseLabel = 2132017525;
    public static int philtrumLabel = 2132017526;
    public static int smileLabel = 2132017527;

    /**
     * lipThickLabel is declared apart from the others, yet it holds 2132017521. That completes the
     * unbroken span 2132017502 to 2132017527 for the 26 labels that getBeautyParams uses.
     */
    public static int lipThickLabel = 2132017521;

    //</editor-fold>
    //<editor-fold desc="App Texts">

    public static int blurLabel = 2132017529;
    /**
     * The eight toggle labels fill 2132017529 to 2132017536, but they are declared alphabetically.
     * As a result, redLevelLabel's 2132017532 appears after nasolabialLabel and pouchLabel rather
     * than before them.
     */
    public static int colorLevelLabel = 2132017530;
    public static int eyeBrightLabel = 2132017531;
    public static int nasolabialLabel = 2132017533;
    public static int pouchLabel = 2132017534;
    public static int redLevelLabel = 2132017532;
    public static int sharpenLabel = 2132017535;
    public static int toothWhitenLabel = 2132017536;
    //</editor-fold>

    public static int origin = com.fenvaro.assemble.R.string.fu_filter_label_origin;
    /**
     * These copy R.string values when TextIds is initialised. categoryFeatured has no drawable or
     * dimension field of the same name, while the other ten category fields share the names used
     * in DrawableIds and DimenIds.
     */
    public static int categoryFeatured = com.fenvaro.assemble.R.string.fu_filter_category_featured;
    public static int categoryZiran = com.fenvaro.assemble.R.string.fu_filter_category_ziran;
    public static int categoryZhiganhui = com.fenvaro.assemble.R.string.fu_filter_category_zhiganhui;
    public static int categoryMitao = com.fenvaro.assemble.R.string.fu_filter_category_mitao;
    public static int categoryBailiang = com.fenvaro.assemble.R.string.fu_filter_category_bailiang;
    public static int categoryFennen = com.fenvaro.assemble.R.string.fu_filter_category_fennen;
    public static int categoryLengsediao = com.fenvaro.assemble.R.string.fu_filter_category_lengsediao;
    public static int categoryNuansediao = com.fenvaro.assemble.R.string.fu_filter_category_nuansediao;
    public static int categoryXiaoqingxin = com.fenvaro.assemble.R.string.fu_filter_category_xiaoqingxin;
    public static int categoryHeibai = com.fenvaro.assemble.R.string.fu_filter_category_heibai;
    public static int categoryGexing = com.fenvaro.assemble.R.string.fu_filter_category_gexing;
    /**
     * Each base name gets a label ending in 1 here, in the same order as the category fields
     * above.
     */
    public static int ziran1 = com.fenvaro.assemble.R.string.fu_filter_label_ziran1;
    public static int zhiganhui1 = com.fenvaro.assemble.R.string.fu_filter_label_zhiganhui1;
    public static int mitao1 = com.fenvaro.assemble.R.string.fu_filter_label_mitao1;
    public static int bailiang1 = com.fenvaro.assemble.R.string.fu_filter_label_bailiang1;
    public static int fennen1 = com.fenvaro.assemble.R.string.fu_filter_label_fennen1;
    public static int lengsediao1 = com.fenvaro.assemble.R.string.fu_filter_label_lengsediao1;
    public static int nuansediao1 = com.fenvaro.assemble.R.string.fu_filter_label_nuansediao1;
    public static int xiaoqingxin1 = com.fenvaro.assemble.R.string.fu_filter_label_xiaoqingxin1;
    public static int heibai1 = com.fenvaro.assemble.R.string.fu_filter_label_heibai1;
    public static int gexing1 = com.fenvaro.assemble.R.string.fu_filter_label_gexing1;
    /**
     * The numbered variants follow, grouped by base name in that same order. Each field's suffix
     * matches the R.string name it copies; for example, lengsediao11 copies the entry ending in
     * lengsediao11. Do not read the suffix as a count or an index.
     */
    public static int ziran2 = com.fenvaro.assemble.R.string.fu_filter_label_ziran2;
    public static int ziran3 = com.fenvaro.assemble.R.string.fu_filter_label_ziran3;
    public static int ziran4 = com.fenvaro.assemble.R.string.fu_filter_label_ziran4;
    public static int ziran5 = com.fenvaro.assemble.R.string.fu_filter_label_ziran5;
    public static int ziran6 = com.fenvaro.assemble.R.string.fu_filter_label_ziran6;
    public static int ziran7 = com.fenvaro.assemble.R.string.fu_filter_label_ziran7;
    public static int ziran8 = com.fenvaro.assemble.R.string.fu_filter_label_ziran8;
    public static int zhiganhui2 = com.fenvaro.assemble.R.string.fu_filter_label_zhiganhui2;
    public static int zhiganhui3 = com.fenvaro.assemble.R.string.fu_filter_label_zhiganhui3;
    public static int zhiganhui4 = com.fenvaro.assemble.R.string.fu_filter_label_zhiganhui4;
    public static int zhiganhui5 = com.fenvaro.assemble.R.string.fu_filter_label_zhiganhui5;
    public static int zhiganhui6 = com.fenvaro.assemble.R.string.fu_filter_label_zhiganhui6;
    public static int zhiganhui7 = com.fenvaro.assemble.R.string.fu_filter_label_zhiganhui7;
    public static int zhiganhui8 = com.fenvaro.assemble.R.string.fu_filter_label_zhiganhui8;
    public static int mitao2 = com.fenvaro.assemble.R.string.fu_filter_label_mitao2;
    public static int mitao3 = com.fenvaro.assemble.R.string.fu_filter_label_mitao3;
    public static int mitao4 = com.fenvaro.assemble.R.string.fu_filter_label_mitao4;
    public static int mitao5 = com.fenvaro.assemble.R.string.fu_filter_label_mitao5;
    public static int mitao6 = com.fenvaro.assemble.R.string.fu_filter_label_mitao6;
    public static int mitao7 = com.fenvaro.assemble.R.string.fu_filter_label_mitao7;
    public static int mitao8 = com.fenvaro.assemble.R.string.fu_filter_label_mitao8;
    public static int bailiang2 = com.fenvaro.assemble.R.string.fu_filter_label_bailiang2;
    public static int bailiang3 = com.fenvaro.assemble.R.string.fu_filter_label_bailiang3;
    public static int bailiang4 = com.fenvaro.assemble.R.string.fu_filter_label_bailiang4;
    public static int bailiang5 = com.fenvaro.assemble.R.string.fu_filter_label_bailiang5;
    public static int bailiang6 = com.fenvaro.assemble.R.string.fu_filter_label_bailiang6;
    public static int bailiang7 = com.fenvaro.assemble.R.string.fu_filter_label_bailiang7;
    public static int fennen2 = com.fenvaro.assemble.R.string.fu_filter_label_fennen2;
    public static int fennen3 = com.fenvaro.assemble.R.string.fu_filter_label_fennen3;
    public static int fennen5 = com.fenvaro.assemble.R.string.fu_filter_label_fennen5;
    public static int fennen6 = com.fenvaro.assemble.R.string.fu_filter_label_fennen6;
    public static int fennen7 = com.fenvaro.assemble.R.string.fu_filter_label_fennen7;
    public static int fennen8 = com.fenvaro.assemble.R.string.fu_filter_label_fennen8;
    public static int lengsediao2 = com.fenvaro.assemble.R.string.fu_filter_label_lengsediao2;
    public static int lengsediao3 = com.fenvaro.assemble.R.string.fu_filter_label_lengsediao3;
    public static int lengsediao4 = com.fenvaro.assemble.R.string.fu_filter_label_lengsediao4;
    public static int lengsediao7 = com.fenvaro.assemble.R.string.fu_filter_label_lengsediao7;
    public static int lengsediao8 = com.fenvaro.assemble.R.string.fu_filter_label_lengsediao8;
    public static int lengsediao11 = com.fenvaro.assemble.R.string.fu_filter_label_lengsediao11;
    public static int nuansediao2 = com.fenvaro.assemble.R.string.fu_filter_label_nuansediao2;
    public static int xiaoqingxin3 = com.fenvaro.assemble.R.string.fu_filter_label_xiaoqingxin3;
    public static int xiaoqingxin4 = com.fenvaro.assemble.R.string.fu_filter_label_xiaoqingxin4;
    public static int xiaoqingxin6 = com.fenvaro.assemble.R.string.fu_filter_label_xiaoqingxin6;
    public static int heibai2 = com.fenvaro.assemble.R.string.fu_filter_label_heibai2;
    public static int heibai3 = com.fenvaro.assemble.R.string.fu_filter_label_heibai3;
    public static int heibai4 = com.fenvaro.assemble.R.string.fu_filter_label_heibai4;
    public static int gexing2 = com.fenvaro.assemble.R.string.fu_filter_label_gexing2;
    public static int gexing3 = com.fenvaro.assemble.R.string.fu_filter_label_gexing3;
    public static int gexing4 = com.fenvaro.assemble.R.string.fu_filter_label_gexing4;
    public static int gexing5 = com.fenvaro.assemble.R.string.fu_filter_label_gexing5;
    public static int gexing7 = com.fenvaro.assemble.R.string.fu_filter_label_gexing7;
    public static int gexing10 = com.fenvaro.assemble.R.string.fu_filter_label_gexing10;
    public static int gexing11 = com.fenvaro.assemble.R.string.fu_filter_label_gexing11;
}
