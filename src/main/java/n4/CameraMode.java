package n4;

/** The camera screen's modes, in the order of its mode bar. */
public enum CameraMode {
    CAMERA, VIDEO, EDIT
}
