package picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

/** The picker the sticker shop opens when a downloaded group is used, and its update prompt. */
public interface ImagePicker {
    /** Image of the shop's update dialog, or -1 for the layout's own. */
    int getUpdateImageRes();

    void onUpdateClick(Context context);

    Intent createIntent(Activity activity);

    void onActivityResult(Activity activity, ActivityResult result, String groupName);
}
