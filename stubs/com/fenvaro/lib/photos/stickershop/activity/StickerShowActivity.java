// Stand-in for the sticker shop library's group screen (com.fenvaro.lib.photos.stickershop, not
// served): hosts the app's group page (app.sticker.StickerGroupFragment) for "key-group-name";
// there "Use" opens the app's picker with that group.
package com.fenvaro.lib.photos.stickershop.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.sticker.StickerGroupFragment;
import listener.StickerShopCallback;

public class StickerShowActivity extends AppCompatActivity implements StickerShopCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, StickerGroupFragment.newInstance(
                            getIntent().getIntExtra("key-background-type", 1), getIntent().getStringExtra("key-group-name"), false, false))
                    .commit();
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }
}
