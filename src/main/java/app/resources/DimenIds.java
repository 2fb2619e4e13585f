/*
 * Holds int ids from the 0x7f07 block, each equal to the hex number spelled in its field name, so
 * a name and its value can be checked against each other. The class is abstract with no abstract
 * members, so it is not instantiated directly and its fields are read through the class name. The
 * fields are static but not final, so they are not constant expressions: they cannot serve as
 * switch case labels, and every read fetches the current value rather than an inlined copy.
 * Declaration order is not numeric order.
 */
package app.resources;

public abstract class DimenIds {
	
	/**
	 * Worked check: 0x7f070000 is 2131165184 and 0x105 is 261, giving 2131165445.
	 */
	public static int res_7f070105 = 2131165445;

	public static int res_7f070106 = 2131165446;
	
	public static int res_7f070107 = 2131165447;
	
	public static int res_7f07010c = 2131165452;

	public static int res_7f07010d = 2131165453;

	public static int res_7f07010f = 2131165455;
	
	public static int res_7f070110 = 2131165456;
	
	public static int res_7f070114 = 2131165460;

	public static int res_7f070118 = 2131165464;

	public static int res_7f070119 = 2131165465;

	public static int res_7f07011e = 2131165470;

	public static int res_7f070124 = 2131165476;

	public static int res_7f07012d = 2131165485;

	public static int res_7f07012e = 2131165486;

	public static int res_7f070131 = 2131165489;

	public static int res_7f070133 = 2131165491;

	public static int res_7f070134 = 2131165492;

	/**
	 * Seven consecutive ids start here, 0x7f0701f0 to 0x7f0701f6, that is 2131165680 to
	 * 2131165686.
	 */
	public static int res_7f0701f0 = 2131165680;

	public static int res_7f0701f1 = 2131165681;

	public static int res_7f0701f2 = 2131165682;

	public static int res_7f0701f3 = 2131165683;
	
	public static int res_7f0701f4 = 2131165684;

	public static int res_7f0701f5 = 2131165685;

	public static int res_7f0701f6 = 2131165686;

	public static int res_7f0701f9 = 2131165689;

	public static int res_7f0701fd = 2131165693;
	
	public static int res_7f0701ff = 2131165695;
	
	public static int res_7f07020e = 2131165710;
	
	public static int res_7f070231 = 2131165745;

	public static int res_7f070233 = 2131165747;

	public static int res_7f070235 = 2131165749;

	public static int res_7f070236 = 2131165750;

	public static int res_7f070291 = 2131165841;

	public static int res_7f070302 = 2131165954;

	public static int res_7f070303 = 2131165955;

	public static int res_7f070320 = 2131165984;

	public static int res_7f070321 = 2131165985;

	public static int res_7f070324 = 2131165988;

	public static int res_7f070327 = 2131165991;

	public static int res_7f070371 = 2131166065;

	public static int res_7f070372 = 2131166066;

	public static int res_7f070373 = 2131166067;

	public static int res_7f070379 = 2131166073;

	public static int res_7f070381 = 2131166081;

	public static int res_7f070382 = 2131166082;

	public static int res_7f070383 = 2131166083;

	public static int res_7f070384 = 2131166084;

	public static int res_7f070385 = 2131166085;

	public static int res_7f070386 = 2131166086;

	/**
	 * From here the fields are not sorted: 0x38a comes before 0x387, and later the 0x39x ids
	 * alternate with 0x3bx to 0x3dx ids, so a neighbouring line is no guide to a neighbouring
	 * value.
	 */
	public static int res_7f07038a = 2131166090;

	public static int res_7f070387 = 2131166087;

	public static int res_7f07038e = 2131166094;

	public static int res_7f070388 = 2131166088;

	public static int res_7f07038f = 2131166095;

	public static int res_7f070389 = 2131166089;

	public static int res_7f070391 = 2131166097;

	public static int res_7f070392 = 2131166098;

	/**
	 * As an example of the interleaving, 0x3bf is 959, giving 2131166143, and it is declared
	 * between 0x392 (2131166098) and 0x393 (2131166099).
	 */
	public static int res_7f0703bf = 2131166143;

	public static int res_7f070393 = 2131166099;

	public static int res_7f0703c0 = 2131166144;

	public static int res_7f070394 = 2131166100;

	public static int res_7f0703c2 = 2131166146;

	public static int res_7f070396 = 2131166102;

	public static int res_7f0703c6 = 2131166150;

	public static int res_7f070397 = 2131166103;

	public static int res_7f0703c7 = 2131166151;

	public static int res_7f070399 = 2131166105;

	public static int res_7f0703c8 = 2131166152;

	public static int res_7f07039e = 2131166110;

	public static int res_7f0703d3 = 2131166163;

	public static int res_7f07039f = 2131166111;

	public static int res_7f0703d4 = 2131166164;

	public static int res_7f070421 = 2131166241;

	public static int res_7f070426 = 2131166246;

	public static int res_7f07042c = 2131166252;

	/**
	 * 0x451 (2131166289) sits among the 0x42x ids; the 0x43x and 0x44x runs that follow are all
	 * below it.
	 */
	public static int res_7f070451 = 2131166289;

	public static int res_7f07042f = 2131166255;

	public static int res_7f070431 = 2131166257;

	public static int res_7f070435 = 2131166261;

	public static int res_7f070436 = 2131166262;

	public static int res_7f070437 = 2131166263;

	public static int res_7f070438 = 2131166264;

	public static int res_7f070439 = 2131166265;

	public static int res_7f07043a = 2131166266;

	public static int res_7f07043c = 2131166268;

	public static int res_7f070449 = 2131166281;

	public static int res_7f07044a = 2131166282;

	public static int res_7f07044b = 2131166283;

	public static int res_7f07044c = 2131166284;

	/**
	 * Values fall back here to 0x402 and then lower, down to 0x3d5; the last four fields, 0x3d5 to
	 * 0x3d8, continue the 0x3d3 and 0x3d4 pair declared earlier.
	 */
	public static int res_7f070402 = 2131166210;

	public static int res_7f07040d = 2131166221;

	public static int res_7f07040e = 2131166222;

	public static int res_7f0703f0 = 2131166192;

	public static int res_7f07040f = 2131166223;

	public static int res_7f0703ee = 2131166190;

	public static int res_7f0703d5 = 2131166165;

	public static int res_7f0703d6 = 2131166166;

	public static int res_7f0703d7 = 2131166167;

	public static int res_7f0703d8 = 2131166168;


}
