/*
 * Holds three int ids, each value equal to the hex number in its field name.
 */
package app.resources;

public abstract class IntegerIds {
	
	public static int res_7f0b0002 = 2131427330;
	public static int res_7f0b002a = 2131427370;
	public static int res_7f0b0036 = 2131427382;
	
}
