/*
 * Holds int ids from the 0x7f0a block, each equal to the hex number spelled in its field name;
 * 0x7f0a0000 is 2131361792. The fields follow no numeric order, so numerically adjacent ids, such
 * as 0x611 to 0x616, are spread across the class. The fields are static and not final, so they
 * cannot serve as switch case labels.
 */
package app.resources;

public abstract class ViewIds {
	
	/**
	 * Worked check: 0x614 is 1556, and 2131361792 + 1556 = 2131363348.
	 */
	public static int res_7f0a0614 = 2131363348;

	/**
	 * Smallest value in the class: 0x229 is 553, giving 2131362345.
	 */
	public static int res_7f0a0229 = 2131362345;
	
	public static int res_7f0a0611 = 2131363345;
	
	public static int res_7f0a09f2 = 2131364338;
	
	public static int res_7f0a0770 = 2131363696;

	public static int res_7f0a04d0 = 2131363024;
	
	public static int res_7f0a0616 = 2131363350;

	public static int res_7f0a05ca = 2131363274;
	
	public static int res_7f0a067f = 2131363455;
	
	/**
	 * 0x63e to 0x643 form a complete run, 2131363390 to 2131363395, though they are declared out
	 * of order.
	 */
	public static int res_7f0a0643 = 2131363395;
	
	public static int res_7f0a063e = 2131363390;

	public static int res_7f0a063f = 2131363391;
	
	public static int res_7f0a02bb = 2131362491;

	public static int res_7f0a0642 = 2131363394;

	public static int res_7f0a0279 = 2131362425;

	public static int res_7f0a05e9 = 2131363305;

	public static int res_7f0a0613 = 2131363347;

	public static int res_7f0a0615 = 2131363349;

	public static int res_7f0a0640 = 2131363392;

	public static int res_7f0a0612 = 2131363346;

	public static int res_7f0a0641 = 2131363393;

	public static int res_7f0a0936 = 2131364150;

	public static int res_7f0a02f5 = 2131362549;

    public static int res_7f0a07e3 = 2131363811;

	public static int res_7f0a0451 = 2131362897;

	public static int res_7f0a0626 = 2131363366;

	/**
	 * Every id from 0x680 to 0x68c is present somewhere in the class, 2131363456 to 2131363468,
	 * declared in no fixed order.
	 */
	public static int res_7f0a0682 = 2131363458;

	public static int res_7f0a0681 = 2131363457;

	public static int res_7f0a0680 = 2131363456;

	public static int res_7f0a05eb = 2131363307;

	/**
	 * The ids 0x92c and 0x92d, then 0x933 to 0x938, are the 0x9xx ids apart from 0x977 and 0x9f2;
	 * together with 0xa13 they are the highest values.
	 */
	public static int res_7f0a092c = 2131364140;

	public static int res_7f0a05e7 = 2131363303;

	public static int res_7f0a05ec = 2131363308;

    public static int res_7f0a0934 = 2131364148;

	public static int res_7f0a0937 = 2131364151;

	public static int res_7f0a027d = 2131362429;

	public static int res_7f0a068a = 2131363466;

	public static int res_7f0a0686 = 2131363462;

	public static int res_7f0a0855 = 2131363925;
	
	public static int res_7f0a0688 = 2131363464;
	
	public static int res_7f0a0619 = 2131363353;
	
	public static int res_7f0a061a = 2131363354;

	public static int res_7f0a02f2 = 2131362546;

	public static int res_7f0a061b = 2131363355;

	public static int res_7f0a0935 = 2131364149;
	
	public static int res_7f0a0624 = 2131363364;
	
    public static int res_7f0a061c = 2131363356;
    
	public static int res_7f0a0685 = 2131363461;

	public static int res_7f0a0623 = 2131363363;

	public static int res_7f0a0622 = 2131363362;

	public static int res_7f0a0620 = 2131363360;
	
	public static int res_7f0a092d = 2131364141;
	
	public static int res_7f0a0938 = 2131364152;
	
	public static int res_7f0a0977 = 2131364215;

    public static int res_7f0a0684 = 2131363460;
    
    public static int res_7f0a0625 = 2131363365;
	
	public static int res_7f0a02c9 = 2131362505;
	
	public static int res_7f0a0854 = 2131363924;
	
	public static int res_7f0a02f4 = 2131362548;
	
	public static int res_7f0a0687 = 2131363463;
	
	public static int res_7f0a068c = 2131363468;

	/**
	 * From here to the end the values rise, from 0x5c3 up to 0xa13.
	 */
	public static int res_7f0a05c3 = 2131363267;

	public static int res_7f0a05c4 = 2131363268;

	public static int res_7f0a05c5 = 2131363269;

	public static int res_7f0a05c8 = 2131363272;

	public static int res_7f0a05cc = 2131363276;

	public static int res_7f0a05ce = 2131363278;

	public static int res_7f0a05d6 = 2131363286;

	public static int res_7f0a05ea = 2131363306;

	public static int res_7f0a0683 = 2131363459;

	public static int res_7f0a0689 = 2131363465;

	public static int res_7f0a068b = 2131363467;

	public static int res_7f0a0933 = 2131364147;

	/**
	 * Largest value in the class: 0xa13 is 2579, giving 2131364371.
	 */
	public static int res_7f0a0a13 = 2131364371;
}
