package app.music.online;

/** What an effect row asks of the fragment that lists it (implemented by BaseEffectFragment). */
public interface EffectItemCallback {
    String getAudioUrl(int position);

    boolean onItemLongClick(long id);

    long getGroupId();

    void onLikeChanged(long id, boolean isLike);

    boolean isCached(int position);

    boolean isDownloading(String url);

    void cancelDownload(String url);

    CacheState getDownloadState(String url);

    void updateItemState(int position);

    void onItemClicked(int position);

    void returnSelectedMusic(int position);
}
