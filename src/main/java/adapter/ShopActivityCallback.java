package adapter;

/** Host of the sticker shop list: opens the page of the tapped group. */
public interface ShopActivityCallback {
    void onGroupClick(String groupName);
}
