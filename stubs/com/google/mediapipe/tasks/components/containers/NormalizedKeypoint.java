// Stand-in for MediaPipe tasks-vision (com.google.mediapipe:tasks-vision), which is not served here.
package com.google.mediapipe.tasks.components.containers;

/** A keypoint in coordinates normalised to [0, 1] of the image size. */
public class NormalizedKeypoint {
    private final float x;
    private final float y;

    public NormalizedKeypoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }
}
