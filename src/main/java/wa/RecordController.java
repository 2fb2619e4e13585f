package wa;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import recorder.RecordCallback;

/**
 * The camera screen's session: it runs the screen's tasks in order on the main thread, shows the
 * camera's preview frames in the view it is attached to, and keeps the wrap size, orientation
 * and the recorded clips (their lengths in ms).
 */
public class RecordController {
    public final Context context;
    public final CoroutineScope scope = CoroutineScopeKt.MainScope();
    public final TuCamera.SurfaceHolder surfaceHolder = this::showFrame;
    public final List<Long> segments = new ArrayList<>();
    public TuSdkSize wrapSize;
    public RecordCallback callback;
    public int orientation;
    public boolean initialized;
    /** What the preview is rendered with (the renderer itself is TuSDK's and not here). */
    public String filterCode;
    public final java.util.Map<String, Float> filterArgs = new java.util.LinkedHashMap<>();
    public yc.ListItem sticker;
    public boolean showOriginal;
    public BeautyState beauty;
    public boolean shapeEnabled;
    public BeautyMode skinMode;
    public float speed = 1.0F;
    public org.lasque.tusdkpulse.cx.hardware.utils.TuCameraAspectRatio ratio;
    private ImageView previewView;
    private Bitmap lastFrame;
    private final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
    private long clipStart = -1L;
    private final Runnable tick = this::tick;

    public RecordController(Context context) {
        this.context = context;
    }

    /** Runs the task with this session as its receiver. */
    public Job launch(final Function2<? super RecordController, ? super Continuation<? super Unit>, ?> task) {
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (coroutineScope, continuation) -> task.invoke(this, continuation));
    }

    /**
     * The screen's recording events. A clip runs from start to stop, with its progress reported
     * every 50 ms, up to 5 minutes in all. Joining the clips into a video is the SDK recorder's
     * work, which is not here: a confirm reports that saving failed.
     */
    public void send(Object event) {
        if (event instanceof PreviewRatioEvent) {
            ratio = ((PreviewRatioEvent) event).ratio;
        } else if (event instanceof SpeedChangeEvent) {
            speed = ((SpeedChangeEvent) event).speed;
        } else if (event instanceof StartRecordEvent) {
            if (clipStart < 0 && recordedMillis() < MAX_RECORD_MILLIS) {
                clipStart = android.os.SystemClock.uptimeMillis();
                report(RecordState.Recording);
                main.post(tick);
            }
        } else if (event instanceof StopRecordEvent) {
            stopClip(RecordState.Paused);
        } else if (event instanceof RecordConfirmEvent) {
            stopClip(RecordState.Paused);
            report(RecordState.Saving);
            main.post(() -> report(RecordState.SaveFailed));
        }
    }

    static final long MAX_RECORD_MILLIS = 300000L;

    private long recordedMillis() {
        long total = 0L;
        for (Long clip : segments) {
            total += clip;
        }
        return total;
    }

    private void tick() {
        if (clipStart < 0) {
            return;
        }
        long total = recordedMillis() + android.os.SystemClock.uptimeMillis() - clipStart;
        if (total >= MAX_RECORD_MILLIS) {
            if (callback != null) {
                callback.updateRecordProgress(1.0F, MAX_RECORD_MILLIS);
            }
            stopClip(RecordState.RecordCompleted);
            return;
        }
        if (callback != null) {
            callback.updateRecordProgress((float) total / MAX_RECORD_MILLIS, total);
        }
        main.postDelayed(tick, 50L);
    }

    private void stopClip(RecordState state) {
        if (clipStart < 0) {
            return;
        }
        long length = Math.min(android.os.SystemClock.uptimeMillis() - clipStart, MAX_RECORD_MILLIS - recordedMillis());
        segments.add(length);
        clipStart = -1L;
        main.removeCallbacks(tick);
        report(state);
    }

    private void report(RecordState state) {
        if (callback != null) {
            callback.handleRecordEvent(state);
        }
    }

    public void cancelRecording() {
        clipStart = -1L;
        main.removeCallbacks(tick);
        segments.clear();
    }

    /** Drops the last clip; the length of what is left. */
    public long rollback() {
        if (!segments.isEmpty()) {
            segments.remove(segments.size() - 1);
        }
        return recordedMillis();
    }

    /** Whether a clip is recording (started and not yet stopped). */
    public boolean isRecording() {
        return clipStart >= 0;
    }

    public boolean released() {
        return !CoroutineScopeKt.isActive(scope);
    }

    public void attach(FrameLayout parent) {
        if (previewView == null) {
            previewView = new ImageView(parent.getContext());
            previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (previewView.getParent() == null) {
            parent.addView(previewView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (lastFrame != null) {
            previewView.setImageBitmap(lastFrame);
        }
    }

    private void showFrame(Bitmap frame) {
        lastFrame = frame;
        if (previewView != null) {
            previewView.setImageBitmap(frame);
        }
    }

    public void release() {
        cancelRecording();
        callback = null;
        if (previewView != null && previewView.getParent() instanceof FrameLayout) {
            ((FrameLayout) previewView.getParent()).removeView(previewView);
        }
        previewView = null;
        lastFrame = null;
        CoroutineScopeKt.cancel(scope, null);
    }
}
