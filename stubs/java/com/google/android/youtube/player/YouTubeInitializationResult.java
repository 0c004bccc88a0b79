// Stand-in for the YouTube Android Player API (not available here): why a player did not start.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED, SERVICE_DISABLED, INTERNAL_ERROR,
    NETWORK_ERROR, DEVELOPER_KEY_INVALID;

    /** The YouTube service is missing, outdated or disabled: the user can mend that. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED || this == SERVICE_DISABLED;
    }

    /** A dialog that sends the user to mend the error; its result comes back with requestCode. */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        // This dialog shows the enum name and opens system Settings, unlike the API's dialog,
        // which leads the user to resolve the YouTube app error.
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        activity.startActivityForResult(new android.content.Intent(android.provider.Settings.ACTION_SETTINGS), requestCode))
                .create();
    }
}
