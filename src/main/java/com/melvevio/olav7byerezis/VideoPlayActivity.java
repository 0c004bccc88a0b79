/*
 * Full-screen player for a video address passed in the launching intent. It hands the parsed URI
 * to the player view and pauses playback when the activity leaves the foreground.
 */
package com.melvevio.olav7byerezis;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VideoPlayActivity extends AppCompatActivity {

    private BetterVideoPlayer player;
    String videoUrl;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the layout is drawn without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        // Callers must put the address under the extra key "videoUrl".
        videoUrl = getIntent().getStringExtra("videoUrl");
        player = findViewById(R.id.player);
        player.setSource(Uri.parse(videoUrl));
        player.a(getWindow());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops the video from playing on while the screen is hidden.
        player.pause();
    }
}
