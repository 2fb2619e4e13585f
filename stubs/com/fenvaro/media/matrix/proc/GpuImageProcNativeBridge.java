package com.fenvaro.media.matrix.proc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.LongConsumer;

/**
 * Stand-in for the JNI bridge of the native GPU image processor (its .so can't load under
 * Robolectric). Handles are counters; params and decoded images are kept in maps. A parameter
 * change is told to the listening GpuImageProc stand-ins, as the native side re-renders then.
 */
public final class GpuImageProcNativeBridge {
    private static long nextHandle = 1;
    private static final Map<Long, Map<String, Object>> PARAMS = new HashMap<>();
    private static final Map<Long, Bitmap> IMAGES = new HashMap<>();
    private static final Map<Long, Long> PARAM_SOURCES = new HashMap<>();
    private static final List<LongConsumer> PARAM_LISTENERS = new CopyOnWriteArrayList<>();

    private GpuImageProcNativeBridge() {}

    public static synchronized long createAlgorithm(int keyId, Object algorithm) {
        return nextHandle++;
    }

    public static synchronized long createParams(long sourceHandle) {
        long handle = nextHandle++;
        PARAMS.put(handle, new HashMap<>());
        PARAM_SOURCES.put(handle, sourceHandle);
        return handle;
    }

    public static void setFloatParam(long handle, String name, float value) {
        synchronized (GpuImageProcNativeBridge.class) {
            PARAMS.computeIfAbsent(handle, h -> new HashMap<>()).put(name, value);
        }
        notifyParamChanged(handle);
    }

    public static void setLongParam(long handle, String name, long value) {
        synchronized (GpuImageProcNativeBridge.class) {
            PARAMS.computeIfAbsent(handle, h -> new HashMap<>()).put(name, value);
        }
        notifyParamChanged(handle);
    }

    static void addParamListener(LongConsumer listener) {
        PARAM_LISTENERS.add(listener);
    }

    static void removeParamListener(LongConsumer listener) {
        PARAM_LISTENERS.remove(listener);
    }

    /** Tells the listeners which algorithm (by its handle) got a new parameter value. */
    private static void notifyParamChanged(long paramsHandle) {
        Long source;
        synchronized (GpuImageProcNativeBridge.class) {
            source = PARAM_SOURCES.get(paramsHandle);
        }
        if (source == null) return;
        for (LongConsumer listener : PARAM_LISTENERS) listener.accept(source);
    }

    /** Decodes encoded image bytes; returns a handle to the decoded image. */
    public static synchronized long decodeImage(byte[] bytes) {
        long handle = nextHandle++;
        IMAGES.put(handle, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        return handle;
    }

    public static synchronized int getImageWidth(long handle) {
        Bitmap bitmap = IMAGES.get(handle);
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public static synchronized int getImageHeight(long handle) {
        Bitmap bitmap = IMAGES.get(handle);
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
