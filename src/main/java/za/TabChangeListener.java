package za;

/** Told when a tab of a TabPagerIndicator is tapped. */
public interface TabChangeListener {
    default void onTabClicked(int position) {
    }
}
