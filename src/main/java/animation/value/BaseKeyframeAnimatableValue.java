/*
 * Shared base for values backed by a keyframe list. It stores the list and answers isStatic and
 * toString from it, and subclasses supply createAnimation.
 */
package animation.value;

import java.util.Arrays;
import java.util.List;

import com.airbnb.lottie.value.Keyframe;

public abstract class BaseKeyframeAnimatableValue implements AnimatableValue {
    public final List keyframes;

    public BaseKeyframeAnimatableValue(List list) {
        this.keyframes = list;
    }

    @Override // animation.value.AnimatableValue
    public List getKeyframes() {
        return this.keyframes;
    }

    @Override // animation.value.AnimatableValue
    public boolean isStatic() {
        // Both an empty list and a single static keyframe count as static here.
        return this.keyframes.isEmpty() || (this.keyframes.size() == 1 && ((Keyframe) this.keyframes.get(0)).isStatic());
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // With no keyframes, the text is empty rather than showing an empty list.
        if (!this.keyframes.isEmpty()) {
            sb.append("values=");
            sb.append(Arrays.toString(this.keyframes.toArray()));
        }
        return sb.toString();
    }
}
