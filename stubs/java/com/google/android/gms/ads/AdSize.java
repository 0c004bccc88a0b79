// Stand-in for the Google Mobile Ads SDK (not available here): an ad's size in dp.
package com.google.android.gms.ads;

public final class AdSize {
    /** The medium rectangle that the popup-ad dialogs show. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
