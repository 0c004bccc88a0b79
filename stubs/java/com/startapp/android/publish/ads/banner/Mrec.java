// Stand-in for the StartApp ads SDK (not available here): a 300x250 ad that shows the word "Ad".
package com.startapp.android.publish.ads.banner;

import android.content.Context;

public class Mrec extends Banner {
    public Mrec(Context context, BannerListener listener) {
        super(context, listener, 300, 250);
    }
}
