/*
 * Base for the YouTube player screens. When player setup fails, it shows the API's recovery dialog
 * if the user can fix the error, and otherwise a toast with the error. When that dialog returns,
 * it runs setup again with the API key on the provider the subclass supplies.
 */
package com.melvevio.olav7byerezis;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class BaseYouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    protected abstract YouTubePlayer.Provider getProvider();

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, 1).show();
        } else {
            String errorMsg = String.format(getString(R.string.error_player), youTubeInitializationResult.toString());
            Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the code passed to getErrorDialog. The result code is not
        // checked, so any return from the dialog starts setup again.
        if (requestCode == 1) {
            getProvider().initialize(getString(R.string.youtube_api_key), this);
        }
    }
}
