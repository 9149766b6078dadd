/*
 * Plays one video from the URL in the launching intent's "movieUrl" extra. A progress dialog stays
 * up until the player is prepared, and then playback starts. Clicking the video toggles pause,
 * showing the image view while paused and hiding it while playing. When the video ends, the
 * activity leaves through the back handling. With a null or empty URL only the layout is shown and
 * the video view is never set up, which is why the lifecycle methods check it for null.
 */
package com.norveren.tv.room.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.tv.room.R;

/**
 * 影视播放
 */
public class MovieOpenActivity extends BaseActivity implements View.OnClickListener {
    private String movieUrl;
    private ImageView mImage;
    private VideoView mVideo;
    private boolean btnFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        movieUrl = getIntent().getStringExtra("movieUrl");
        setContentView(R.layout.activity_video);
        mImage = (ImageView) DensityUtil.setView(this, R.id.image, mImage);
        // Returning here leaves mVideo null and registers no click listener, so onClick never runs
        // without a video.
        if (movieUrl == null || movieUrl.equals("")) {
            return;
        }
        showProgressDialog();
        Uri uri = Uri.parse(movieUrl);
        mVideo = (VideoView) findViewById(R.id.video);
        mVideo.setVideoURI(uri);
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                dismissProgressDialog();
                mVideo.start();
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                onBackPressed();
            }
        });
        mVideo.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideo != null) {
            mVideo.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideo != null) {
            mVideo.stopPlayback();
        }
    }

    @Override
    public void onClick(View view) {
        if (mVideo.isPlaying()) {
            mVideo.pause();
            mImage.setVisibility(View.VISIBLE);
        } else
        if (!mVideo.isPlaying()) {
            mVideo.start();
            mImage.setVisibility(View.INVISIBLE);
        }
    }
}
