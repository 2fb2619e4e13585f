/*
 * Holds int ids from the 0x7f0d block, declared in rising order, each value equal to the hex
 * number spelled in its field name; they fall into three runs with small gaps.
 */
package app.resources;

public abstract class StringIds {
	
	/**
	 * The first run covers 0x0b8 to 0x0c6; 0x7f0d0000 is 2131558400, so 0xb8 (184) gives
	 * 2131558584.
	 */
	public static int res_7f0d00b8 = 2131558584;
	
	public static int res_7f0d00b9 = 2131558585;
	
	public static int res_7f0d00bc = 2131558588;
	
	public static int res_7f0d00bd = 2131558589;
	
	public static int res_7f0d00bf = 2131558591;

	public static int res_7f0d00c0 = 2131558592;

	public static int res_7f0d00c1 = 2131558593;

	public static int res_7f0d00c2 = 2131558594;

	public static int res_7f0d00c3 = 2131558595;

	public static int res_7f0d00c4 = 2131558596;

	public static int res_7f0d00c5 = 2131558597;

	public static int res_7f0d00c6 = 2131558598;

	/**
	 * The second run covers 0x1f3 to 0x1f9 (2131558899 to 2131558905) and leaves out 0x1f6.
	 */
	public static int res_7f0d01f3 = 2131558899;

	public static int res_7f0d01f4 = 2131558900;

	public static int res_7f0d01f5 = 2131558901;

	public static int res_7f0d01f7 = 2131558903;

	public static int res_7f0d01f8 = 2131558904;

	public static int res_7f0d01f9 = 2131558905;

	/**
	 * The third run covers 0x204 to 0x21d; its last four ids, 0x21a to 0x21d, are consecutive.
	 */
	public static int res_7f0d0204 = 2131558916;

	public static int res_7f0d0205 = 2131558917;

	public static int res_7f0d0206 = 2131558918;

	public static int res_7f0d0208 = 2131558920;

	public static int res_7f0d020a = 2131558922;

	public static int res_7f0d020d = 2131558925;

	public static int res_7f0d020e = 2131558926;

	public static int res_7f0d0213 = 2131558931;

	public static int res_7f0d0214 = 2131558932;

	public static int res_7f0d021a = 2131558938;
	
	public static int res_7f0d021b = 2131558939;
	
	public static int res_7f0d021c = 2131558940;
	
	public static int res_7f0d021d = 2131558941;

}
