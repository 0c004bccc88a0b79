/*
 * Reads a stored ad-personalisation answer into a static field, or asks for one in a dialog and
 * stores what the user picks. An instance must be given an activity through withActivity before
 * check(), because check() reads that activity's SharedPreferences and builds the dialog on it.
 * The answer is held in two places, the "consent" preferences file and the static status, and
 * AdHelper reads the static one through getConsentStatus() when it builds an Admob request.
 */
package app.consent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.melvevio.olav7byerezis.R;

/**
 * Asks once whether ads may be personalised and keeps the answer. Set up with the fluent setters,
 * then check(): the stored choice is loaded, and when there is none the user is asked in a dialog.
 */
public class ConsentManager {

    /**
     * UNKNOWN means no answer yet. Its name is also the default read from preferences, so a
     * missing key leads to the dialog.
     */
    public enum ConsentStatus { UNKNOWN, PERSONALIZED, NON_PERSONALIZED }

    private static final String PREFS = "consent";
    private static final String KEY = "status";

    /**
     * Static, so the last loaded or chosen answer is shared by all instances and by
     * getConsentStatus(). It stays UNKNOWN until check() has run.
     */
    private static ConsentStatus status = ConsentStatus.UNKNOWN;

    private Activity activity;
    private String privacyUrl;
    private String[] publisherIds;
    private String testDeviceId;

    public static ConsentStatus getConsentStatus() {
        return status;
    }

    public ConsentManager withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ConsentManager withPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
        return this;
    }

    public ConsentManager withPublisherIds(String[] publisherIds) {
        this.publisherIds = publisherIds;
        return this;
    }

    public ConsentManager withTestDeviceId(String testDeviceId) {
        this.testDeviceId = testDeviceId;
        return this;
    }

    public void check() {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        // valueOf throws IllegalArgumentException if the stored text is not exactly one of the
        // three enum names.
        status = ConsentStatus.valueOf(prefs.getString(KEY, ConsentStatus.UNKNOWN.name()));
        // A stored PERSONALIZED or NON_PERSONALIZED ends the check without a dialog, so the user
        // is asked on each check until one button has been pressed.
        if (status != ConsentStatus.UNKNOWN) {
            return;
        }
        // The dialog cannot be cancelled, so it closes only through one of the two buttons, and
        // each button stores its answer.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(activity.getString(R.string.consent_msg, privacyUrl))
                .setCancelable(false)
                .setPositiveButton(R.string.consent_personalized, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store(prefs, ConsentStatus.PERSONALIZED);
                    }
                })
                .setNegativeButton(R.string.consent_non_personalized, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store(prefs, ConsentStatus.NON_PERSONALIZED);
                    }
                })
                .show();
    }

    /**
     * Updates the static field at once and writes the name asynchronously with apply(), so the
     * next check() finds it and skips the dialog.
     */
    private static void store(SharedPreferences prefs, ConsentStatus answer) {
        status = answer;
        prefs.edit().putString(KEY, answer.name()).apply();
    }
}
