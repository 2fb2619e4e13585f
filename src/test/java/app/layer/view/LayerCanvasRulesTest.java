/*
 * Checks three layer rules under Robolectric, using TextSticker2 layers. setBounds puts a layer on
 * an exact rectangle and yields its width and centre. LayerPositioner.getEdgeMask sets one bit per
 * edge the layer touches. A tap on FixedSizeCanvasView selects the topmost layer under the finger
 * and moves it to the end of the layer list.
 */
package app.layer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.layout.LayerPositioner;
import sticker.Sticker;
import sticker.TextSticker2;

@RunWith(RobolectricTestRunner.class)
public class LayerCanvasRulesTest {
    @Test
    public void setBoundsPutsALayerExactlyOnTheTargetRect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextSticker2 text = new TextSticker2(activity, "Hi", 0.5f, 0.5f, 1f);
        text.setBounds(10f, 20f, 310f, 120f);
        assertEquals(10f, text.getLeft(), 0.01f);
        assertEquals(20f, text.getTop(), 0.01f);
        assertEquals(310f, text.getRight(), 0.01f);
        assertEquals(120f, text.getBottom(), 0.01f);
        // Width and centre are derived from the rectangle: 310 - 10 = 300 and (20 + 120) / 2 = 70.
        assertEquals(300f, text.getWidth(), 0.01f);
        assertEquals(70f, text.getCenterY(), 0.01f);
    }

    @Test
    public void theEdgeMaskHasABitForEachEdgeThatTouchesTheCanvas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextSticker2 text = new TextSticker2(activity, "Hi", 0.5f, 0.5f, 1f);
        Sticker.Bounds bounds = new Sticker.Bounds();
        // Only the left and right settings are given, and the expected mask combines two bits, 1
        // and 8, giving 9.
        bounds.setMarginLeft(0);
        bounds.setLeft(5);
        bounds.setMarginRight(3);
        bounds.setRight(0);
        text.setSettings(bounds);
        assertEquals(1 | 8, LayerPositioner.INSTANCE.getEdgeMask(text));
    }

    @Test
    public void theTopmostLayerTakesATouchAndComesToTheFront() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FixedSizeCanvasView canvas = new FixedSizeCanvasView(activity, 400f, 400f);
        TextSticker2 below = new TextSticker2(activity, "Below", 0.5f, 0.5f, 1f);
        TextSticker2 above = new TextSticker2(activity, "Above", 0.5f, 0.5f, 1f);
        canvas.addLayer(below);
        canvas.addLayer(above);
        // The tap at (200, 200) is the middle of the 400x400 canvas, where both layers built with
        // 0.5f, 0.5f sit. The third layer is added after layoutContent with 0.1f, 0.1f, and the
        // assertions show it neither takes the tap nor ends up last.
        canvas.layoutContent(400, 400);
        canvas.addLayer(new TextSticker2(activity, "Far", 0.1f, 0.1f, 1f));
        long now = SystemClock.uptimeMillis();
        canvas.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200f, 200f, 0));
        canvas.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200f, 200f, 0));
        assertSame(above, canvas.getSelectedLayer());
        // Being last in the layer list is what bringing a layer to the front means here, so the
        // picked layer moves past the one added after it.
        assertSame(above, canvas.getLayerList().get(canvas.getLayerList().size() - 1));
    }
}
