/*
 * Lets FullAdDialog tell whoever is waiting on it that the ad has been dismissed.
 */
package app.util;

/** Told when an ad that the caller waits for has closed. */
public interface AdCallback {
    void onAdClosed();
}
