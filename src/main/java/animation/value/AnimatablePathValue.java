/*
 * Holds a list of point keyframes and builds the animation for them. The kind of animation is
 * chosen from the first keyframe alone.
 */
package animation.value;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

public class AnimatablePathValue implements AnimatableValue {
    public final List keyframes;

    public AnimatablePathValue(List list) {
        this.keyframes = list;
    }

    @Override // animation.value.AnimatableValue
    public BaseKeyframeAnimation createAnimation() {
        // If the first keyframe is static, the whole list is animated as plain points, otherwise
        // as a path. An empty list throws here from get(0).
        return ((Keyframe) this.keyframes.get(0)).isStatic() ? new PointKeyframeAnimation(this.keyframes) : new PathKeyframeAnimation(this.keyframes);
    }

    @Override // animation.value.AnimatableValue
    public List getKeyframes() {
        return this.keyframes;
    }

    @Override // animation.value.AnimatableValue
    public boolean isStatic() {
        // Static only with exactly one keyframe that is itself static, so an empty list gives
        // false.
        return this.keyframes.size() == 1 && ((Keyframe) this.keyframes.get(0)).isStatic();
    }
}
