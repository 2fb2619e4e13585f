// Stand-in for the engine's audio component: keeps path, volume and its span on the timeline.
package com.fenvaro.media.matrix.editor_v2.component;

import android.media.MediaMetadataRetriever;
import com.fenvaro.media.matrix.editor_v2.AVEngine;

public class AVAudio extends AVComponent {

    private final String path;
    private float volume = 1f;

    public AVAudio(AVEngine avEngine, String path) {
        super(avEngine);
        this.path = path;
        mHandle = create();
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            long durationUs = AVVideo.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            retriever.release();
            setClipEndTime(durationUs);
            setEngineEndTime(durationUs);
        } catch (Exception ignored) {
        }
    }

    public String getPath() { return path; }

    public float getVolume() { return volume; }

    public void setVolume(float volume) { this.volume = volume; }

    @Override
    public AVComponentType getType() { return AVComponentType.COMPONENT_AUDIO; }
}
