// Stand-in for the sticker shop library's shop screen (com.fenvaro.lib.photos.stickershop, not
// served): hosts the app's shop list (app.sticker.StickerShopFragment, "key-background-type",
// "key_shop_style_type") and opens a tapped group's page (app.sticker.StickerGroupFragment), whose
// "Use" returns RESULT_OK with "key-group-name".
package com.fenvaro.lib.photos.stickershop.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import adapter.ShopActivityCallback;
import app.sticker.StickerGroupFragment;
import app.sticker.StickerShopFragment;
import listener.StickerShopCallback;

public class StickerShopActivity extends AppCompatActivity implements ShopActivityCallback, StickerShopCallback {
    private int backgroundType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgroundType = getIntent().getIntExtra("key-background-type", 1);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, StickerShopFragment.newInstance(backgroundType, true, false, false,
                            getIntent().getStringExtra("key_shop_style_type")))
                    .commit();
        }
    }

    @Override
    public void onGroupClick(String groupName) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, StickerGroupFragment.newInstance(backgroundType, groupName, false, false))
                .addToBackStack(groupName)
                .commit();
    }

    @Override
    public void onBackClick() {
        getSupportFragmentManager().popBackStack();
    }
}
