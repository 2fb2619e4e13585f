/*
 * Holds sixteen int ids from the 0x7f06 block, each value equal to the hex number in its field
 * name; for example, 0x7f0600d8 is 2131099864.
 */
package app.resources;

public abstract class ColorIds {
	
	public static int res_7f0600d8 = 2131099864;

	public static int res_7f0600f4 = 2131099892;

	public static int res_7f0600f8 = 2131099896;

	public static int res_7f0600f9 = 2131099897;

	public static int res_7f0600fa = 2131099898;

	public static int res_7f0600fb = 2131099899;

	/**
	 * Values jump from 0x7f0600fb to here; this field and the next four run without gaps, from
	 * 2131100735 to 2131100739.
	 */
	public static int res_7f06043f = 2131100735;

	public static int res_7f060440 = 2131100736;

	public static int res_7f060441 = 2131100737;

	public static int res_7f060442 = 2131100738;

	public static int res_7f060443 = 2131100739;

	public static int res_7f060449 = 2131100745;

	public static int res_7f060467 = 2131100775;

	public static int res_7f060482 = 2131100802;

	public static int res_7f060483 = 2131100803;

	public static int res_7f060486 = 2131100806;
	

}
