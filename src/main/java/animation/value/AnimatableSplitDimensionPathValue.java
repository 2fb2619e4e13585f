/*
 * Animates a point whose x and y come from two separate float values, each with its own keyframes.
 * Their two animations are joined into one.
 */
package animation.value;

import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;

public class AnimatableSplitDimensionPathValue implements AnimatableValue {
    public final AnimatableFloatValue x;
    public final AnimatableFloatValue y;

    public AnimatableSplitDimensionPathValue(AnimatableFloatValue x, AnimatableFloatValue y) {
        this.x = x;
        this.y = y;
    }

    @Override // animation.value.AnimatableValue
    public BaseKeyframeAnimation createAnimation() {
        // Each call creates fresh animations for both coordinates and hands them to the combined
        // animation.
        return new SplitDimensionPathKeyframeAnimation(this.x.createAnimation(), this.y.createAnimation());
    }

    @Override // animation.value.AnimatableValue
    public List getKeyframes() {
        // x and y keep separate keyframe lists, so there is no single list to return.
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override // animation.value.AnimatableValue
    public boolean isStatic() {
        // Static only when neither coordinate changes over time.
        return this.x.isStatic() && this.y.isStatic();
    }
}
