package volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.assemble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VolumeDialogTest {

    @Test
    public void showsVolumeAsPercentAndConfirmReportsChosenProgress() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int[] reported = {-1};
        VolumeDialog dialog = VolumeDialog.Companion.newInstance(progress -> reported[0] = progress, 0.75f);
        dialog.show(activity.getSupportFragmentManager(), "volume");
        ShadowLooper.idleMainLooper();

        View view = dialog.requireView();
        SeekBar seekBar = view.findViewById(R.id.seekBar);
        assertEquals(200, seekBar.getMax());
        assertEquals(75, seekBar.getProgress());
        assertEquals("Volume: 75", ((TextView) view.findViewById(R.id.valueText)).getText().toString());

        seekBar.setProgress(150);
        view.findViewById(R.id.confirmButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(150, reported[0]);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("volume"));
    }
}
