// Stand-in for the engine's video component: reads size, rotation and duration of the file with
// MediaMetadataRetriever; its sound track is an AVAudio of the same file.
package com.fenvaro.media.matrix.editor_v2.component;

import android.media.MediaMetadataRetriever;
import com.fenvaro.media.matrix.editor_v2.AVEngine;

public class AVVideo extends VideoBaseComponent {

    private int sourceRotate;
    private long durationUs;
    private boolean hasAudio;
    private AVAudio audio;
    private float speed = 1f;
    private boolean backwardRefresh;

    public AVVideo(AVEngine avEngine, String path) {
        super(avEngine, path);
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            sourceRotate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            durationUs = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            retriever.release();
        } catch (Exception ignored) {
        }
        sourceDuration = durationUs;
        setClipEndTime(durationUs);
        setEngineEndTime(durationUs);
    }

    static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getSourceRotate() { return sourceRotate; }

    public long getDurationUs() { return durationUs; }

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }

    /** One speed over the whole clip, so the average equals it. */
    public float getSpeedAvgAllRange() { return speed; }

    /** Lets the engine refresh frames when seeking backwards. */
    public void enableBackwardRefresh() { backwardRefresh = true; }
    public boolean isBackwardRefresh() { return backwardRefresh; }

    @Override
    public void setVolume(float volume) {
        super.setVolume(volume);
        if (getAudio() != null) getAudio().setVolume(volume);
    }

    public AVAudio getAudio() {
        if (audio == null && hasAudio) audio = new AVAudio(avEngine, getPath());
        return audio;
    }

    @Override
    public AVComponentType getType() { return AVComponentType.COMPONENT_VIDEO; }
}
