// Stand-in for the engine's visual media component (video or image): keeps its path, scale mode,
// background and the adjust filters set on it.
package com.fenvaro.media.matrix.editor_v2.component;

import android.graphics.Bitmap;
import android.graphics.RectF;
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
    protected long sourceDuration;
    private float frameScale = 1f;
    private float frameX;
    private float frameY;
    private RectF frameCrop = new RectF(0f, 0f, 1f, 1f);
    private RectF contentRoi;
    private VideoRotate videoRotate = VideoRotate.ROTATE_0;
    private float volume = 1f;
    private Bitmap filter;
    private float filterIntensity;

    /** Quarter turns applied on top of the source's own rotation. */
    public enum VideoRotate { ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270 }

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

    /** Scale, offset and normalised crop of the frame on the canvas. */
    public void setFrameParams(float scale, float x, float y, RectF crop) {
        frameScale = scale;
        frameX = x;
        frameY = y;
        frameCrop = new RectF(crop);
    }

    public float getFrameScale() { return frameScale; }
    public float getFrameX() { return frameX; }
    public float getFrameY() { return frameY; }
    public RectF getFrameCrop() { return frameCrop; }

    public RectF getContentRoi() { return contentRoi; }
    public void setContentRoi(RectF contentRoi) { this.contentRoi = contentRoi; }

    public VideoRotate getVideoRotate() { return videoRotate; }
    public void setVideoRotate(VideoRotate videoRotate) { this.videoRotate = videoRotate; }

    /** Length of the source in µs (0 for a still image). */
    public long getSourceDuration() { return sourceDuration; }

    public float getVolume() { return volume; }
    public void setVolume(float volume) { this.volume = volume; }

    /** A LUT filter bitmap and its strength (0..1). */
    public void setFilter(Bitmap lut, float intensity) {
        filter = lut;
        filterIntensity = intensity;
    }

    public void setFilterIntensity(float intensity) { filterIntensity = intensity; }
    public float getFilterIntensity() { return filterIntensity; }
    public Bitmap getFilter() { return filter; }

    public void removeFilter() {
        filter = null;
        filterIntensity = 0f;
    }

    public int width() { return width; }
    public int height() { return height; }
}
