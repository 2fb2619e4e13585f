package ji;

/** A promoted app (by its package name) whose "new" badge the camera counts. */
public class StatusItem {
    public final String packageName;
    public boolean isNew;

    public StatusItem(String packageName, boolean isNew) {
        this.packageName = packageName;
        this.isNew = isNew;
    }
}
