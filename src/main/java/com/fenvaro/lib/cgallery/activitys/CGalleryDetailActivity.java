package com.fenvaro.lib.cgallery.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.cgallery.CGallery;
import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.datas.MediaStoreQuery;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

/**
 * Shows one image or video: the intent's data (VIEW), or, for "cgallery.intent.action.Camera2Detail",
 * the newest media of the store. Edit hands the uri as data to the caller's edit intent
 * (CGallery.EXTRA_EDIT_INTENT), or for a video to its video-edit intent.
 */
public class CGalleryDetailActivity extends AppCompatActivity {
    private Uri uri;
    private boolean video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cgallery_activity_detail);
        Intent it = getIntent();
        uri = it.getData();
        if (uri != null) {
            video = it.getType() != null ? it.getType().startsWith("video/")
                    : String.valueOf(getContentResolver().getType(uri)).startsWith("video/");
        } else {
            List<MediaItem> media = MediaStoreQuery.loadMedia(this, 0, null);
            if (!media.isEmpty()) {
                uri = media.get(0).getUri();
                video = media.get(0).isVideo();
            }
        }
        ImageView image = findViewById(R.id.cgallery_detail_image);
        if (uri != null) Glide.with(this).load(uri).into(image);
        Intent edit = it.getParcelableExtra(video ? CGallery.EXTRA_VIDEO_EDIT_INTENT : CGallery.EXTRA_EDIT_INTENT);
        View editButton = findViewById(R.id.cgallery_detail_edit);
        editButton.setVisibility(uri != null && edit != null ? View.VISIBLE : View.GONE);
        editButton.setOnClickListener(v -> {
            edit.setData(uri);
            startActivity(edit);
        });
    }
}
