// Stand-in for the BetterVideoPlayer library (not available here): a plain view over
// android.widget.VideoView that plays a source and keeps the screen on while it plays.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class BetterVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private Window window;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void setSource(Uri source) {
        videoView.setVideoURI(source);
        videoView.start();
        keepScreenOn(true);
    }

    /** Keeps the window's screen on while the video plays. */
    public void a(Window window) {
        this.window = window;
        keepScreenOn(videoView.isPlaying());
    }

    /** Pauses. */
    public void pause() {
        videoView.pause();
        keepScreenOn(false);
    }

    private void keepScreenOn(boolean on) {
        if (window == null) return;
        if (on) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
