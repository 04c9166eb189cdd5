package com.valsadex.baixiaoer.uirelated.functionpage.secret;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.baixiaoer.R;

/**
 * Plays one of the secret page's videos, chosen by the index it is given; back closes it.
 */
public class SecretVideoActivity extends AppCompatActivity {
    public static final String VIDEO_INDEX = "VIDEO_INDEX";
    private static final int[] VIDEOS = {R.raw.secret_video1, R.raw.secret_video2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        int video = VIDEOS[getIntent().getIntExtra(VIDEO_INDEX, 0)];
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + video));
        videoView.start();
    }
}
