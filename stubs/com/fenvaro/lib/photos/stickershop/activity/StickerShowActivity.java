// Stand-in for the sticker shop library's group screen (com.fenvaro.lib.photos.stickershop, not
// served): shows the name of the group passed in "key-group-name".
package com.fenvaro.lib.photos.stickershop.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class StickerShowActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("key-group-name"));
        setContentView(text);
    }
}
