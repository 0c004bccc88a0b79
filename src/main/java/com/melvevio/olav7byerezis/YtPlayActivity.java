/*
 * Screen that plays one YouTube video whose id comes from the launching intent. It starts player
 * setup with the API key, and the base class handles any failure. On a fresh setup it loads the
 * video, and it returns its own player view so the base class can retry setup on it.
 */
package com.melvevio.olav7byerezis;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class YtPlayActivity extends BaseYouTubeActivity {

    private String videoId;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected YouTubePlayer.Provider getProvider() {
        // This is the same view that onCreate initializes, so a retry from the base class runs
        // setup on it again.
        return findViewById(R.id.youtube_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, which is why it comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yt_play);
        videoId = getIntent().getStringExtra("id");
        YouTubePlayerView playerView = findViewById(R.id.youtube_view);
        playerView.initialize(getString(R.string.youtube_api_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // On a restored player the video is already loaded, and calling loadVideo again would
        // restart it.
        if (!wasRestored) {
            youTubePlayer.loadVideo(videoId);
        }
    }
}
