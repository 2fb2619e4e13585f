package ji;

/** A promotion entry whose "new" badge the camera counts. */
public class StatusItem {
    public final String key;
    public boolean isNew;

    public StatusItem(String key, boolean isNew) {
        this.key = key;
        this.isNew = isNew;
    }
}
