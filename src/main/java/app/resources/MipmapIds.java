/*
 * Holds fourteen int ids from the 0x7f08 block, declared in rising order, each value equal to the
 * hex number in its field name.
 */
package app.resources;

public abstract class MipmapIds {
	
	public static int res_7f080252 = 2131231314;

	public static int res_7f08035e = 2131231582;

	public static int res_7f080466 = 2131231846;

	public static int res_7f0804f8 = 2131231992;

	/**
	 * For example, 0x526 is 1318, so 2131230720 + 1318 = 2131232038.
	 */
	public static int res_7f080526 = 2131232038;

	public static int res_7f080528 = 2131232040;

	public static int res_7f08053c = 2131232060;

	public static int res_7f08053d = 2131232061;

	public static int res_7f08053e = 2131232062;

	public static int res_7f080547 = 2131232071;

	public static int res_7f080548 = 2131232072;

	public static int res_7f08054a = 2131232074;

	public static int res_7f080550 = 2131232080;

	public static int res_7f080573 = 2131232115;
	
}
