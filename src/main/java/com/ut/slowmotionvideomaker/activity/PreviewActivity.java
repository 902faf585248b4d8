/*
 * Plays the video file whose path arrives in the path extra as soon as the screen opens, as sent
 * by MyWorkActivity and by the player after a save.
 */
package com.ut.slowmotionvideomaker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import com.ut.slowmotionvideomaker.R;

public class PreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        VideoView videoView = (VideoView) findViewById(R.id.video);
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }
}
