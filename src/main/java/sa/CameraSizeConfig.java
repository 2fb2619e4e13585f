package sa;

import android.util.Size;

/** The camera's default preview size (720 x 1280, portrait). */
public final class CameraSizeConfig {
    public static final Size DEFAULT_SIZE = new Size(720, 1280);

    private CameraSizeConfig() {
    }
}
