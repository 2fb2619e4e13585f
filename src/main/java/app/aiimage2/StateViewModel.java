/*
 * Holds a three-state visibility flag in a StateFlow. It is null until first set and again after
 * clear(), true after show(), and false after hide(). Observers read it through getState().
 */
package app.aiimage2;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import visibility.VisibilityListener;

public final class StateViewModel implements VisibilityListener {

    /**
     * Starting at null lets collectors tell "never set" apart from hidden. StateFlow drops a value
     * equal to the current one, so repeated show() calls emit only once.
     */
    public final MutableStateFlow<Boolean> state = StateFlowKt.MutableStateFlow(null);

    public final StateFlow<Boolean> readOnlyState = state;

    @Override
    public void show() {
        setState(true);
    }

    @Override
    public void hide() {
        this.state.setValue(Boolean.FALSE);
    }

    public final StateFlow<Boolean> getState() {
        return this.readOnlyState;
    }


    public final void setState(boolean shouldShow) {
        this.state.setValue(shouldShow);
    }


    public final void clear() {
        this.state.setValue(null);
    }

}
