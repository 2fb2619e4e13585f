// Stand-in for the engine's still-image component: reads the picture's size from the file.
package com.fenvaro.media.matrix.editor_v2.component;

import android.graphics.BitmapFactory;
import com.fenvaro.media.matrix.editor_v2.AVEngine;
import com.fenvaro.media.matrix.editor_v2.data.EffectType;

public class AVImage extends VideoBaseComponent {

    public AVImage(AVEngine avEngine, String path) {
        super(avEngine, path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
    }

    private EffectType effect = EffectType.EFFECT_NONE;

    public EffectType getEffect() { return effect; }
    public void setEffect(EffectType effect) { this.effect = effect; }

    @Override
    public AVComponentType getType() { return AVComponentType.COMPONENT_IMAGE; }
}
