package app.music.online;

/** What an online music row asks of the fragment that lists it (implemented by OnlineMusicFragment). */
public interface OnlineAdapterCallback {
    Object getItemId(int position);

    boolean isLikedAt(int position);

    boolean isLiked(long id);

    void onLikeChanged(long id, boolean isLike);

    String getMusicUrl(int position);

    CacheState getCacheState(String url);

    void onDownloadClick(int position);

    boolean isUrlCached(String url);

    void onUrlSelected(String url);

    void togglePlayback(int position);

    void returnSelectedMusic(int position);

    long getGroupId();
}
