package config;

/** How the camera was set up; the source names who configured it (none: null). */
public class CameraConfig {
    private Object source;

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }
}
