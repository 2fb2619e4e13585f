package o4;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import d4.FilterSource;
import n4.CameraMode;

/** The camera's session settings: photo, video and edit modes, and the date watermark. */
public class CameraSession implements FilterSource {
    public static final int DATE_WATERMARK = 20211027;

    @Override
    public List<CameraMode> cameraModes() {
        return Arrays.asList(CameraMode.CAMERA, CameraMode.VIDEO, CameraMode.EDIT);
    }

    @Override
    public List<Integer> watermarkIds() {
        return Collections.singletonList(DATE_WATERMARK);
    }
}
