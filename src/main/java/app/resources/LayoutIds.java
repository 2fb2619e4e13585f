/*
 * Holds int ids from the 0x7f04 block, each equal to the hex number spelled in its field name; the
 * base 0x7f040000 is 2130968576. The fields are declared in no numeric order, because three series
 * are interleaved line by line: ids below 0x300, ids from 0x3b4 to 0x58c, and ids from 0x62e to
 * 0x748. Because they are static but not final, the values are not compile-time constants and
 * cannot be used as switch case labels.
 */
package app.resources;

public abstract class LayoutIds {
	
    /**
     * Smallest value in the class: 0x3a is 58, so 2130968576 + 58 = 2130968634.
     */
    public static int res_7f04003a = 2130968634;

    public static int res_7f04027a = 2130969210;

	/**
	 * Largest value in the class: 0x748 is 1864, giving 2130970440.
	 */
	public static int res_7f040748 = 2130970440;

    /**
     * The ids 0x4e6 through 0x4ee recur at intervals below; 0x4e9 and 0x4ec never appear.
     */
    public static int res_7f0404e6 = 2130969830;

    public static int res_7f04027f = 2130969215;

	public static int res_7f0404e7 = 2130969831;
	
	public static int res_7f04004c = 2130968652;
	
	public static int res_7f0402b6 = 2130969270;
	
	public static int res_7f040058 = 2130968664;

	public static int res_7f0404e8 = 2130969832;

    public static int res_7f0402fb = 2130969339;

	public static int res_7f040074 = 2130968692;

	public static int res_7f0404ea = 2130969834;

	public static int res_7f04009e = 2130968734;
	
	public static int res_7f0404eb = 2130969835;

	public static int res_7f0403b4 = 2130969524;

	public static int res_7f0400a1 = 2130968737;
	
    public static int res_7f0403b5 = 2130969525;
	
	public static int res_7f0404ed = 2130969837;
	
	public static int res_7f0400a3 = 2130968739;

	public static int res_7f04043c = 2130969660;

	public static int res_7f0404ee = 2130969838;
	
	public static int res_7f0400a5 = 2130968741;
	
	public static int res_7f040509 = 2130969865;
	
	public static int res_7f04047f = 2130969727;
	
	public static int res_7f040484 = 2130969732;
	
	public static int res_7f04050d = 2130969869;

	public static int res_7f040485 = 2130969733;
	
	public static int res_7f04058c = 2130969996;
	
	public static int res_7f040488 = 2130969736;
	
	public static int res_7f040492 = 2130969746;
	
	public static int res_7f040493 = 2130969747;
	
	public static int res_7f040498 = 2130969752;
	
	public static int res_7f0400f8 = 2130968824;
	
	public static int res_7f04049a = 2130969754;

	public static int res_7f0404a2 = 2130969762;

	public static int res_7f04010f = 2130968847;

	public static int res_7f04011e = 2130968862;

	public static int res_7f04062e = 2130970158;

	public static int res_7f040632 = 2130970162;

	public static int res_7f0404a4 = 2130969764;

	public static int res_7f0404a8 = 2130969768;

	public static int res_7f0404d8 = 2130969816;

	/**
	 * From here low ids, 0x65x ids and 0x4dx ids alternate, for example 0x15e (2130968926), 0x652
	 * (2130970194) and 0x4db (2130969819).
	 */
	public static int res_7f04015e = 2130968926;

	public static int res_7f040652 = 2130970194;

	public static int res_7f0404db = 2130969819;

	public static int res_7f040165 = 2130968933;

	public static int res_7f040653 = 2130970195;

	public static int res_7f040166 = 2130968934;

	public static int res_7f040654 = 2130970196;

	public static int res_7f0404dc = 2130969820;

	public static int res_7f040168 = 2130968936;

	public static int res_7f040655 = 2130970197;

	public static int res_7f0404de = 2130969822;

	public static int res_7f04016d = 2130968941;

	public static int res_7f040656 = 2130970198;

	public static int res_7f04017b = 2130968955;

	public static int res_7f040657 = 2130970199;

	public static int res_7f0404df = 2130969823;

	public static int res_7f04017d = 2130968957;

	/**
	 * This field closes the run 0x652 to 0x658, whose seven values, 2130970194 to 2130970200, are
	 * spread across the lines above.
	 */
	public static int res_7f040658 = 2130970200;

	public static int res_7f0404e0 = 2130969824;

	public static int res_7f040122 = 2130968866;

	public static int res_7f0404e1 = 2130969825;

	public static int res_7f0404e2 = 2130969826;

	public static int res_7f040184 = 2130968964;

	public static int res_7f040698 = 2130970264;

	public static int res_7f04018b = 2130968971;

	public static int res_7f0406a7 = 2130970279;

	public static int res_7f040192 = 2130968978;

	public static int res_7f0406b9 = 2130970297;

	public static int res_7f040194 = 2130968980;

	public static int res_7f0406c6 = 2130970310;

	/**
	 * Here the low ids 0x260, 0x278 and 0x279 alternate with the high ids 0x6d7 to 0x744, while
	 * 0x27a and 0x27f are declared near the top.
	 */
	public static int res_7f040260 = 2130969184;

	public static int res_7f0406d7 = 2130970327;

	public static int res_7f040278 = 2130969208;

	public static int res_7f0406e2 = 2130970338;

	public static int res_7f040279 = 2130969209;

	public static int res_7f040744 = 2130970436;


}
