// Stand-in for MediaPipe tasks-vision (com.google.mediapipe:tasks-vision), which is not served here.
package com.google.mediapipe.tasks.components.containers;

import android.graphics.RectF;

import java.util.List;
import java.util.Optional;

/** One detected object: its bounding box in pixels and, optionally, its keypoints. */
public class Detection {
    private final RectF boundingBox;
    private final Optional<List<NormalizedKeypoint>> keypoints;

    public Detection(RectF boundingBox, Optional<List<NormalizedKeypoint>> keypoints) {
        this.boundingBox = boundingBox;
        this.keypoints = keypoints;
    }

    public RectF boundingBox() {
        return boundingBox;
    }

    public Optional<List<NormalizedKeypoint>> keypoints() {
        return keypoints;
    }
}
