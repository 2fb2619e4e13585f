package e1;

import android.app.Activity;
import android.widget.Toast;

import com.fenvaro.tucamera.R;

/** A message on the activity's screen: 5 = no rewarded ad could be shown. */
public final class ActivityTask implements Runnable {
    private final Activity activity;
    private final int what;

    public ActivityTask(Activity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    @Override
    public void run() {
        if (what == 5 && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.camera_ad_not_ready, Toast.LENGTH_SHORT).show();
        }
    }
}
