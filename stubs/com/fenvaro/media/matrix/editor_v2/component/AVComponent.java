// Stand-in for the editor engine's component base (com.fenvaro.media.matrix.editor_v2.component). The
// real one holds a native handle into "fenvaro-editor-v2"; this one takes a handle from the AVEngine
// stand-in and keeps the component's place on the timeline (engine and clip start/end, in µs).
package com.fenvaro.media.matrix.editor_v2.component;

import com.fenvaro.media.matrix.editor_v2.AVEngine;

public class AVComponent {

    public enum AVComponentType {
        COMPONENT_VIDEO, COMPONENT_IMAGE, COMPONENT_AUDIO, COMPONENT_STICKER, COMPONENT_PAG,
        COMPONENT_PAG_STICKER, COMPONENT_TEMPLATE, COMPONENT_TRANSITION
    }

    protected final AVEngine avEngine;
    public long mHandle = -1L;
    public final long mEngineHandle;
    private long engineStartTime;
    private long engineEndTime;
    private long clipStartTime;
    private long clipEndTime;

    public AVComponent(AVEngine avEngine) {
        this.avEngine = avEngine;
        this.mEngineHandle = avEngine.nativeHandle();
    }

    protected long create() {
        return avEngine.newHandle();
    }

    public AVComponentType getType() {
        return AVComponentType.COMPONENT_VIDEO;
    }

    protected long createComponentByPath(String path, int type) {
        return avEngine.newHandle();
    }

    protected long createEmptyTemplate(int type) {
        return avEngine.newHandle();
    }

    public long getEngineStartTime() { return engineStartTime; }
    public void setEngineStartTime(long engineStartTime) { this.engineStartTime = engineStartTime; }
    public long getEngineEndTime() { return engineEndTime; }
    public void setEngineEndTime(long engineEndTime) { this.engineEndTime = engineEndTime; }
    public long getClipStartTime() { return clipStartTime; }
    public void setClipStartTime(long clipStartTime) { this.clipStartTime = clipStartTime; }
    public long getClipEndTime() { return clipEndTime; }
    public void setClipEndTime(long clipEndTime) { this.clipEndTime = clipEndTime; }

    public long getClipDuration() {
        return clipEndTime - clipStartTime;
    }

    public void addToEngine() {
        avEngine.addComponent(this, null, -1);
    }

    public void removeFromEngine() {
        avEngine.removeComponent(this, null, false);
    }

    public void nativeRemoveFromEngine() {
    }
}
