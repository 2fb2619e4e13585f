/*
 * Takes each slider change from the filter parameters, saves it to preferences and copies it into
 * the skin builder that matches the record view's current beauty mode. It then refreshes the
 * beauty button and posts an update event.
 */
package o0;

import com.fenvaro.tucamera.CameraActivity;
import com.fenvaro.tucamera.views.record.RecordView;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

import db.BeautyUpdateEvent;
import wa.BeautyMode;
import wa.BeautyState;

/** A skin slider moved: the value is kept (mode name + key) and goes to the mode's filter. */
public final class SkinParamsListener implements SelesParameters.Listener {
    private final RecordView view;

    public SkinParamsListener(RecordView view) {
        this.view = view;
    }

    @Override
    public void onUpdateParameters(SelesParameters parameters, SelesParameters.FilterArg arg) {
        BeautyState state = view.beautyState;
        BeautyMode mode = state.mode;
        // With no mode chosen, nothing is saved or applied.
        if (mode == null) {
            return;
        }
        String key = arg.getKey();
        double value = arg.getValue();
        // The preference key joins the mode name and the slider key, so SkinNatural with
        // "smoothing" gives "SkinNaturalsmoothing" and each mode keeps its own values.
        view.preferences.putFloat(mode.name() + key, arg.getValue());
        switch (mode) {
            case SkinNatural:
                if ("smoothing".equals(key)) state.skinNaturalBuilder.smoothing = value;
                else if ("whitening".equals(key)) state.skinNaturalBuilder.fair = value;
                else if ("ruddy".equals(key)) state.skinNaturalBuilder.ruddy = value;
                break;
            case SkinMoist:
                if ("smoothing".equals(key)) state.skinHazyBuilder.smoothing = value;
                else if ("whitening".equals(key)) state.skinHazyBuilder.fair = value;
                else if ("ruddy".equals(key)) state.skinHazyBuilder.ruddy = value;
                break;
            // Every other mode goes to beautyFaceBuilder, where "whitening" sets whiten and
            // "sharpen" is handled in place of "ruddy". A key that no branch matches is still
            // saved but changes no builder.
            default:
                if ("smoothing".equals(key)) state.beautyFaceBuilder.smoothing = value;
                else if ("whitening".equals(key)) state.beautyFaceBuilder.whiten = value;
                else if ("sharpen".equals(key)) state.beautyFaceBuilder.sharpen = value;
                break;
        }
        // The delegate must be a CameraActivity, or the cast below throws.
        view.updateBeautyButtonState();
        ((CameraActivity) view.getDelegate()).runAction(new BeautyUpdateEvent(view));
    }
}
