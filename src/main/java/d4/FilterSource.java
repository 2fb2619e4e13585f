package d4;

import java.util.List;

import n4.CameraMode;

/** What a camera session offers: its modes and its watermarks. */
public interface FilterSource {
    List<CameraMode> cameraModes();

    /** Drawable ids, or the date watermark (20211027). */
    List<Integer> watermarkIds();
}
