package app.res.secondary;

/**
 * Single non-final field, read at run time rather than inlined as a constant.
 */
public abstract class IconIds {
    public static int iconId1 = 2131232460;
}
