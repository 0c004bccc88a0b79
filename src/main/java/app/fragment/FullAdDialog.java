/*
 * Shows its parent's web-ad dialog using the interstitial settings from AppConfig rather than
 * fragment arguments, and reports each dismissal to an optional AdCallback.
 */
package app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.util.AdCallback;
import app.util.AppConfig;

/** The interstitial web ad; the listener is told when it closes, however it closes. */
public class FullAdDialog extends SquareAdDialog {

    private AdCallback listener;

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createAdDialog(AppConfig.interstitialWebUrl, AppConfig.interstitialAdTime, AppConfig.interstitialWebImageUrl);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the fragment's own dismiss handling finishes before the listener
        // acts. A null listener is skipped.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
