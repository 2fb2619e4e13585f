/*
 * Session update for a picked filter: it stores the option's code and replaces the argument map
 * with the view's current argument values.
 */
package db;

import com.fenvaro.tucamera.views.record.RecordView;

import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;

import functions.SuspendBlock;
import wa.RecordController;

/** Puts the chosen colour filter, with the view's current argument values, on the session. */
public final class FilterSelectedEvent implements SuspendBlock {
    private final RecordView view;
    private final FilterOption option;

    public FilterSelectedEvent(RecordView view, FilterOption option) {
        this.view = view;
        this.option = option;
    }

    @Override
    public void invoke(RecordController session) {
        session.filterCode = option.code;
        // Cleared first so arguments of an earlier filter do not linger; with no view parameters
        // the map stays empty.
        session.filterArgs.clear();
        if (view.cameraFilterParams != null) {
            for (SelesParameters.FilterArg arg : view.cameraFilterParams.getArgs()) {
                session.filterArgs.put(arg.getKey(), arg.getValue());
            }
        }
    }
}
