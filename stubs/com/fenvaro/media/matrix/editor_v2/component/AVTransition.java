// Stand-in for the engine's transition between two visual components: keeps both ends, the effect and
// its length (µs); it spans the end of the first component.
package com.fenvaro.media.matrix.editor_v2.component;

import com.fenvaro.media.matrix.editor_v2.AVEngine;
import com.fenvaro.media.matrix.editor_v2.data.TransitionEffect;

public class AVTransition extends AVComponent {

    private VideoBaseComponent video1;
    private VideoBaseComponent video2;
    private TransitionEffect transitionEffect;
    private long transitionDuration = 1_000_000L;

    public AVTransition(AVEngine avEngine, VideoBaseComponent video1, VideoBaseComponent video2, TransitionEffect effect) {
        super(avEngine);
        this.video1 = video1;
        this.video2 = video2;
        this.transitionEffect = effect;
        mHandle = create();
    }

    public VideoBaseComponent getVideo1() { return video1; }
    public VideoBaseComponent getVideo2() { return video2; }

    public void updateVideo(VideoBaseComponent video1, VideoBaseComponent video2) {
        this.video1 = video1;
        this.video2 = video2;
    }

    public TransitionEffect getTransitionEffect() { return transitionEffect; }
    public void setTransitionEffect(TransitionEffect effect) { this.transitionEffect = effect; }

    public long getTransitionDuration() { return transitionDuration; }
    public void setTransitionDuration(long transitionDuration) { this.transitionDuration = transitionDuration; }

    @Override
    public long getEngineStartTime() { return video1.getEngineEndTime() - transitionDuration; }

    @Override
    public long getEngineEndTime() { return video1.getEngineEndTime(); }

    @Override
    public AVComponentType getType() { return AVComponentType.COMPONENT_TRANSITION; }
}
