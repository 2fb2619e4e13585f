package com.fenvaro.media.matrix.proc;

import android.graphics.Bitmap;
import com.fenvaro.media.matrix.proc.algorithms.Algorithm;
import config.GpuProcConfig;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongConsumer;

/**
 * Stand-in for the native GPU image processor (its .so can't load under Robolectric). A render
 * hands the input bitmap's RGBA pixels, unchanged, to the configured ImageDataOutput. With auto
 * render on, it renders when the input is set and whenever a parameter of one of its algorithms
 * changes.
 */
public class GpuImageProc {
    private final GpuProcConfig config;
    private final List<Algorithm> algorithms = new ArrayList<>();
    private final LongConsumer paramListener = this::onParamChanged;
    private boolean autoRender = true;
    private Bitmap input;

    public GpuImageProc(GpuProcConfig config) {
        this.config = config;
        GpuImageProcNativeBridge.addParamListener(paramListener);
    }

    /** Native debug logging; nothing to log here. */
    public void setDebug(boolean debug) {
    }

    public void setAutoRender(boolean autoRender) {
        this.autoRender = autoRender;
    }

    public void addAlgorithm(Algorithm algorithm) {
        algorithms.add(algorithm);
    }

    public void setInputBitmap(Bitmap bitmap) {
        input = bitmap;
        if (autoRender) requestRender();
    }

    public void requestRender() {
        Bitmap bitmap = input;
        if (bitmap == null || config.getImageDataOutput() == null) return;
        Bitmap rgba = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocate(rgba.getWidth() * rgba.getHeight() * 4);
        rgba.copyPixelsToBuffer(buffer);
        config.getImageDataOutput().onImageData(buffer.array(), rgba.getWidth(), rgba.getHeight());
    }

    public void release() {
        GpuImageProcNativeBridge.removeParamListener(paramListener);
        algorithms.clear();
        input = null;
    }

    private void onParamChanged(long algorithmHandle) {
        if (!autoRender || input == null) return;
        for (Algorithm algorithm : algorithms) {
            if (algorithm.getNativeHandle() == algorithmHandle) {
                requestRender();
                return;
            }
        }
    }
}
