/*
 * Holds a single int id, 2131886082, which is 0x7f120002 as its field name spells it.
 */
package app.resources;

public abstract class PluralsIds {
	
	public static int res_7f120002 = 2131886082;
	
}
