/*
 * Hosts the gallery's browse flow in one fragment container. The album list comes first, an
 * album's children are stacked on top of it, and a tapped photo or video opens a separate detail
 * screen. The fragments report taps back through MediaPickListener, and onItemClick decides from
 * the item's type what to open next.
 */
package com.fenvaro.lib.cgallery.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.adapter.MediaPickListener;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaBaseItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.fragment.AlbumChildrenFragment;
import com.fenvaro.lib.cgallery.fragment.AlbumListFragment;

/**
 * The gallery home (action "cgallery.intent.action.APP"): albums → an album's media → the media
 * opened in CGalleryDetailActivity.
 */
public class CGalleryActivity extends AppCompatActivity implements MediaPickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cgallery_activity_picker);
        // On recreation, the fragment manager restores the list by itself. Adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.cgallery_picker_fragment, new AlbumListFragment()).commit();
        }
    }

    @Override
    public void onItemClick(View view, MediaBaseItem... datas) {
        if (datas == null || datas.length == 0) return;
        // Only the first item decides what opens. An album is added over the list and put on the
        // back stack, so Back returns to the list.
        if (datas[0] instanceof AlbumItem) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.cgallery_picker_fragment, AlbumChildrenFragment.newInstance(1, (AlbumItem) datas[0], getIntent()))
                    .addToBackStack("app2AlbumChildren").commit();
        } else if (datas[0] instanceof MediaItem) {
            Intent intent = new Intent(Intent.ACTION_VIEW, datas[0].getUri(), this, CGalleryDetailActivity.class);
            // The launch extras are passed on, so the detail screen can find the caller's edit
            // intents.
            if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        }
    }

    @Override
    public void onMediaChecked(MediaItem item, int position) {
    }
}
