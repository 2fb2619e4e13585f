package app.media.types;

/**
 * Twenty-five view ids as literal static ints, listed in ascending order with gaps. They are not
 * R.id references, so a resource rebuild that renumbers views leaves them unchanged. findViewById
 * with a stale value returns null or the wrong view.
 */
public abstract class ViewIds {
    public static int viewId1 = 2131362000;
    public static int viewId2 = 2131362076;
    public static int viewId3 = 2131362309;
    public static int viewId4 = 2131362503;
    public static int viewId5 = 2131362512;
    public static int viewId6 = 2131362519;
    public static int viewId7 = 2131362792;
    public static int viewId8 = 2131363097;
    public static int viewId9 = 2131363448;
    public static int viewId10 = 2131363546;
    public static int viewId11 = 2131363547;
    public static int viewId12 = 2131363549;
    public static int viewId13 = 2131363574;
    public static int viewId14 = 2131363616;
    public static int viewId15 = 2131363621;
    public static int viewId16 = 2131363677;
    public static int viewId17 = 2131363682;
    public static int viewId18 = 2131363692;
    public static int viewId19 = 2131363887;
    public static int viewId20 = 2131363889;
    public static int viewId21 = 2131363891;
    public static int viewId22 = 2131364186;
    public static int viewId23 = 2131364208;
    public static int viewId24 = 2131364213;
    public static int viewId25 = 2131364367;
}
