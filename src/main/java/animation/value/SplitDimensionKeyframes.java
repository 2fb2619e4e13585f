/*
 * Prepares gradient-color keyframes so that each keyframe's start and end gradients share one set
 * of stop positions, then animates them as gradient colors. The constructor rewrites the caller's
 * list in place before the base class stores it, so that list is changed too.
 */
package animation.value;

import java.util.Arrays;
import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.GradientColorKeyframeAnimation;
import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.value.Keyframe;

public class SplitDimensionKeyframes extends BaseKeyframeAnimatableValue {
    public SplitDimensionKeyframes(List list) {
        super(splitAllKeyframes(list));
    }

    // Gives start and end value the same positions when their counts differ.
    public static Keyframe splitKeyframe(Keyframe keyframe) {
        GradientColor startValue = (GradientColor) keyframe.startValue;
        GradientColor endValue = (GradientColor) keyframe.endValue;
        // A keyframe with a missing value, or with equal position counts, is returned as the same
        // object, untouched.
        if (startValue == null || endValue == null || startValue.getPositions().length == endValue.getPositions().length) {
            return keyframe;
        }
        // Both gradients are rebuilt over the merged positions, so their counts match afterwards.
        float[] positions = mergeUniqueTimes(startValue.getPositions(), endValue.getPositions());
        return keyframe.copyWith(startValue.copyWithPositions(positions), endValue.copyWithPositions(positions));
    }

    public static List splitAllKeyframes(List list) {
        for (int i = 0; i < list.size(); i++) {
            // Replaces elements in place, so the list passed in must allow set.
            list.set(i, splitKeyframe((Keyframe) list.get(i)));
        }
        return list;
    }

    // Sorted union of both arrays without duplicates.
    public static float[] mergeUniqueTimes(float[] first, float[] second) {
        float[] copyOfRange;
        float[] merged = new float[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        // Sorting puts equal values next to each other, so one pass removes repeats. For example,
        // {0, 0.5, 1} and {0, 1} become {0, 0, 0.5, 1, 1}, then {0, 0.5, 1}.
        Arrays.sort(merged);
        // NaN is unequal to every float, so the first value is always kept.
        float previous = Float.NaN;
        int count = 0;
        for (float value : merged) {
            if (value != previous) {
                // Compacts over the front of the same array. count never passes the read position,
                // so no unread value is overwritten.
                merged[count] = value;
                count++;
                previous = value;
            }
        }
        copyOfRange = Arrays.copyOfRange(merged, 0, count);
        return copyOfRange;
    }

    @Override // animation.value.AnimatableValue
    public BaseKeyframeAnimation createAnimation() {
        return new GradientColorKeyframeAnimation(this.keyframes);
    }
}
