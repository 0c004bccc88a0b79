// Stand-in for the Google Mobile Ads SDK (not available here). A load always succeeds, as a plain
// view with the word "Ad"; results are posted to the main looper, never called back inside
// loadAd().
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * In this stub AdView extends TextView; the SDK's AdView is a ViewGroup.
 */
public class AdView extends TextView {
    private AdListener listener;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0x33, 0x69, 0x1E));
        setTextColor(Color.WHITE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdOpened();
            }
        });
    }

    /**
     * This stub only sets a minimum size and may be called again, unlike the SDK, which throws
     * IllegalStateException when the size is set twice.
     */
    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
    }

    /** The stand-in serves no real ad units. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The request of the last load. */
    public AdRequest getRequest() {
        return request;
    }

    /** Loads an ad. */
    public void loadAd(AdRequest request) {
        this.request = request;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setText("Ad");
                if (listener != null) listener.onAdLoaded();
            }
        });
    }
}
