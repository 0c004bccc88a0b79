/*
 * Runs the app's main screen: a navigation drawer that swaps in CategoryFragment or opens other
 * screens, a search box that forwards queries to SearchActivity, and a startup request for app
 * details. fetchAppDetails copies the server's ad settings into static AppConfig fields, runs the
 * consent check, starts StartApp when an id is given, loads the banner, and on every
 * homeAdInterval-th call shows a home ad through one of three providers before checking for an
 * update. The AdMob and StartApp paths share adDialog and adCountDownTimer, which the ad
 * listeners, the timer and onDestroy all close.
 */
package com.melvevio.olav7byerezis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.consent.ConsentManager;
import app.consent.ConsentManager.ConsentStatus;
import app.fragment.CategoryFragment;
import app.fragment.SquareAdDialog;
import app.util.ApiRequest;
import app.util.AdHelper;
import app.util.AppConfig;
import app.util.NetworkUtils;
import app.util.ThemeHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.Mrec;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {

    /**
     * Set by the first back press at the root screen and cleared by a handler two seconds later.
     */
    boolean backPressedOnce = false;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * The banner slot, filled only after the server settings arrive in fetchAppDetails.
     */
    LinearLayout adContainer;

    /**
     * Assigned in onCreate and used by the drawer listener, switchFragment and onBackPressed.
     */
    private FragmentManager fragmentManager;


    /**
     * The dialog cannot be cancelled and has only a download button, so it stays until that button
     * is tapped, which closes it and opens the URL in whichever app handles it.
     */
    private void showUpdateDialog(final String url) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.update_title));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(getString(R.string.update_msg));
        alertDialogBuilder.setPositiveButton(getString(R.string.update_download), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        alertDialogBuilder.show();
    }

    private void fetchAppDetails() {
        AsyncHttpClient apiClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Same request format as the other screens: ApiRequest fields plus method_name, encoded
        // into the "data" parameter.
        JsonObject object = (JsonObject) new Gson().toJsonTree(new ApiRequest());
        object.addProperty("method_name", "get_app_details");
        params.put("data", ApiRequest.encode(object.toString()));
        apiClient.post(AppConfig.API_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(data);
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");
                    // The app details come as one entry.
                    JSONObject objJson = jsonArray.getJSONObject(0);
                    // A status entry means no details, so every AppConfig field keeps its previous
                    // value and no ad or update check runs.
                    if (!objJson.has("status")) {

                        // Compared with the installed appVersionCode at the end of this block.
                        int versionCode = objJson.getInt("app_version");
                        String url = objJson.getString("download_apk_url");

                        // Ad settings delivered by the server
                        AppConfig.bannerAdEnabled = objJson.getBoolean("banner_ad");
                        // The assignments run in order; a missing or mistyped key throws
                        // JSONException, so fields above it are already overwritten while the
                        // rest, the consent check, the ads and the update check are all skipped.
                        AppConfig.interstitialAdEnabled = objJson.getBoolean("interstital_ad");
                        AppConfig.bannerAdUnitId = objJson.getString("banner_ad_id");
                        AppConfig.interstitialAdUnitId = objJson.getString("interstital_ad_id");
                        AppConfig.publisherId = objJson.getString("publisher_id");
                        AppConfig.clickInterval = objJson.getInt("interstital_ad_click");

                        AppConfig.homeAdEnabled = objJson.getBoolean("home_ads");
                        AppConfig.popupAdEnabled = objJson.getBoolean("cat_ads");
                        AppConfig.homeAdUnitId = objJson.getString("home_ads_id");
                        AppConfig.popupAdUnitId = objJson.getString("cat_ads_id");
                        // These time strings are later parsed as whole seconds with
                        // Integer.parseInt, so they must hold plain digits.
                        AppConfig.homeAdTime = objJson.getString("home_ads_time");
                        AppConfig.popupAdTime = objJson.getString("cat_ads_time");
                        AppConfig.interstitialAdTime = objJson.getString("interstitial_ads_time");
                        AppConfig.startAppAppId = objJson.getString("startapp_app_id");
                        AppConfig.homeAdInterval = objJson.getInt("home_ad_click");
                        AppConfig.popupAdInterval = objJson.getInt("cat_ad_click");

                        // Provider names are matched with exact case in the switch below; only
                        // "Admob", "StartApp" and "Web" lead to a home ad.
                        AppConfig.bannerAdProvider = objJson.getString("banner_ad_provider");
                        AppConfig.interstitialAdProvider = objJson.getString("interstital_ad_provider");
                        AppConfig.homeAdProvider = objJson.getString("home_ad_provider");
                        AppConfig.popupAdProvider = objJson.getString("cat_ad_provider");
                        AppConfig.bannerWebUrl = objJson.getString("banner_web_url");
                        AppConfig.interstitialWebUrl = objJson.getString("interstital_web_url");
                        AppConfig.homeWebUrl = objJson.getString("home_web_url");
                        AppConfig.popupWebUrl = objJson.getString("cat_web_url");
                        AppConfig.bannerWebImageUrl = objJson.getString("banner_image_web_url");
                        AppConfig.interstitialWebImageUrl = objJson.getString("interstital_image_web_url");
                        AppConfig.homeWebImageUrl = objJson.getString("home_image_web_url");
                        AppConfig.popupWebImageUrl = objJson.getString("cat_image_web_url");

                        // The consent check is built with the publisher id just received from the
                        // server and runs before any ad in this method is requested.
                        new ConsentManager()
                                .withActivity(MainActivity.this)
                                .withPrivacyUrl(getString(R.string.privacy_url))
                                .withPublisherIds(new String[]{AppConfig.publisherId})
                                .withTestDeviceId("YOUR_TEST_DEVICE_ID")
                                .check();
                        // An empty id skips StartApp setup entirely; getString never returns null,
                        // so isEmpty cannot fail here.
                        if (!AppConfig.startAppAppId.isEmpty()) {
                            StartAppSDK.init(MainActivity.this, AppConfig.startAppAppId, true);
                            StartAppAd.disableSplash();
                        }

                        // Loaded after all AppConfig fields are set, so the banner uses the
                        // server's provider and ids.
                        AdHelper.loadBanner(MainActivity.this, adContainer);

                        // Show the home ad every homeAdInterval-th launch
                        if (AppConfig.homeAdEnabled) {
                            // The counter restarts at 0, so the ad shows on every
                            // homeAdInterval-th launch.
                            AppConfig.homeAdCount++;

                            // homeAdCount is static, so it survives across screens while the
                            // process lives. With an interval of 3, the counts go 1, 2, 3, the ad
                            // shows on the third call and the count resets. An interval of 0 or
                            // less is never matched after the increment, so no home ad shows.
                            if (AppConfig.homeAdCount == AppConfig.homeAdInterval) {
                                AppConfig.homeAdCount = 0;
                                // An unknown provider shows nothing, even though the counter has
                                // already been reset.
                                switch (AppConfig.homeAdProvider) {
                                    case "Admob":
                                        loadAdmobBanner();
                                        break;
                                    case "StartApp":
                                        loadStartAppMrec();
                                        break;
                                    case "Web":
                                        showWebAd();
                                        break;
                                }
                            }
                        }

                        // Only a newer server version triggers the dialog. If the package
                        // lookup failed, appVersionCode is 0 and every server version is newer.
                        if (appVersionCode < versionCode)
                            showUpdateDialog(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves AppConfig untouched, so no banner, home ad or update dialog
            // appears on this launch.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable
                    e) {
            }
        });
    }

    /**
     * These ad fields are shared by both home ad paths; only one provider runs per successful
     * fetch, so they do not clash within a launch.
     */
    AdView adView;
    Dialog adDialog;
    CountDownTimer adCountDownTimer;
    Mrec mrecAd;

    /**
     * Requests a medium rectangle with the home ad unit id; the dialog opens only once onAdLoaded
     * reports the ad ready.
     */
    private void loadAdmobBanner() {
        adView = new AdView(MainActivity.this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(AppConfig.homeAdUnitId);
        AdRequest.Builder builder = new AdRequest.Builder();
        // When consent allows only non-personalized ads, the request carries the "npa" extra set
        // to "1".
        if (ConsentManager.getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            builder.addNetworkExtrasBundle(null, extras);
        }
        adView.loadAd(builder.build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                showAdmobDialog();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (adDialog != null && adDialog.isShowing())
                    adDialog.dismiss();
                if (adCountDownTimer != null)
                    adCountDownTimer.cancel();
            }
        });
    }

    /**
     * Creates a StartApp medium rectangle. A received ad opens the countdown dialog, while a
     * failure or a click closes it; the null checks cover a failure that arrives before any dialog
     * exists.
     */
    private void loadStartAppMrec() {
        mrecAd = new Mrec(this, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                showMrecDialog();
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                if (adDialog != null && adDialog.isShowing())
                    adDialog.dismiss();
                if (adCountDownTimer != null)
                    adCountDownTimer.cancel();
            }

            @Override
            public void onClick(View view) {
                if (adDialog != null && adDialog.isShowing())
                    adDialog.dismiss();
                if (adCountDownTimer != null)
                    adCountDownTimer.cancel();
            }
        });

        mrecAd.loadAd();
    }

    /**
     * Hosts the loaded AdMob view in a translucent dialog that closes itself after homeAdTime
     * seconds.
     */
    private void showAdmobDialog() {
        adDialog = new Dialog(MainActivity.this, R.style.Theme_AppCompat_Translucent);
        adDialog.setContentView(R.layout.ad_dailog);
        // Back does not dismiss this dialog. Only the timer, the ad listener or onDestroy closes it.
        adDialog.setCancelable(false);
        LinearLayout bannerFull = adDialog.findViewById(R.id.banner_full);
        bannerFull.addView(adView);

        final TextView secondsText = adDialog.findViewById(R.id.txt_ad_second);

        // homeAdTime must be a whole number of seconds; a non-numeric value throws
        // NumberFormatException here.
        int secondsToShowAd = Integer.parseInt(AppConfig.homeAdTime);

        // For "5" the timer runs 5000 ms and ticks every 1000 ms; integer division rounds the
        // label down, so 3400 ms left shows 3.
        adCountDownTimer = new CountDownTimer(secondsToShowAd * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                long secondsLeft = millisUntilFinished / 1000;
                secondsText.setText(String.valueOf(secondsLeft));
            }

            public void onFinish() {
                adDialog.dismiss();
            }
        }.start();
        adDialog.show();
    }

    /**
     * A web home ad needs no preloading: the page URL, display time and image URL go to
     * SquareAdDialog as string arguments under the keys "webUrl", "showTime" and "imageUrl".
     */
    private void showWebAd() {
        Bundle arguments = new Bundle();
        arguments.putString("webUrl", AppConfig.homeWebUrl);
        arguments.putString("showTime", AppConfig.homeAdTime);
        arguments.putString("imageUrl", AppConfig.homeWebImageUrl);
        FragmentManager fm = getSupportFragmentManager();
        SquareAdDialog ad = new SquareAdDialog();
        ad.setArguments(arguments);
        ad.show(fm, "Square");
    }

    /**
     * Same countdown dialog as showAdmobDialog, but it hosts the StartApp view instead.
     */
    private void showMrecDialog() {
        adDialog = new Dialog(MainActivity.this, R.style.Theme_AppCompat_Translucent);
        adDialog.setContentView(R.layout.ad_dailog);
        adDialog.setCancelable(false);
        LinearLayout bannerFull = adDialog.findViewById(R.id.banner_full);
        bannerFull.addView(mrecAd);

        final TextView secondsText = adDialog.findViewById(R.id.txt_ad_second);

        int secondsToShowAd = Integer.parseInt(AppConfig.homeAdTime);

        adCountDownTimer = new CountDownTimer(secondsToShowAd * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                long secondsLeft = millisUntilFinished / 1000;
                secondsText.setText(String.valueOf(secondsLeft));
            }

            public void onFinish() {
                adDialog.dismiss();
            }
        }.start();
        adDialog.show();
    }

    /**
     * Pops one back stack entry per count, then replaces the container without adding to the back
     * stack, so the new fragment becomes the root. The title serves both as the fragment tag and
     * as the toolbar title.
     */
    public void switchFragment(Fragment fragment, String title, FragmentManager fragmentManager) {

        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.Container, fragment, title);
        fragmentTransaction.commit();

        setToolbarTitle(title);
    }

    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        } else if (fragmentManager.getBackStackEntryCount() != 0) {
            List<Fragment> fragList = fragmentManager.getFragments();
            int index = fragmentManager.getBackStackEntryCount();
            Fragment frag = fragList.get(index - 1);
            setToolbarTitle(frag.getTag());
            super.onBackPressed();
        } else {
            // Exit only on a second back press within two seconds
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }
            // The first press at the root only arms the flag and shows a toast; a second press
            // within 2000 ms leaves.
            this.backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // A home ad still counting down stops its timer and closes its dialog with the screen.
        if (adCountDownTimer != null)
            adCountDownTimer.cancel();
        if (adDialog != null && adDialog.isShowing())
            adDialog.dismiss();
        // super.onDestroy runs last, after the ad timer and dialog are released.
        super.onDestroy();
    }

    /**
     * Filled from the package info in onCreate, before fetchAppDetails can compare it.
     */
    int appVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ThemeHelper.applyTheme(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        adContainer = findViewById(R.id.adView);

        fragmentManager = getSupportFragmentManager();

        MyApplication.getInstance();

        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer closes first, whichever item was chosen.
                drawerLayout.closeDrawers();
                switch (menuItem.getItemId()) {
                    // Home replaces the fragment in place; the other items start activities that
                    // open on top of this one.
                    case R.id.menu_go_live:
                        CategoryFragment categoryFragment = new CategoryFragment();
                        switchFragment(categoryFragment, getString(R.string.menu_home), fragmentManager);
                        return true;
                    case R.id.menu_go_latest:
                        Intent latestIntent = new Intent(MainActivity.this, LatestActivity.class);
                        startActivity(latestIntent);
                        return true;
                    case R.id.menu_go_featured:
                        Intent featuredIntent = new Intent(MainActivity.this, FeaturedActivity.class);
                        startActivity(featuredIntent);
                        return true;
                    case R.id.menu_go_movie:
                        Intent videosIntent = new Intent(MainActivity.this, MovieActivity.class);
                        startActivity(videosIntent);
                        return true;
                    case R.id.menu_go_setting:
                        Intent settingIntent = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(settingIntent);
                        return true;
                }
                // Items not listed above are still reported as handled.
                return true;
            }
        });

        // Ties the drawer to the toolbar's menu icon; syncState makes the icon match the drawer's
        // current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // CategoryFragment is the starting root content, with the home title.
        switchFragment(new CategoryFragment(), getString(R.string.menu_home), fragmentManager);

        // Without a network at creation, no settings, ads or update check load for this launch.
        if (NetworkUtils.isNetworkAvailable(MainActivity.this))
            fetchAppDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem searchItem = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus collapses the search item and clears the query, so it reopens
                // empty.
                if (!hasFocus) {
                    searchItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query travels to SearchActivity under the "search" extra.
                Intent searchIntent = new Intent(MainActivity.this, SearchActivity.class);
                searchIntent.putExtra("search", query);
                startActivity(searchIntent);
                searchView.clearFocus();
                // Returning false lets SearchView run its default submit handling after the
                // activity starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does nothing until submit.
                return false;
            }

        });

        return super.onCreateOptionsMenu(menu);
    }

}
