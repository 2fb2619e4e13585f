package ji;

import java.util.ArrayList;

/** Told when the promotion entries change; true consumes the change. */
public interface StatusListener {
    boolean onStatusUpdated(ArrayList<StatusItem> items);
}
