// Stand-in for MediaPipe tasks-vision (com.google.mediapipe:tasks-vision), which is not served here.
package com.google.mediapipe.tasks.core;

/** Where the task's model comes from. */
public class BaseOptions {
    private final String modelAssetPath;

    private BaseOptions(String modelAssetPath) {
        this.modelAssetPath = modelAssetPath;
    }

    public String modelAssetPath() {
        return modelAssetPath;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String modelAssetPath;

        public Builder setModelAssetPath(String modelAssetPath) {
            this.modelAssetPath = modelAssetPath;
            return this;
        }

        public BaseOptions build() {
            return new BaseOptions(modelAssetPath);
        }
    }
}
