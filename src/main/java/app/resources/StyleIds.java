/*
 * Holds int ids from the 0x7f14 block, declared in rising order, each value equal to the hex
 * number spelled in its field name. Most fields sit in the dense range 0x615 to 0x63f, with
 * scattered ids below it and two above. Because the fields are static but not final, they are not
 * constant expressions.
 */
package app.resources;

public abstract class StyleIds {
	
	/**
	 * 0x7f140000 is 2132017152; adding 0x184 (388) gives 2132017540.
	 */
	public static int res_7f140184 = 2132017540;
	
	public static int res_7f1401e8 = 2132017640;
	
	public static int res_7f1401e9 = 2132017641;
	
	public static int res_7f1401ea = 2132017642;
	
	public static int res_7f1401f7 = 2132017655;
	
	public static int res_7f1403c4 = 2132018116;
	
	public static int res_7f140408 = 2132018184;
	
	public static int res_7f1404bc = 2132018364;
	
	public static int res_7f140504 = 2132018436;
	
	public static int res_7f1405c7 = 2132018631;
	
	public static int res_7f1405c8 = 2132018632;
	
	public static int res_7f1405c9 = 2132018633;
	
	public static int res_7f14060c = 2132018700;
	
	/**
	 * An unbroken run starts here, 0x615 to 0x61a, or 2132018709 to 2132018714.
	 */
	public static int res_7f140615 = 2132018709;
	
	public static int res_7f140616 = 2132018710;

	public static int res_7f140617 = 2132018711;

	public static int res_7f140618 = 2132018712;

	public static int res_7f140619 = 2132018713;

	public static int res_7f14061a = 2132018714;

	public static int res_7f14061d = 2132018717;

	public static int res_7f14061e = 2132018718;

	public static int res_7f14061f = 2132018719;

	public static int res_7f140622 = 2132018722;

	/**
	 * The unbroken run 0x624 to 0x630 begins here, covering 2132018724 to 2132018736.
	 */
	public static int res_7f140624 = 2132018724;

	public static int res_7f140625 = 2132018725;

	public static int res_7f140626 = 2132018726;

	public static int res_7f140627 = 2132018727;

	public static int res_7f140628 = 2132018728;

	public static int res_7f140629 = 2132018729;

	public static int res_7f14062a = 2132018730;

	public static int res_7f14062b = 2132018731;

	public static int res_7f14062c = 2132018732;

	public static int res_7f14062d = 2132018733;

	public static int res_7f14062e = 2132018734;

	public static int res_7f14062f = 2132018735;

	public static int res_7f140630 = 2132018736;

	public static int res_7f140632 = 2132018738;

	public static int res_7f140634 = 2132018740;

	/**
	 * 0x638 to 0x63f run without gaps, from 2132018744 to 2132018751.
	 */
	public static int res_7f140638 = 2132018744;

	public static int res_7f140639 = 2132018745;

	public static int res_7f14063a = 2132018746;

	public static int res_7f14063b = 2132018747;

	public static int res_7f14063c = 2132018748;

	public static int res_7f14063d = 2132018749;

	public static int res_7f14063e = 2132018750;

	public static int res_7f14063f = 2132018751;

	public static int res_7f140679 = 2132018809;

	/**
	 * Largest value in the class: 0x708 is 1800, giving 2132018952.
	 */
	public static int res_7f140708 = 2132018952;
	
	
}
