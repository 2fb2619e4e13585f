/*
 * One drawable id as a literal int, plus addIcon, which is read from R.drawable.
 */
package app.res.secondary;

import com.fenvaro.assemble.R;

public abstract class IconIds {
    public static int iconId1 = 2131232460;
    public static int addIcon = R.drawable.ic_add;
}
