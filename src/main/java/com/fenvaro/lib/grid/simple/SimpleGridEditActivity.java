/*
 * Composes the picked images into one white bitmap at creation and shows it. Save writes that
 * bitmap as a JPEG and returns it. compose lays the images out as square cells, row by row. decode
 * turns any unreadable uri into null, and compose draws such a cell light gray. save works on the
 * bitmap already composed, so the images are not read a second time.
 */
package com.fenvaro.lib.grid.simple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.assemble.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Simple grid collage: lays the picked images ("result_multi_pick") out in a square-ish grid;
 * Save writes it as a JPEG and returns its file uri as the result data.
 */
public class SimpleGridEditActivity extends AppCompatActivity {
    /**
     * Side of each square cell in pixels. GAP is the white border around and between cells.
     */
    private static final int CELL = 512;
    private static final int GAP = 8;
    private Bitmap grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_simple_activity_edit);
        // A missing extra is treated as an empty list, which yields a single blank cell.
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("result_multi_pick");
        grid = compose(uris == null ? new ArrayList<>() : uris);
        ((ImageView) findViewById(R.id.grid_simple_preview)).setImageBitmap(grid);
        findViewById(R.id.grid_simple_save).setOnClickListener(v -> save());
    }

    private Bitmap compose(ArrayList<Uri> uris) {
        // At least 1, so an empty pick still yields a 1x1 grid of 528 by 528 white pixels.
        int count = Math.max(1, uris.size());
        // Columns are the ceiling of the square root and rows the ceiling of count over columns.
        // For example, 5 images give 3 columns and 2 rows, and a bitmap 3*512+4*8 = 1568 wide and
        // 2*512+3*8 = 1048 high.
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + cols - 1) / cols;
        Bitmap out = Bitmap.createBitmap(cols * CELL + (cols + 1) * GAP, rows * CELL + (rows + 1) * GAP,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < uris.size(); i++) {
            // Fills cells row by row. For example, with 3 columns image 4 goes in column 1 of row
            // 1, at left = top = 8 + 520 = 528.
            int left = GAP + (i % cols) * (CELL + GAP);
            int top = GAP + (i / cols) * (CELL + GAP);
            Rect cell = new Rect(left, top, left + CELL, top + CELL);
            Bitmap image = decode(uris.get(i));
            // A failed decode leaves a light gray square instead of a gap. The clip confines
            // drawColor to the cell, and restore removes the clip for the next cell.
            if (image == null) {
                canvas.save();
                canvas.clipRect(cell);
                canvas.drawColor(Color.LTGRAY);
                canvas.restore();
            } else {
                // Takes the largest centred square of the image and scales it into the cell. For
                // example, a 400x300 image uses the 300x300 square starting at x = 50.
                int side = Math.min(image.getWidth(), image.getHeight());
                int x = (image.getWidth() - side) / 2;
                int y = (image.getHeight() - side) / 2;
                canvas.drawBitmap(image, new Rect(x, y, x + side, y + side), cell, null);
            }
        }
        return out;
    }

    /**
     * Returns null when the stream cannot be opened, when opening or reading throws, or when
     * BitmapFactory cannot decode the data.
     */
    private Bitmap decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void save() {
        // Uses the app's external pictures folder and falls back to internal files when external
        // storage is unavailable. The millisecond timestamp in the name gives each save its own
        // file.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = getFilesDir();
        File file = new File(dir, "grid_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            grid.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            // On a write failure the activity stays open and sets no result.
            return;
        }
        // The result carries a file uri of the saved JPEG.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
