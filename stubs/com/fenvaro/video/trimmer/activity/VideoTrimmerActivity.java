// Stand-in for the video trimmer library's edit screen (com.fenvaro.video.trimmer, not in the
// tree): takes its EDIT action (VideoEditOption) and hands the clip on to the app's own video
// editor, whose cut panel trims it.
package com.fenvaro.video.trimmer.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.EditorNavigator;

public class VideoTrimmerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri clip = getIntent().getData();
        if (clip != null) {
            EditorNavigator.INSTANCE.open(this, clip, null, null);
        }
        finish();
    }
}
