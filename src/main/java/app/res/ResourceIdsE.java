/*
 * Static int identifiers that other code reads by field name. Each value is a literal fixed in
 * this class, with nothing generated or computed. Because the fields are not final, other classes
 * read them at run time instead of copying them in at compile time.
 */
package app.res;

// Resource IDs Volume E
public abstract class ResourceIdsE {
    /**
     * This field is declared ahead of the lower-numbered names below it. Lookup is by name, so
     * moving it changes nothing.
     */
    public static int id_7F0D0082 = 2131558530;
    public static int id_7F0D0061 = 2131558497;
    public static int id_7F0D0062 = 2131558498;
    public static int id_7F0D0063 = 2131558499;
    public static int id_7F0D0064 = 2131558500;
    public static int id_7F0D0065 = 2131558501;
    public static int id_7F0D0066 = 2131558502;
    public static int id_7F0D0067 = 2131558503;
    public static int id_7F0D0069 = 2131558505;
    public static int id_7F0D006B = 2131558507;
    public static int id_7F0D006C = 2131558508;
    public static int id_7F0D006F = 2131558511;
    public static int id_7F0D0070 = 2131558512;
    public static int id_7F0D0071 = 2131558513;
    public static int id_7F0D0072 = 2131558514;
    public static int id_7F0D0073 = 2131558515;
    public static int id_7F0D0075 = 2131558517;
    public static int id_7F0D0076 = 2131558518;
    public static int id_7F0D0077 = 2131558519;
    public static int id_7F0D0079 = 2131558521;
    public static int id_7F0D007A = 2131558522;
    public static int id_7F0D007B = 2131558523;
    public static int id_7F0D007C = 2131558524;
    public static int id_7F0D007D = 2131558525;
    public static int id_7F0D007E = 2131558526;
    public static int id_7F0D007F = 2131558527;
    public static int id_7F0D0080 = 2131558528;
}
