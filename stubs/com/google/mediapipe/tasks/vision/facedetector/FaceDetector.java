// Stand-in for MediaPipe tasks-vision (com.google.mediapipe:tasks-vision), which is not served here.
// The BlazeFace model cannot run here, so detect() reports one face: a box centred in the image,
// half its width and height, without keypoints.
package com.google.mediapipe.tasks.vision.facedetector;

import android.content.Context;
import android.graphics.RectF;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.components.containers.Detection;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.util.Collections;
import java.util.Optional;

/**
 * Reports one fixed face instead of running a model, unlike MediaPipe, whose detect() runs the
 * model at the asset path and gives zero or more faces with keypoints; the confidence and running
 * mode are kept but change nothing here.
 */
public class FaceDetector implements AutoCloseable {
    private final FaceDetectorOptions options;

    private FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public static FaceDetector createFromOptions(Context context, FaceDetectorOptions options) {
        return new FaceDetector(options);
    }

    public FaceDetectorResult detect(MPImage image) {
        float width = image.getWidth();
        float height = image.getHeight();
        // For a 640x480 image the box is (160, 120, 480, 360), whatever the image shows.
        RectF box = new RectF(width / 4f, height / 4f, width * 3f / 4f, height * 3f / 4f);
        return new FaceDetectorResult(Collections.singletonList(new Detection(box, Optional.empty())));
    }

    @Override
    public void close() {
    }

    public static class FaceDetectorOptions {
        final BaseOptions baseOptions;
        final float minDetectionConfidence;
        final RunningMode runningMode;

        private FaceDetectorOptions(Builder builder) {
            this.baseOptions = builder.baseOptions;
            this.minDetectionConfidence = builder.minDetectionConfidence;
            this.runningMode = builder.runningMode;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private BaseOptions baseOptions;
            private float minDetectionConfidence = 0.5f;
            private RunningMode runningMode = RunningMode.IMAGE;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                this.baseOptions = baseOptions;
                return this;
            }

            public Builder setMinDetectionConfidence(Float minDetectionConfidence) {
                this.minDetectionConfidence = minDetectionConfidence;
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                this.runningMode = runningMode;
                return this;
            }

            public FaceDetectorOptions build() {
                return new FaceDetectorOptions(this);
            }
        }
    }
}
