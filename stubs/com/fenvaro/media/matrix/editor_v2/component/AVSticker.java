// Stand-in for the engine's bitmap sticker component: keeps its bitmap and placement.
package com.fenvaro.media.matrix.editor_v2.component;

import com.fenvaro.media.matrix.editor_v2.AVEngine;
import com.fenvaro.media.matrix.editor_v2.data.StickerInfo;

public class AVSticker extends AVComponent {

    private final StickerInfo info;

    public AVSticker(AVEngine avEngine, StickerInfo info) {
        super(avEngine);
        this.info = info;
        mHandle = create();
    }

    public StickerInfo getInfo() { return info; }

    @Override
    public AVComponentType getType() { return AVComponentType.COMPONENT_STICKER; }
}
