// Stand-in for the StartApp ads SDK (not available here): a banner, a plain view with the word
// "Ad". Subclasses set its size; a click is reported to the listener.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class Banner extends TextView {
    private final BannerListener listener;

    public Banner(Context context) {
        this(context, null, 320, 50);
    }

    Banner(Context context, final BannerListener listener, int widthDp, int heightDp) {
        super(context);
        this.listener = listener;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (widthDp * density));
        setMinimumHeight((int) (heightDp * density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0x4A, 0x14, 0x8C));
        setTextColor(Color.WHITE);
        setText("Ad");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
            }
        });
    }

    /** Loads an ad; the result is posted to the main looper. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A load is always reported as received here, so onFailedToReceiveAd is never
                // called, whereas the real SDK calls it when no banner can be loaded.
                if (listener != null) listener.onReceiveAd(Banner.this);
            }
        });
    }
}
