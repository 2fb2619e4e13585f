package permission;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;

/**
 * Asks the system for permissions on behalf of one activity. It must be made while the activity
 * is created (it registers for the result then); each answer goes to the callback of the latest
 * request.
 */
public class PermissionRequester {
    private final ActivityResultLauncher<String[]> launcher;
    private ResultCallback pending;

    public PermissionRequester(ComponentActivity activity) {
        launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                this::onResult);
    }

    public void request(String[] permissions, ResultCallback callback) {
        pending = callback;
        launcher.launch(permissions);
    }

    private void onResult(Map<String, Boolean> results) {
        ResultCallback callback = pending;
        pending = null;
        if (callback == null) {
            return;
        }
        boolean all = !results.isEmpty();
        for (Boolean granted : results.values()) {
            all &= Boolean.TRUE.equals(granted);
        }
        callback.onResult(all);
    }

    public interface ResultCallback {
        void onResult(boolean allGranted);
    }
}
