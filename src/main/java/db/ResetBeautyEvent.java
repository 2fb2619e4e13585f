/*
 * Stateless shared session update: it clears only the skin mode, leaving the session's beauty
 * field as it is.
 */
package db;

import functions.SuspendBlock;
import wa.RecordController;

/** Takes the skin beauty off the session. */
public final class ResetBeautyEvent implements SuspendBlock {
    public static final ResetBeautyEvent INSTANCE = new ResetBeautyEvent();

    private ResetBeautyEvent() {
    }

    @Override
    public void invoke(RecordController session) {
        session.skinMode = null;
    }
}
