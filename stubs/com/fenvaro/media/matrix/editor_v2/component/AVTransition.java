// Stand-in for the engine's transition between two visual components: keeps both ends and the effect.
package com.fenvaro.media.matrix.editor_v2.component;

import com.fenvaro.media.matrix.editor_v2.AVEngine;
import com.fenvaro.media.matrix.editor_v2.data.TransitionEffect;

public class AVTransition extends AVComponent {

    private final VideoBaseComponent start;
    private final VideoBaseComponent end;
    private TransitionEffect transitionEffect;

    public AVTransition(AVEngine avEngine, VideoBaseComponent start, VideoBaseComponent end, TransitionEffect effect) {
        super(avEngine);
        this.start = start;
        this.end = end;
        this.transitionEffect = effect;
        mHandle = create();
    }

    public VideoBaseComponent getStart() { return start; }
    public VideoBaseComponent getEnd() { return end; }
    public TransitionEffect getTransitionEffect() { return transitionEffect; }
    public void setTransitionEffect(TransitionEffect effect) { this.transitionEffect = effect; }

    @Override
    public AVComponentType getType() { return AVComponentType.COMPONENT_TRANSITION; }
}
