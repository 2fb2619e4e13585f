/*
 * Counts down on the main thread: startCountDown shows the first number and posts tick. Each tick
 * lowers remaining, shows it and reposts itself a second later until the count ends. remaining is
 * the state that the ticks, isCountingDown and cancelCountDown share. Beeps run on SoundPlayer's
 * own thread, where load must have run for play to sound.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The photo timer: shows the seconds left, one a second, with a beep each second when playSound is
 * on and a sound player exists; at zero it hides and tells the listener.
 */
public class CountDownView extends AppCompatTextView {
    public boolean playSound = false;
    public SoundPlayer soundPlayer;
    public final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountDownFinishedListener finishedListener;
    private int remaining = 0;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            // Example: startCountDown(3) shows 3, the next ticks show 2 and 1, and the third tick
            // reaches 0, hides the view and calls the listener without showing 0; a count started
            // at 0 ends on the first tick.
            if (remaining <= 0) {
                remaining = 0;
                setVisibility(View.INVISIBLE);
                if (finishedListener != null) {
                    finishedListener.onCountDownFinished();
                }
                return;
            }
            showSecond();
            handler.postDelayed(this, 1000L);
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(96.0F);
    }

    public void setCountDownFinishedListener(OnCountDownFinishedListener listener) {
        this.finishedListener = listener;
    }

    public boolean isCountingDown() {
        return remaining > 0;
    }

    public void startCountDown(int seconds) {
        // Removing a pending tick first keeps a restart from running two chains of ticks at once.
        handler.removeCallbacks(tick);
        remaining = seconds;
        showSecond();
        handler.postDelayed(tick, 1000L);
    }

    public void cancelCountDown() {
        // Only a running count is cancelled, and the listener is not told.
        if (remaining > 0) {
            remaining = 0;
            handler.removeCallbacks(tick);
            setVisibility(View.INVISIBLE);
        }
    }

    private void showSecond() {
        setText(String.valueOf(remaining));
        if (playSound && soundPlayer != null) {
            // Posting to the sound thread keeps ToneGenerator calls off the main thread.
            soundPlayer.execute(soundPlayer::play);
        }
    }

    public interface OnCountDownFinishedListener {
        void onCountDownFinished();
    }

    /** Plays the countdown beep on its own thread. */
    public static final class SoundPlayer {
        public final HandlerThread thread = new HandlerThread("CountDownSound");
        private final Handler handler;
        private ToneGenerator tone;

        public SoundPlayer() {
            thread.start();
            // The handler uses the started thread's looper, so tasks passed to execute run there
            // one after another.
            handler = new Handler(thread.getLooper());
        }

        public void execute(Runnable task) {
            handler.post(task);
        }

        public void load(Context context) {
            if (tone == null) {
                try {
                    tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
                } catch (RuntimeException e) {
                    tone = null;
                }
            }
        }

        public void play() {
            if (tone != null) {
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            }
        }

        public void release() {
            if (tone != null) {
                tone.release();
                tone = null;
            }
        }
    }
}
