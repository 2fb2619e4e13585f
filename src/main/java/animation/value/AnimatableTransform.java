/*
 * Holds the animatable parts of a layer transform, plus a dirty flag: anchor point, position,
 * scale, rotation, opacity, skew, skew angle, and start and end opacity. createNode wraps the
 * whole object in a TransformAnimation. createContent returns null, so the transform yields no
 * drawable content of its own. The no-argument constructor leaves every part null.
 */
package animation.value;

import com.airbnb.lottie.I_2;

import animation.TransformAnimation;
import content.Content;
import layer.Layer;
import model.ContentModel;

public class AnimatableTransform implements ContentModel {
    public final AnimatablePathValue anchorPoint;
    /**
     * Starts false and changes only through setDirty. This class itself never acts on it.
     */
    public boolean dirty;
    public final AnimatableFloatValue endOpacity;
    public final AnimatableIntegerValue opacity;
    /**
     * Typed as the general interface, so either a path value or a split x/y value, or any other
     * AnimatableValue, can be stored.
     */
    public final AnimatableValue position;
    public final AnimatableFloatValue rotation;
    public final AnimatableScaleValue scale;
    public final AnimatableFloatValue skew;
    public final AnimatableFloatValue skewAngle;
    public final AnimatableFloatValue startOpacity;

    public AnimatableTransform() {
        // Every part is null here, so code reading the getters must cope with null parts.
        this(null, null, null, null, null, null, null, null, null);
    }

    @Override // model.ContentModel
    public Content createContent(I_2 drawable, com.airbnb.lottie.j_2 composition, Layer layer) {
        // A transform is not drawn as content, so no content object is produced.
        return null;
    }

    public TransformAnimation createNode() {
        // Builds a new animation object on each call, all backed by this same transform.
        return new TransformAnimation(this);
    }

    public AnimatablePathValue getAnchorPoint() {
        return this.anchorPoint;
    }

    public AnimatableFloatValue getSkewAngle() {
        return this.skewAngle;
    }

    public AnimatableIntegerValue getOpacity() {
        return this.opacity;
    }

    public AnimatableValue getPosition() {
        return this.position;
    }

    public AnimatableFloatValue getRotation() {
        return this.rotation;
    }

    public AnimatableScaleValue getScale() {
        return this.scale;
    }

    public AnimatableFloatValue getStartOpacity() {
        return this.startOpacity;
    }

    public AnimatableFloatValue getEndOpacity() {
        return this.endOpacity;
    }

    public AnimatableFloatValue getSkew() {
        return this.skew;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * No argument is checked, and each may be null. The references are stored as given.
     */
    public AnimatableTransform(AnimatablePathValue anchorPoint, AnimatableValue position, AnimatableScaleValue scale, AnimatableFloatValue rotation, AnimatableIntegerValue opacity, AnimatableFloatValue skew, AnimatableFloatValue skewAngle, AnimatableFloatValue startOpacity, AnimatableFloatValue endOpacity) {
        this.dirty = false;
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
    }
}
