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
    private ImageView previewView;
    private Bitmap lastFrame;

    public RecordController(Context context) {
        this.context = context;
    }

    /** Runs the task with this session as its receiver. */
    public Job launch(final Function2<? super RecordController, ? super Continuation<? super Unit>, ?> task) {
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (coroutineScope, continuation) -> task.invoke(this, continuation));
    }

    public boolean isReady() {
        return initialized && previewView != null && !released();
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
        segments.clear();
        callback = null;
        if (previewView != null && previewView.getParent() instanceof FrameLayout) {
            ((FrameLayout) previewView.getParent()).removeView(previewView);
        }
        previewView = null;
        lastFrame = null;
        CoroutineScopeKt.cancel(scope, null);
    }
}
