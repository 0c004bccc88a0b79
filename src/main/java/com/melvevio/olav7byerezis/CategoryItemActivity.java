/*
 * Lists the channels of one category in a grid. The category id and name come from the launching
 * intent. The id is posted in an encoded API request, and each reply element is parsed into a
 * Movie in the channels list. The list is then handed to a new ChannelAdapter, and an empty result
 * shows the not-found layout. The popup ad flow runs separately from loading. An AdMob or StartApp
 * view is requested first, and only when it arrives is it placed in a non-cancelable dialog that a
 * countdown timer closes. A web ad instead goes to SquareAdDialog. The dialog and timer fields are
 * shared by the ad methods, their listeners and onDestroy, which closes both.
 */
package com.melvevio.olav7byerezis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.adapter.ChannelAdapter;
import app.fragment.SquareAdDialog;
import app.model.Movie;
import app.util.AdHelper;
import app.util.ApiRequest;
import app.util.AppConfig;
import app.util.GridSpacingDecoration;
import app.util.NetworkUtils;
import app.util.ThemeHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.Mrec;

import info.ralrevan.tvgrid.library.TVGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists one category's channels in a grid, and on every popupAdInterval-th opening shows a popup
 * ad of the configured type.
 */
public class CategoryItemActivity extends AppCompatActivity {

    /**
     * Taken from the "Id" intent extra and sent as cat_id in loadChannels.
     */
    String categoryId;
    /**
     * Taken from the "name" intent extra and used as the screen title.
     */
    String categoryName;

    /**
     * Filled by loadChannels' success handler and then given to the adapter in setupAdapter.
     */
    ArrayList<Movie> channels;
    private LinearLayout notFoundLayout;

    ChannelAdapter channelAdapter;

    private ProgressBar progressBar;

    public TVGridView gridView;

    /**
     * Set only by showAdmobAd; showAdmobDialog later moves this view into the dialog.
     */
    AdView adView;
    /**
     * Holds whichever popup dialog was shown last; the ad listeners and onDestroy dismiss it if it
     * is showing.
     */
    Dialog adDialog;
    /**
     * Started by either dialog method; cancelled by the ad listeners and onDestroy so it can't
     * fire after they close the dialog.
     */
    CountDownTimer adCountDownTimer;
    /**
     * Set only by showStartAppAd; showStartAppDialog later adds this view to the dialog.
     */
    Mrec mrecBanner;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);

        ThemeHelper.applyTheme(this);

        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        AdHelper.loadBanner(this, findViewById(R.id.adView));

        // Category id and name passed with the intent
        Intent intent = getIntent();
        // These must be read before loadChannels runs, because the request uses categoryId.
        categoryId = intent.getStringExtra("Id");
        categoryName = intent.getStringExtra("name");
        setTitle(categoryName);

        channels = new ArrayList<>();

        notFoundLayout = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);
        gridView = findViewById(R.id.recyclerView);
        gridView.setHasFixedSize(true);

        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, R.dimen.item_offset);
        gridView.addItemDecoration(itemDecoration);

        // The popup ad check below runs whether or not the network is available.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadChannels();
        } else {
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

        // Count openings and show a popup ad of the configured type when the interval is reached
        if (AppConfig.popupAdEnabled) {
            AppConfig.popupAdCount++;
            if (AppConfig.popupAdCount == AppConfig.popupAdInterval) {
                AppConfig.popupAdCount=0;
                // The provider string must match one of these three names exactly; any other value
                // shows nothing, though the count has already been reset.
                switch (AppConfig.popupAdProvider) {
                    case "Admob":
                        showAdmobAd();
                        break;
                    case "StartApp":
                        showStartAppAd();
                        break;
                    case "Web":
                        showWebAd();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Starting a load hides both the grid and the not-found layout. Finishing shows the grid but
     * leaves the not-found layout alone, so setupAdapter or onFailure decides whether it appears.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new adapter wraps the current channels list on each call. The not-found layout is shown
     * only when the list is empty.
     */
    private void setupAdapter() {
        channelAdapter = new ChannelAdapter(this, channels, R.layout.row_item, gridView);
        gridView.setAdapter(channelAdapter);
        if (channelAdapter.getItemCount()==0){
            notFoundLayout.setVisibility(View.VISIBLE);
        }else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving while the popup ad counts down stops its timer and closes its dialog.
        if (adCountDownTimer != null)
            adCountDownTimer.cancel();
        // The dialog is checked for null because it exists only after an ad has loaded.
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Same request format as the other screens, with method_name "get_channels_by_cat_id" plus the
     * cat_id from the intent.
     */
    private void loadChannels() {

        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

        RequestParams requestParams = new RequestParams();

        //Conversion from ApiRequest class to jsonObject
        JsonObject object = (JsonObject) new Gson().toJsonTree(new ApiRequest());
        object.addProperty("method_name", "get_channels_by_cat_id");
        object.addProperty("cat_id", categoryId);

        requestParams.put("data", ApiRequest.encode(object.toString()));

        client.post(AppConfig.API_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                setLoading(true);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                setLoading(false);
                //Getting the full API response from callback in string format
                String response = new String(responseBody);

                try {
                    //getting the api response as jsonobject
                    JSONObject mainJson = new JSONObject(response);
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject objJson = jsonArray.getJSONObject(j);

                        // An element with a "status" key marks a not-found reply and adds no
                        // channel. setupAdapter then sets the layout's visibility again, so it
                        // stays visible only if no channel was added.
                        if (objJson.has("status")) {
                            notFoundLayout.setVisibility(View.VISIBLE);
                        } else {
                            Movie objItem = new Movie();

                            objItem.setMovieId(objJson.getString("id"));
                            objItem.setTitle(objJson.getString("channel_title"));
                            objItem.setImageUrl(objJson.getString("channel_thumbnail"));
                            objItem.setVideoUrl(objJson.getString("channel_url"));
                            objItem.setUserAgent(objJson.getString("channel_user_agent"));
                            objItem.setPlayer(objJson.getString("channel_player"));
                            // The live-URL flag holds whether channel_type is exactly "live_url".
                            objItem.setLiveUrl(objJson.getString("channel_type").equals("live_url"));

                            // Channels are appended, so the list keeps the order of the reply
                            // array.
                            channels.add(objItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setupAdapter();
            }

            // No adapter is set on failure; the grid is shown empty along with the not-found
            // layout.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                setLoading(false);
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showAdmobAd() {
        // A medium-rectangle AdMob view is built with the popup unit id. The dialog waits for
        // onAdLoaded, so nothing appears if no ad loads.
        adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(AppConfig.popupAdUnitId);
        AdRequest.Builder builder = new AdRequest.Builder();
        //If only certain non-personalized ads should be shown.
        if (app.consent.ConsentManager.getConsentStatus() == app.consent.ConsentManager.ConsentStatus.NON_PERSONALIZED) {
            // Request only non-personalized ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // The "npa" value "1" asks AdMob for non-personalized ads; it is added only when
            // ConsentManager reports NON_PERSONALIZED.
            builder.addNetworkExtrasBundle(null, extras);
        }
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                showAdmobDialog();
            }

            // When the user opens the ad, the popup dialog is closed and its timer cancelled, so
            // the timer does not dismiss the dialog a second time later.
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (adDialog != null && adDialog.isShowing()) {
                    adDialog.dismiss();
                }
                if (adCountDownTimer != null)
                    adCountDownTimer.cancel();
            }
        });

    }

    /**
     * The StartApp medium-rectangle banner opens the dialog only on onReceiveAd. A failed load or
     * a click closes any showing dialog and stops its timer; the null checks cover the case where
     * no dialog or timer exists yet.
     */
    private void showStartAppAd() {

        mrecBanner = new Mrec(this, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                showStartAppDialog();
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                if (adDialog != null && adDialog.isShowing()) {
                    adDialog.dismiss();
                }
                if (adCountDownTimer != null)
                    adCountDownTimer.cancel();
            }

            @Override
            public void onClick(View view) {
                if (adDialog != null && adDialog.isShowing()) {
                    adDialog.dismiss();
                }
                if (adCountDownTimer != null)
                    adCountDownTimer.cancel();
            }
        });
        mrecBanner.loadAd();

    }

    /**
     * Shows the AdMob view in a dialog that closes itself after popupAdTime seconds.
     */
    private void showAdmobDialog() {
        adDialog = new Dialog(this, R.style.Theme_AppCompat_Translucent);
        adDialog.setContentView(R.layout.ad_dailog);
        // Not cancelable, so back press and outside taps don't close it; only the timer, the ad
        // listener or leaving the screen does.
        adDialog.setCancelable(false);
        // The loaded ad view is moved into the dialog's container so the dialog shows the ad
        // itself.
        LinearLayout adContainer = adDialog.findViewById(R.id.banner_full);
        adContainer.addView(adView);
        final TextView secondsView = adDialog.findViewById(R.id.txt_ad_second);

        // popupAdTime is a string; a non-numeric value throws NumberFormatException here.
        int secondsToShowAd = Integer.parseInt(AppConfig.popupAdTime);

        // The timer runs for secondsToShowAd × 1000 ms and ticks every 1000 ms. For example,
        // popupAdTime "5" gives 5000 ms and then dismissal.
        adCountDownTimer = new CountDownTimer(secondsToShowAd * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so a remaining 4,999 ms displays as "4".
                long seconds = millisUntilFinished / 1000;
                secondsView.setText(String.valueOf(seconds));
            }

            @Override
            public void onFinish() {
                adDialog.dismiss();
            }
        }.start();
        // The countdown starts just before the dialog is shown, so the displayed seconds and the
        // dismissal share one timer.
        adDialog.show();
    }

    /**
     * The web popup gets the URL, show time and image URL as fragment arguments under the keys
     * "webUrl", "showTime" and "imageUrl". It is shown through the fragment manager under the tag
     * "Square".
     */
    private void showWebAd() {

        Bundle bundle = new Bundle();

        bundle.putString("webUrl", AppConfig.popupWebUrl);
        bundle.putString("showTime", AppConfig.popupAdTime);
        bundle.putString("imageUrl", AppConfig.popupWebImageUrl);

        FragmentManager manager = getSupportFragmentManager();
        SquareAdDialog dialog = new SquareAdDialog();
        dialog.setArguments(bundle);

        dialog.show(manager, "Square");


    }

    /**
     * Follows the same steps as showAdmobDialog, but places the StartApp banner in the dialog. It
     * needs popupAdTime to be an integer string.
     */
    private void showStartAppDialog() {
        adDialog = new Dialog(this, R.style.Theme_AppCompat_Translucent);
        adDialog.setContentView(R.layout.ad_dailog);
        adDialog.setCancelable(false);
        LinearLayout adContainer = adDialog.findViewById(R.id.banner_full);
        adContainer.addView(mrecBanner);
        final TextView secondsView = adDialog.findViewById(R.id.txt_ad_second);

        int secondsToShowAd = Integer.parseInt(AppConfig.popupAdTime);

        adCountDownTimer = new CountDownTimer(secondsToShowAd * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                secondsView.setText(String.valueOf(seconds));
            }

            @Override
            public void onFinish() {
                adDialog.dismiss();
            }
        }.start();
        adDialog.show();
    }
}
