// Stand-in for the engine's PAG sticker component: keeps its file and placement.
package com.fenvaro.media.matrix.editor_v2.component;

import com.fenvaro.media.matrix.editor_v2.AVEngine;
import com.fenvaro.media.matrix.editor_v2.data.PagStickerInfo;

public class AVPagSticker extends AVPag {

    private PagStickerInfo info;

    public AVPagSticker(AVEngine avEngine, String path, PagStickerInfo info) {
        super(avEngine, path);
        this.info = info;
    }

    public PagStickerInfo getInfo() { return info; }

    public void updateLocationInfo(PagStickerInfo info) { this.info = info; }

    @Override
    public AVComponentType getType() { return AVComponentType.COMPONENT_PAG_STICKER; }
}
