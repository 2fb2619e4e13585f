// Stand-in for the engine's audio component: keeps path, volume and its span on the timeline.
package com.fenvaro.media.matrix.editor_v2.component;

import android.media.MediaMetadataRetriever;
import com.fenvaro.media.matrix.editor_v2.AVEngine;

public class AVAudio extends AVComponent {

    private final String path;
    private float volume = 1f;
    private long sourceDuration;
    private long fadeDuration;
    private boolean fadeIn;
    private boolean fadeOut;
    private boolean loop;

    public AVAudio(AVEngine avEngine, String path) {
        super(avEngine);
        this.path = path;
        mHandle = create();
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            long durationUs = AVVideo.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            retriever.release();
            sourceDuration = durationUs;
            setClipEndTime(durationUs);
            setEngineEndTime(durationUs);
        } catch (Exception ignored) {
        }
    }

    public String getPath() { return path; }

    public long getSourceDuration() { return sourceDuration; }

    /** Repeats the sound to the end of the engine time. */
    public void setLoop(boolean loop) { this.loop = loop; }

    /** Fades the sound in at the start and/or out at the end over the given µs. */
    public void setTransitionFade(long duration, boolean fadeIn, boolean fadeOut) {
        this.fadeDuration = duration;
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
    }

    public long getFadeDuration() { return fadeDuration; }
    public boolean isFadeIn() { return fadeIn; }
    public boolean isFadeOut() { return fadeOut; }

    public float getVolume() { return volume; }

    public void setVolume(float volume) { this.volume = volume; }

    @Override
    public AVComponentType getType() { return AVComponentType.COMPONENT_AUDIO; }
}
