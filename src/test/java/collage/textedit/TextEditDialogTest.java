/*
 * Opens the text edit dialog over a bare activity and records what its confirm callback receives:
 * the text, the text colour and the background colour. One test checks that the confirm button is
 * enabled only once text is typed, and that confirming closes the dialog. One switches the text
 * style and sees white move to the background with black text. One opens the dialog on an existing
 * layer and confirms it unchanged.
 */
package collage.textedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;

import com.fenvaro.assemble.R;
import com.fenvaro.photo.simple.collage.model.TextOverlayLayerEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextEditDialogTest {
    @Test
    public void typedTextIsConfirmedWithPickedColours() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object[]> confirmed = new ArrayList<>();
        // The null layer means a new text with nothing to edit. The callback stores each
        // confirmation as a three-item array.
        TextEditDialog dialog = new TextEditDialog(host,
                (text, textColor, backgroundColor) -> confirmed.add(new Object[] {text, textColor, backgroundColor}), null);
        dialog.show();

        // With the field empty, the confirm button starts disabled.
        assertFalse(dialog.findViewById(R.id.ivAction).isEnabled());
        ((EditText) dialog.findViewById(R.id.editText)).setText("Hello");
        assertTrue(dialog.findViewById(R.id.ivAction).isEnabled());
        dialog.findViewById(R.id.ivAction).performClick();

        assertEquals(1, confirmed.size());
        assertEquals("Hello", confirmed.get(0)[0]);
        assertEquals(Color.WHITE, confirmed.get(0)[1]);
        // The default style reports Integer.MIN_VALUE as its background, not a colour.
        assertEquals(Integer.MIN_VALUE, confirmed.get(0)[2]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backgroundStyleFillsBackgroundWithPickedColour() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object[]> confirmed = new ArrayList<>();
        TextEditDialog dialog = new TextEditDialog(host,
                (text, textColor, backgroundColor) -> confirmed.add(new Object[] {text, textColor, backgroundColor}), null);
        dialog.show();

        ((EditText) dialog.findViewById(R.id.editText)).setText("Hi");
        // One tap on the style control switches to the filled style: the picked white becomes the
        // background and the text turns black.
        dialog.findViewById(R.id.changeTextStyleImageView).performClick();
        dialog.findViewById(R.id.ivAction).performClick();

        assertEquals("Hi", confirmed.get(0)[0]);
        assertEquals(Color.BLACK, confirmed.get(0)[1]);
        assertEquals(Color.WHITE, confirmed.get(0)[2]);
    }

    @Test
    public void editingATextWithBackgroundKeepsItsColours() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object[]> confirmed = new ArrayList<>();
        // The layer has black text on yellow. The remaining arguments never reach the callback,
        // which reports only the text and the two colours.
        TextOverlayLayerEntity layer = new TextOverlayLayerEntity(3, "Sale", Color.BLACK, Color.YELLOW, 1f,
                new float[9], 0f, 0f, 0f, 100f, 40f);
        TextEditDialog dialog = new TextEditDialog(host,
                (text, textColor, backgroundColor) -> confirmed.add(new Object[] {text, textColor, backgroundColor}), layer);
        dialog.show();

        // Confirming at once returns the layer's own text and colours, so a layer that has a
        // background is not put back to the default style.
        dialog.findViewById(R.id.ivAction).performClick();

        assertEquals("Sale", confirmed.get(0)[0]);
        assertEquals(Color.BLACK, confirmed.get(0)[1]);
        assertEquals(Color.YELLOW, confirmed.get(0)[2]);
    }
}
