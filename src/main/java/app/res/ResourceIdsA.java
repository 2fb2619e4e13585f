/*
 * Static int identifiers that other code reads by field name. The values are literals fixed in
 * this class.
 */
package app.res;

// Resource IDs Volume A
public abstract class ResourceIdsA {
    public static int id_7F06002B = 2131099691;
    public static int id_7F060030 = 2131099696;
    public static int id_7F060031 = 2131099697;
    public static int id_7F060037 = 2131099703;
}
