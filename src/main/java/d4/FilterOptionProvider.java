package d4;

import java.util.ArrayList;

import n4.CameraMode;

/** The session's camera modes, as a list. */
public class FilterOptionProvider extends ArrayList<CameraMode> {
    public FilterOptionProvider(FilterSource source) {
        super(source.cameraModes());
    }
}
