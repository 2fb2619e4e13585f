/*
 * Holds four int ids whose values equal the hexadecimal numbers spelled in their field names,
 * 0x7f01003f to 0x7f010042, so 2130772031 to 2130772034.
 */
package app.resources;

public abstract class AttrIds {
	
    public static int res_7f01003f = 2130772031;

    public static int res_7f010040 = 2130772032;

    public static int res_7f010041 = 2130772033;

    public static int res_7f010042 = 2130772034;
}
