// Stand-in for the sticker shop library's shop screen (com.fenvaro.lib.photos.stickershop, not
// served): shows its title and closes without a picked group (RESULT_CANCELED).
package com.fenvaro.lib.photos.stickershop.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class StickerShopActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Sticker shop");
        setContentView(text);
    }
}
