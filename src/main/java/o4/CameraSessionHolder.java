package o4;

/** Holds the camera's session. */
public class CameraSessionHolder {
    private final CameraSession session = new CameraSession();

    public CameraSession getSession() {
        return session;
    }
}
