/*
 * Hosts the doodle fragment and checks its undo, redo and confirm buttons against the process-wide
 * CommandHistory singleton, and checks its shape list. The first test pushes one command with a
 * recording listener straight into the history. It then clicks the buttons and reads both the
 * listener's log and each button's enabled state. The second test taps the first shape and checks
 * which seek bars show.
 */
package app.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.assemble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import action.Command;
import app.command.CommandHistory;
import command.CommandListener;

@RunWith(RobolectricTestRunner.class)
public class DoodleFragmentTest {
    @Test
    public void undoRedoAndConfirmFollowTheHistory() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DoodleFragment.Companion.newInstance()).commitNow();
        View undo = host.findViewById(R.id.ivUndo);
        View redo = host.findViewById(R.id.ivRedo);
        View confirm = host.findViewById(R.id.ivConfirm);
        // Nothing has been executed yet, so undo starts disabled.
        assertFalse(undo.isEnabled());

        List<String> applied = new ArrayList<>();
        // Records each call in order, so the test can see which direction the history replayed and
        // with which data.
        CommandListener<String> canvas = new CommandListener<String>() {
            @Override public void redo(String data) { applied.add("redo " + data); }
            @Override public void undo(String data) { applied.add("undo " + data); }
        };
        // The command goes into the history directly, not through a click on the fragment, so the
        // button states checked next must follow the history itself.
        CommandHistory.INSTANCE.execute(new Command<>("stroke", "", canvas), false);
        assertTrue(undo.isEnabled());
        assertTrue(confirm.isEnabled());
        assertFalse(redo.isEnabled());

        // Undo calls the listener's undo with the command's data, giving "undo stroke", and leaves
        // nothing further to undo.
        undo.performClick();
        assertEquals("undo stroke", applied.get(0));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());

        redo.performClick();
        assertEquals("redo stroke", applied.get(1));
        assertTrue(undo.isEnabled());

        // Confirm adds no third entry to the log and leaves undo disabled afterwards.
        confirm.performClick();
        assertEquals(2, applied.size());
        assertFalse(undo.isEnabled());
    }

    @Test
    public void eraserShowsEraserControls() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DoodleFragment.Companion.newInstance()).commitNow();
        // Idling lets the RecyclerView lay out its rows so position 0 has a view holder to click.
        ShadowLooper.idleMainLooper();
        RecyclerView shapes = host.findViewById(R.id.recyclerFilters);
        assertEquals(View.INVISIBLE, host.findViewById(R.id.seekBarIntensity).getVisibility());

        // Tapping position 0 must show the intensity bar and keep the strength bar hidden, the
        // controls the test name gives the eraser.
        shapes.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.seekBarIntensity).getVisibility());
        assertEquals(View.INVISIBLE, host.findViewById(R.id.seekBarStrength).getVisibility());
    }
}
