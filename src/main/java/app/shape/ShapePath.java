package app.shape;

import android.graphics.Path;

/** A doodle path that also keeps the SVG path data it was built from (null for a hand-drawn one). */
public class ShapePath extends Path {
    private String pathData;

    public ShapePath(String pathData) {
        this.pathData = pathData;
    }

    public String getPathData() {
        return pathData;
    }

    public void setPathData(String pathData) {
        this.pathData = pathData;
    }
}
