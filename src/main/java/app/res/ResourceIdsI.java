/*
 * Static int identifiers that other code reads by field name. The values are literals fixed in
 * this class.
 */
package app.res;

// Resource IDs Volume I
public abstract class ResourceIdsI {
    public static int id_7F150006 = 2132082694;
    public static int id_7F150007 = 2132082695;
    public static int id_7F15000A = 2132082698;
    public static int id_7F15000F = 2132082703;
}
