/*
 * Plays the single video URL that HelpActivity passes in, using ExoPlayer, with the player's life
 * tied to onStart and onStop. onCreate only sets up the player view's controls. onStart creates a
 * new player, attaches it, prepares it and starts it. onStop stops and releases the player, so
 * mExoPlayer is non-null only between those two calls.
 */
package com.wellatix.driver.ui.help;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;

/**
 * @ClassName VideoPlayActivity
 */
public class VideoPlayActivity extends AppCompatActivity {

    SimpleExoPlayer mExoPlayer;
    private QMUITopBarLayout mTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        initTopBar();
        StyledPlayerView videoView = findViewById(R.id.videoView);

        // The controls hide 2 seconds after being shown and do not show by themselves. The
        // previous and next buttons are removed because only one item is ever loaded.
        videoView.setControllerShowTimeoutMs(2000);
        videoView.setControllerAutoShow(false);
        videoView.setShowPreviousButton(false);
        videoView.setShowNextButton(false);
    }

    private void initTopBar() {
        mTopBar = findViewById(R.id.topbar);
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> finish());
        mTopBar.setTitle("视频播放");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The player is built on every start, since onStop releases it. The URL comes from
        // HelpActivity's "video_path" extra.
        String videoPath = getIntent().getStringExtra("video_path");
        StyledPlayerView videoView = findViewById(R.id.videoView);
        mExoPlayer = new SimpleExoPlayer.Builder(this).build();
        videoView.setPlayer(mExoPlayer);
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(videoPath));
        mExoPlayer.setMediaItem(mediaItem);
        // Prepare starts loading the single item, and play lets playback begin as soon as enough
        // of it is buffered.
        mExoPlayer.prepare();
        mExoPlayer.play();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mExoPlayer != null){
            mExoPlayer.stop();
            mExoPlayer.release();
            // Setting the field to null means a later onStop with no player in between does
            // nothing.
            mExoPlayer = null;
        }
    }
}
