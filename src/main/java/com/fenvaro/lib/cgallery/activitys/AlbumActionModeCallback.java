package com.fenvaro.lib.cgallery.activitys;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

/**
 * Action mode shown while an album's children are open: titled with the album name; closing it
 * goes back to the list.
 */
class AlbumActionModeCallback implements ActionMode.Callback {
    private final AppCompatActivity activity;
    private final String name;

    AlbumActionModeCallback(AppCompatActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(name);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (!activity.isFinishing()) activity.getSupportFragmentManager().popBackStack();
    }
}
