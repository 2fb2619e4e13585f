package app.aiimage2;

import Dn.A_2;
import Dn.O_2;
import Dn.Q_2;
import visibility.VisibilityListener;

public final class StateViewModel implements VisibilityListener {

    /**
     * Starts as null, so observers see neither shown nor hidden until show or hide runs. clear
     * returns the state to null.
     */
    public final A_2 state = Q_2.a(null);

    public final O_2 readOnlyState = state;

    @Override
    public void show() {
        setState(true);
    }

    @Override
    public void hide() {
        this.state.setValue(Boolean.FALSE);
    }

    public final O_2 getState() {
        return this.readOnlyState;
    }


    public final void setState(boolean shouldShow) {
        this.state.setValue(shouldShow);
    }


    public final void clear() {
        this.state.setValue(null);
    }

}
