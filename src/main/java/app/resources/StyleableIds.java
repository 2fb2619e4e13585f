/*
 * Holds int ids from the 0x7f15 block, each equal to the hex number spelled in its field name;
 * 0x7f150000 is 2132082688. The fields are not sorted: a group of high ids from 0x4fd to 0x557
 * comes first, then the list restarts at 0x162 and climbs to 0x4fb.
 */
package app.resources;

public abstract class StyleableIds {
	
	public static int res_7f150501 = 2132083969;

	/**
	 * This field is declared second but holds a lower value than the one above: 0x4fd is 1277,
	 * giving 2132083965.
	 */
	public static int res_7f1504fd = 2132083965;

	public static int res_7f150502 = 2132083970;

	public static int res_7f150507 = 2132083975;

	public static int res_7f150508 = 2132083976;

	public static int res_7f15050b = 2132083979;

	public static int res_7f15050e = 2132083982;

	public static int res_7f15050f = 2132083983;

	public static int res_7f150510 = 2132083984;

	public static int res_7f150533 = 2132084019;

	public static int res_7f150534 = 2132084020;

	public static int res_7f150535 = 2132084021;

	public static int res_7f15054b = 2132084043;

	public static int res_7f150553 = 2132084051;

	public static int res_7f150557 = 2132084055;

	/**
	 * Smallest value in the class: 0x162 is 354, giving 2132083042; from here the values rise line
	 * by line.
	 */
	public static int res_7f150162 = 2132083042;

	public static int res_7f1501ba = 2132083130;

	public static int res_7f150233 = 2132083251;

	public static int res_7f150268 = 2132083304;

	public static int res_7f150299 = 2132083353;

	public static int res_7f1502a3 = 2132083363;

	public static int res_7f1502c8 = 2132083400;

	public static int res_7f1502f7 = 2132083447;

	public static int res_7f1503e0 = 2132083680;

	/**
	 * 0x422 to 0x428 run without gaps; 0x429 is skipped before 0x42a to 0x42c.
	 */
	public static int res_7f150422 = 2132083746;

	public static int res_7f150423 = 2132083747;

	public static int res_7f150424 = 2132083748;

	public static int res_7f150425 = 2132083749;

	public static int res_7f150426 = 2132083750;

	public static int res_7f150427 = 2132083751;

	public static int res_7f150428 = 2132083752;

	public static int res_7f15042a = 2132083754;

	public static int res_7f15042b = 2132083755;

	public static int res_7f15042c = 2132083756;

	public static int res_7f1504b7 = 2132083895;

	public static int res_7f1504b9 = 2132083897;

	public static int res_7f1504bc = 2132083900;

	public static int res_7f1504e6 = 2132083942;

	public static int res_7f1504e7 = 2132083943;

	public static int res_7f1504ef = 2132083951;

	public static int res_7f1504fb = 2132083963;

}
