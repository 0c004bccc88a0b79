/*
 * Builds a banner and adds it to a layout, choosing the kind from the banner settings in
 * AppConfig, so those settings must be filled before loadBanner runs. For Admob it also reads
 * ConsentManager's static answer, so the consent choice only takes effect once check() has stored
 * one.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.consent.ConsentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.banner.Banner;

public class AdHelper {

    /**
     * When the banner setting is on, adds the banner of the configured provider (Admob, StartApp
     * or Web) to the container. Web is the banner image, which opens the banner web URL.
     */
    public static void loadBanner(final Activity activity, LinearLayout container) {
        // A null container, or the banner setting switched off, leaves the layout untouched.
        if (!AppConfig.bannerAdEnabled || container == null) {
            return;
        }
        // Matching is exact and case-sensitive. Any other provider text, including the empty
        // default, adds nothing.
        switch (AppConfig.bannerAdProvider) {
            case "Admob":
                AdView adView = new AdView(activity);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(AppConfig.bannerAdUnitId);
                AdRequest.Builder builder = new AdRequest.Builder();
                // Only an explicit NON_PERSONALIZED answer adds npa=1, the Google Mobile Ads extra
                // asking for non-personalised ads. UNKNOWN sends the request without it.
                if (ConsentManager.getConsentStatus() == ConsentManager.ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    builder.addNetworkExtrasBundle(null, extras);
                }
                adView.loadAd(builder.build());
                container.addView(adView);
                break;
            case "StartApp":
                container.addView(new Banner(activity));
                break;
            case "Web":
                ImageView image = new ImageView(activity);
                // Keeps the image's aspect ratio when the container sizes it.
                image.setAdjustViewBounds(true);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is read at tap time, so a later change to bannerWebUrl applies
                        // to banners already on screen.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.bannerWebUrl)));
                    }
                });
                Picasso.get().load(AppConfig.bannerWebImageUrl).into(image);
                container.addView(image);
                break;
        }
    }
}
