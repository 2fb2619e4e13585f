package animation.value;

import java.util.List;

import animation.KeyframeAnimation;

public interface AnimatableValue {
    KeyframeAnimation createAnimation();

    List getKeyframes();

    boolean isStatic();
}
