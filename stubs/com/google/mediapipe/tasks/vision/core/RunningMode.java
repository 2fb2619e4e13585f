// Stand-in for MediaPipe tasks-vision (com.google.mediapipe:tasks-vision), which is not served here.
package com.google.mediapipe.tasks.vision.core;

public enum RunningMode {
    IMAGE,
    VIDEO,
    LIVE_STREAM
}
