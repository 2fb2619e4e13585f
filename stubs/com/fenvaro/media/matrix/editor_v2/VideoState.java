// Stand-in for the editor engine's play state: the components on the timeline by kind, the play
// position (µs), whether it plays, and the timeline's length (the latest end of its components); the main track
// (videos, images) lays its components end to end.
package com.fenvaro.media.matrix.editor_v2;

import android.util.Size;
import com.fenvaro.media.matrix.editor_v2.component.AVAudio;
import com.fenvaro.media.matrix.editor_v2.component.AVComponent;
import com.fenvaro.media.matrix.editor_v2.component.AVPagSticker;
import com.fenvaro.media.matrix.editor_v2.component.AVSticker;
import com.fenvaro.media.matrix.editor_v2.component.AVTransition;
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent;
import java.util.ArrayList;
import java.util.List;

public class VideoState {

    private final long handle;
    private final List<AVComponent> videos = new ArrayList<>();
    private final List<AVComponent> stickers = new ArrayList<>();
    private final List<AVComponent> audios = new ArrayList<>();
    private final List<AVComponent> texts = new ArrayList<>();
    private final List<AVTransition> transitions = new ArrayList<>();
    long position;
    boolean playing;
    private int surfaceWidth;
    private int surfaceHeight;

    public VideoState(long handle) {
        this.handle = handle;
    }

    public long getHandle() { return handle; }

    void add(AVComponent component, int index) {
        if (component instanceof AVTransition) {
            transitions.remove(component);
            transitions.add((AVTransition) component);
            return;
        }
        List<AVComponent> list = listOf(component);
        list.remove(component);
        if (index >= 0 && index <= list.size()) list.add(index, component); else list.add(component);
        if (list == videos) layOut();
    }

    /** The main track plays its components one after another: each starts where the one before ends. */
    void layOut() {
        long time = 0;
        for (AVComponent component : videos) {
            long length = Math.max(0, component.getEngineEndTime() - component.getEngineStartTime());
            component.setEngineStartTime(time);
            component.setEngineEndTime(time + length);
            time += length;
        }
    }

    void remove(AVComponent component) {
        if (component instanceof AVTransition) transitions.remove(component);
        List<AVComponent> list = listOf(component);
        if (list.remove(component) && list == videos) layOut();
    }

    void clear() {
        videos.clear();
        stickers.clear();
        audios.clear();
        texts.clear();
        transitions.clear();
    }

    private List<AVComponent> listOf(AVComponent component) {
        if (component instanceof AVSticker || component instanceof AVPagSticker) return stickers;
        if (component instanceof AVAudio) return audios;
        return videos;
    }

    void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public long getCurrentPosition() { return position; }

    public boolean isPlaying() { return playing; }

    public long getDuration() {
        long end = 0;
        for (AVComponent c : videos) end = Math.max(end, c.getEngineEndTime());
        for (AVComponent c : audios) end = Math.max(end, c.getEngineEndTime());
        return end;
    }

    /** The play head, where a new item on the timeline starts. */
    public long getStart() { return position; }

    /** The end of the timeline. */
    public long getEnd() { return getDuration(); }

    /** The visual components in timeline order (transitions apart). */
    public List<AVComponent> getComponents() { return new ArrayList<>(videos); }

    public List<AVTransition> getTransitions() { return new ArrayList<>(transitions); }

    /** The transition that leaves the component, or null. */
    public AVTransition getNextTransition(AVComponent component) {
        for (AVTransition t : transitions) if (t.getVideo1() == component) return t;
        return null;
    }

    /** The transition that enters the component, or null. */
    public AVTransition getPreviousTransition(AVComponent component) {
        for (AVTransition t : transitions) if (t.getVideo2() == component) return t;
        return null;
    }

    /** The size of the first visual component, else the surface's. */
    public Size getVideoSize() {
        for (AVComponent c : videos) {
            if (c instanceof VideoBaseComponent && ((VideoBaseComponent) c).width() > 0) {
                return new Size(((VideoBaseComponent) c).width(), ((VideoBaseComponent) c).height());
            }
        }
        return new Size(surfaceWidth, surfaceHeight);
    }

    public List<AVComponent> getVideoComponents() { return new ArrayList<>(videos); }
    public void clearVideoComponents() {
        videos.clear();
        transitions.clear();
    }
    public List<AVComponent> getStickerComponents() { return new ArrayList<>(stickers); }
    public void clearStickerComponents() { stickers.clear(); }
    public List<AVComponent> getAudioComponents() { return new ArrayList<>(audios); }
    public void clearAudioComponents() { audios.clear(); }
    public List<AVComponent> getTextComponents() { return new ArrayList<>(texts); }
    public void clearTextComponents() { texts.clear(); }
}
