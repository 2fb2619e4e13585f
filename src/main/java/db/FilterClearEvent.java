/*
 * Session update that drops the filter code and its argument map; one shared instance serves every
 * use because it holds no state.
 */
package db;

import functions.SuspendBlock;
import wa.RecordController;

/** Takes the colour filter off the session. */
public final class FilterClearEvent implements SuspendBlock {
    public static final FilterClearEvent INSTANCE = new FilterClearEvent();

    private FilterClearEvent() {
    }

    @Override
    public void invoke(RecordController session) {
        session.filterCode = null;
        session.filterArgs.clear();
    }
}
