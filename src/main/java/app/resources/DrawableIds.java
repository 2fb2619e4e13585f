/*
 * Holds eight int ids from 0x7f020019 to 0x7f020021, each value the hex number in its name;
 * 0x7f02001d is skipped, so 2130837533 does not appear.
 */
package app.resources;

public abstract class DrawableIds {
	
	public static int res_7f020019 = 2130837529;

	public static int res_7f02001a = 2130837530;

	public static int res_7f02001b = 2130837531;

	public static int res_7f02001c = 2130837532;

	public static int res_7f02001e = 2130837534;

	public static int res_7f02001f = 2130837535;

	public static int res_7f020020 = 2130837536;

	public static int res_7f020021 = 2130837537;
	
}
