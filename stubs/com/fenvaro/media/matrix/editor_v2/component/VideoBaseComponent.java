// Stand-in for the engine's visual media component (video or image): keeps its path, scale mode,
// background and the adjust filters set on it.
package com.fenvaro.media.matrix.editor_v2.component;

import com.fenvaro.media.matrix.editor_v2.AVEngine;
import com.fenvaro.media.matrix.editor_v2.data.AdjustType;
import com.fenvaro.media.matrix.editor_v2.data.BGType;
import com.fenvaro.media.matrix.editor_v2.data.CoBundle;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoBaseComponent extends AVComponent {

    private final String path;
    private final Map<AdjustType, CoBundle> adjustFilters = new LinkedHashMap<>();
    private int frameScaleMode;
    private BGType background = BGType.NONE;
    protected int width;
    protected int height;

    public VideoBaseComponent(AVEngine avEngine, String path) {
        super(avEngine);
        this.path = path;
        mHandle = create();
    }

    public String getPath() { return path; }

    public Map<AdjustType, CoBundle> getAdjustFilters() { return adjustFilters; }

    public void setAdjustFilter(AdjustType type, CoBundle bundle) {
        adjustFilters.put(type, bundle);
    }

    public int getFrameScaleMode() { return frameScaleMode; }
    public void setFrameScaleMode(int frameScaleMode) { this.frameScaleMode = frameScaleMode; }

    public BGType getBackground() { return background; }
    public void setBackground(BGType background) { this.background = background; }

    public int width() { return width; }
    public int height() { return height; }
}
