/*
 * Drives an EditorView with synthetic touch events over three canvas kinds: a fixed-size canvas, a
 * grid view that keeps its aspect ratio and an empty splicing view. Each test builds the editor on
 * a throwaway activity and attaches a canvas with setLayout. It then measures and lays the view
 * out by hand, so coordinates are known, and sends down, move and up sequences through
 * onTouchEvent. Results are read from the selected layer, layer positions, listener callbacks, the
 * exported bitmap's size and the doodles handed over by takeDoodles.
 */
package com.fenvaro.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import android.graphics.RectF;

import app.doodle.DoodleListener;
import app.doodle.LayoutListener;
import app.draw.DrawnShape;
import app.shape.ShapeType;
import app.layer.view.FixedSizeCanvasView;
import app.layer.view.LayerLayoutView;
import app.layer.view.LayerView;
import app.layout.AspectRatio2;
import app.layer.view.CollageLayout;
import sticker.Sticker;
import sticker.TextSticker2;

@RunWith(RobolectricTestRunner.class)
public class EditorViewTest {
    /**
     * Builds a single-pointer event whose down time and event time are the same instant, with meta
     * state 0. Every step of every gesture here uses it.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A 400 x 400 editor in doodle mode that adds each finished doodle to the list. */
    private static EditorView doodlingEditor(List<DrawnShape> finished) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditorView editor = new EditorView(activity);
        editor.setLayout(new FixedSizeCanvasView(activity, 400f, 400f));
        // As in every test here, layout comes after setLayout, so the canvas is sized before any
        // touch arrives.
        layOut(editor, 400, 400);
        editor.setOnDoodleListener(new DoodleListener() {
            @Override public void onDoodleUpdated(DrawnShape doodle) { finished.add(doodle); }
        });
        // Doodle mode is switched on last, after the size and the listener are in place.
        editor.startDoodling();
        return editor;
    }

    /**
     * EXACTLY specs make the view take exactly w x h whatever it would prefer. Laying it out at
     * the origin makes touch coordinates equal view coordinates.
     */
    private static void layOut(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    @Test
    public void aLayerIsPlacedByItsCentreSelectedAndDraggedAndTheCanvasExports() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditorView editor = new EditorView(activity);
        FixedSizeCanvasView canvas = new FixedSizeCanvasView(activity, 400f, 400f);
        TextSticker2 text = new TextSticker2(activity, "Hello", 0.25f, 0.5f, 1f);
        canvas.addLayer(text);
        editor.setLayout(canvas);
        List<Sticker> selected = new ArrayList<>();
        editor.setOnLayerListener(new LayoutListener() {
            @Override public void onLayoutChanged(CollageLayout layout, Sticker layer) { selected.add(layer); }
            @Override public void onSelectionChanged(Sticker previous, Sticker current) { }
        });
        layOut(editor, 400, 400);

        // The layer sits on its relative centre (0.25, 0.5) of the 400 x 400 canvas.
        assertEquals(100f, text.getCenterX(), 0.5f);
        assertEquals(200f, text.getCenterY(), 0.5f);
        // The reported width must agree with the right edge minus the left edge.
        assertEquals(text.getRight() - text.getLeft(), text.getWidth(), 0.01f);
        // Kept so the test can check later that neither the drag nor the export resizes the layer.
        float width = text.getWidth();

        // The down lands on the layer's centre, (100, 200), so it hits the layer. The move of 60
        // px right and 30 px down makes a drag, and the listener's last reported layer must be the
        // text.
        editor.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100f, 200f));
        editor.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 160f, 230f));
        editor.onTouchEvent(touch(MotionEvent.ACTION_UP, 160f, 230f));
        assertSame(text, selected.get(selected.size() - 1));
        assertSame(text, canvas.getSelectedLayer());

        // Exporting at 200 turns the square 400 x 400 canvas into a 200 x 200 bitmap.
        Bitmap out = canvas.renderBitmap(200);
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
        // The layer's width is unchanged after the export, within half a pixel.
        assertEquals(width, text.getWidth(), 0.5f);
    }

    @Test
    public void aTapOnEmptySpaceClearsTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditorView editor = new EditorView(activity);
        FixedSizeCanvasView canvas = new FixedSizeCanvasView(activity, 400f, 400f);
        TextSticker2 text = new TextSticker2(activity, "Hi", 0.5f, 0.5f, 1f);
        canvas.addLayer(text);
        editor.setLayout(canvas);
        layOut(editor, 400, 400);
        // A down and up at (200, 200) hit the layer placed at relative (0.5, 0.5) of the 400 x 400
        // canvas.
        editor.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200f, 200f));
        editor.onTouchEvent(touch(MotionEvent.ACTION_UP, 200f, 200f));
        assertSame(text, canvas.getSelectedLayer());
        // A down at (5, 5), away from the short centred text, is enough to clear the selection; no
        // up is sent.
        editor.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5f, 5f));
        assertEquals(null, canvas.getSelectedLayer());
    }

    @Test
    public void theGridCanvasKeepsItsRatioAndPlacesLayersInIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditorView editor = new EditorView(activity);
        LayerView grid = new LayerView(activity, 400f, 400f, AspectRatio2.Companion.square());
        TextSticker2 text = new TextSticker2(activity, "Hi", 0.5f, 0.25f, 1f);
        grid.addLayer(text);
        editor.setLayout(grid);
        layOut(editor, 400, 600);

        // A square canvas in a 400 x 600 view is centred: 400 x 400 from y 100.
        assertEquals(400f, grid.getContentWidth(), 0.5f);
        assertEquals(400f, grid.getContentHeight(), 0.5f);
        // Relative (0.5, 0.25) in the 400 x 400 content gives x 200 and y 100. The 100 px top
        // offset then moves y to 200.
        assertEquals(200f, text.getCenterX(), 0.5f);
        assertEquals(200f, text.getCenterY(), 0.5f);
        // The touch is given in view coordinates. It hits the layer only because the same 100 px
        // offset applies.
        editor.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200f, 200f));
        editor.onTouchEvent(touch(MotionEvent.ACTION_UP, 200f, 200f));
        assertSame(text, grid.getSelectedLayer());
    }

    @Test
    public void doodlesAreDrawnByTouchAndHandedOverOnce() {
        List<DrawnShape> finished = new ArrayList<>();
        EditorView editor = doodlingEditor(finished);
        // In rectangle mode the shape's bounds span the down point and the up point.
        editor.setDoodleShape(ShapeType.SHAPE_RECT);
        // This drag runs left and down, from (150, 120) to (50, 300).
        editor.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 150f, 120f));
        editor.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50f, 300f));
        editor.onTouchEvent(touch(MotionEvent.ACTION_UP, 50f, 300f));
        // A tap without a move leaves no shape.
        editor.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10f, 10f));
        editor.onTouchEvent(touch(MotionEvent.ACTION_UP, 10f, 10f));
        // Only the dragged rectangle reached the listener.
        assertEquals(1, finished.size());
        // The bounds come out ordered: left 50, top 120, right 150, bottom 300.
        assertEquals(new RectF(50f, 120f, 150f, 300f), finished.get(0).getBounds());

        List<DrawnShape> taken = new ArrayList<>();
        editor.takeDoodles(list -> { taken.addAll(list); return kotlin.Unit.INSTANCE; });
        assertEquals(1, taken.size());
        // A second take adds nothing, so each doodle is handed over only once.
        editor.takeDoodles(list -> { taken.addAll(list); return kotlin.Unit.INSTANCE; });
        assertEquals(1, taken.size());
    }

    @Test
    public void aSlowFreehandStrokeFollowsTheFingerToTheEnd() {
        List<DrawnShape> finished = new ArrayList<>();
        EditorView editor = doodlingEditor(finished);
        editor.setDoodleShape(ShapeType.SHAPE_FREE);
        editor.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100f, 100f));
        // Every move is 2 px from the one before, 60 px in all.
        for (float x = 102f; x <= 160f; x += 2f) {
            editor.onTouchEvent(touch(MotionEvent.ACTION_MOVE, x, 100f));
        }
        editor.onTouchEvent(touch(MotionEvent.ACTION_UP, 160f, 100f));
        // The listener fired once for the whole stroke, not once per move.
        assertEquals(1, finished.size());
        // The stroke reaches the last point rather than stopping after the first segment.
        assertEquals(160f, finished.get(0).computeBounds().right, 0.5f);
    }

    @Test
    public void aDragOnAnEmptySplicingCanvasScrollsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditorView editor = new EditorView(activity);
        LayerLayoutView splice = new LayerLayoutView(activity, 400f, 400f);
        editor.setLayout(splice);
        layOut(editor, 400, 400);
        // A 200 px upward drag on a splicing view that holds no layers.
        editor.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200f, 300f));
        editor.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200f, 100f));
        editor.onTouchEvent(touch(MotionEvent.ACTION_UP, 200f, 100f));
        // The drag neither adds a layer nor selects one.
        assertEquals(0, splice.getLayerList().size());
        assertEquals(null, splice.getSelectedLayer());
    }
}
