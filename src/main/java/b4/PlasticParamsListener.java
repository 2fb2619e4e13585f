/*
 * Turns a face shape slider's new value into camera state: after storing it, the value goes into
 * the reshape or the plastic builder of the view's beauty state, the adapter and beauty buttons
 * are refreshed, and only then is the change sent through the view's delegate, which must be a
 * CameraActivity.
 */
package b4;

import com.fenvaro.tucamera.CameraActivity;
import com.fenvaro.tucamera.views.record.RecordView;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

import db.BeautyStateChangeEvent;
import wa.BeautyParamConfig;

/** A face shape slider moved: the value is kept ("PLASTIC_<key>") and goes to the session. */
public final class PlasticParamsListener implements SelesParameters.Listener {
    private final RecordView view;

    public PlasticParamsListener(RecordView view) {
        this.view = view;
    }

    @Override
    public void onUpdateParameters(SelesParameters parameters, SelesParameters.FilterArg arg) {
        String key = arg.getKey();
        float value = arg.getValue();
        view.preferences.putFloat("PLASTIC_" + key, value);
        // Keys listed in RESHAPE_KEYS go to the reshape builder and all other keys to the plastic
        // builder; the float is widened to double for the builder's map.
        if (BeautyParamConfig.RESHAPE_KEYS.contains(key)) {
            view.beautyState.reshapeBuilder.values.put(key, (double) value);
        } else {
            view.beautyState.plasticBuilder.values.put(key, (double) value);
        }
        view.beautyPlasticAdapter.setValue(key, value);
        view.updateBeautyButtonState();
        view.updateBeautyEnabled();
        ((CameraActivity) view.getDelegate()).runAction(new BeautyStateChangeEvent(view));
    }
}
