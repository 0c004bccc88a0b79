// Stand-in for the YouTube Android Player API (not available here): the player and its callbacks.
package com.google.android.youtube.player;

/**
 * There is only one method here; the API's interface has many more.
 */
public interface YouTubePlayer {
    /** Loads and plays a video. */
    void loadVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
