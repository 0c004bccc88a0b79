/*
 * Checks the home screen: its category grid, how the get_app_details answer sets the AppConfig
 * ads, the consent dialog, the update offer and the home ad. It also covers drawer navigation, the
 * web and StartApp banners on other screens, and the back-press sequence. launch registers the
 * details answer, starts MainActivity and waits for at least one new request, then idles ten more
 * rounds so the reply can be handled. Consent is kept in the "consent" shared preferences, so its
 * dialog appears only while no status is saved. Tests that look for other dialogs call
 * storeConsent first.
 */
package com.melvevio.olav7byerezis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.consent.ConsentManager;
import app.fragment.CategoryFragment;
import app.util.AppConfig;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import info.ralrevan.tvgrid.library.TVGridView;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    private MainActivity launch(JSONObject details) throws Exception {
        answers.put("get_app_details", livetv(details.toString()));
        // Counting the requests sent before this launch lets a test call launch several times,
        // since requests keeps growing within a test.
        int before = requests.size();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> requests.size() > before);
        // About 200 ms of idling and sleeping gives the details reply time to arrive and be
        // handled before the caller asserts.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    private static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is an AlertDialog that is still showing, so a dialog
        // dismissed earlier does not count.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static void storeConsent() {
        // commit writes the status before returning, so the next launch already finds it.
        RuntimeEnvironment.getApplication().getSharedPreferences("consent", 0).edit().putString("status", "PERSONALIZED").commit();
    }

    @Test
    public void homeGridShowsTheServersCategories() throws Exception {
        answers.put("get_category", livetv(
                "{\"cid\":\"7\",\"category_name\":\"Films\",\"category_image\":\"http://127.0.0.1:9/f.png\"}",
                "{\"cid\":\"8\",\"category_name\":\"Docs\",\"category_image\":\"http://127.0.0.1:9/d.png\"}"));
        // No get_app_details answer is registered, so that call gets 500 and only the category
        // grid is checked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TVGridView grid = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getAdapter() != null);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);

        assertEquals("get_category", request("get_category").getString("method_name"));
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(texts(grid).containsAll(Arrays.asList("Films", "Docs")));
        assertEquals(activity.getString(R.string.menu_home), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void appDetailsSetTheAdsAndConsentIsAskedOnce() throws Exception {
        // Interstitial settings come from the interstital_ keys and popup settings from the cat_
        // keys: cat_ad_provider StartApp becomes popupAdProvider, and cat_image_web_url becomes
        // popupWebImageUrl.
        JSONObject details = details().put("banner_ad", true).put("interstital_ad", true).put("interstital_ad_provider", "Web")
                .put("interstital_ad_click", 4).put("cat_ad_provider", "StartApp").put("startapp_app_id", "app-77");
        launch(details);

        assertTrue(AppConfig.interstitialAdEnabled);
        assertEquals("Web", AppConfig.interstitialAdProvider);
        assertEquals(4, AppConfig.clickInterval);
        assertEquals("StartApp", AppConfig.popupAdProvider);
        assertEquals("http://127.0.0.1:9/cat.png", AppConfig.popupWebImageUrl);
        assertEquals("app-77", StartAppSDK.getAppId());

        AlertDialog consent = alert();
        assertNotNull(consent);
        // With no status saved, the first launch shows the consent dialog, and its negative button
        // stores NON_PERSONALIZED.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentManager.ConsentStatus.NON_PERSONALIZED, ConsentManager.getConsentStatus());
        consent.dismiss();

        MainActivity again = launch(details);
        // The second launch finds the saved status and shows no dialog, and its banner request
        // carries the npa extra as "1".
        assertNull(alert());
        LinearLayout banner = again.findViewById(R.id.adView);
        assertEquals("1", ((AdView) banner.getChildAt(0)).getRequest().getNetworkExtrasBundle().getString("npa"));
    }

    @Test
    public void aMissingKeySkipsTheAdSetupAndTheUpdateCheck() throws Exception {
        JSONObject details = details().put("banner_ad", true).put("app_version", 9);
        // With one key missing, details parsing stops, so no dialog shows (not even consent or the
        // update for version 9) and no banner is added despite banner_ad.
        details.remove("cat_image_web_url");
        MainActivity activity = launch(details);

        assertNull(alert());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void updateIsOfferedOnlyForANewerVersion() throws Exception {
        storeConsent();
        launch(details());
        // Version 1 gets no update dialog, while version 2 below does.
        assertNull(alert());

        MainActivity activity = launch(details().put("app_version", 2));
        AlertDialog update = alert();
        assertEquals(activity.getString(R.string.update_msg), ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens download_apk_url.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://example.com/new.apk", opened.getDataString());
    }

    @Test
    public void homeAdShowsOnEveryHthLaunchAndClosesItself() throws Exception {
        storeConsent();
        JSONObject details = details().put("home_ads", true).put("home_ad_click", 2).put("home_ad_provider", "Web");
        // With home_ad_click 2, the Square fragment appears on launches 2 and 4, because
        // homeAdCount keeps counting across the launches of one test.
        for (int launchNo = 1; launchNo <= 4; launchNo++) {
            MainActivity activity = launch(details);
            assertEquals("launch " + launchNo, launchNo % 2 == 0, activity.getSupportFragmentManager().findFragmentByTag("Square") != null);
        }

        // Interval 1 with the Admob provider shows the dialog on this launch; it counts down to
        // "1" after 1.1 s and closes itself within 3 more seconds.
        launch(details.put("home_ad_provider", "Admob").put("home_ad_click", 1));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("1", ((TextView) ad.findViewById(R.id.txt_ad_second)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ad.isShowing());
    }

    @Test
    public void otherScreensShowTheWebOrStartAppBanner() {
        // Banner fields are set directly rather than through details; the web banner's first child
        // is clicked and must open bannerWebUrl.
        AppConfig.bannerAdEnabled = true;
        AppConfig.bannerAdProvider = "Web";
        AppConfig.bannerWebImageUrl = "http://127.0.0.1:9/banner.png";
        AppConfig.bannerWebUrl = "http://example.com/banner";
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((LinearLayout) settings.findViewById(R.id.adView)).getChildAt(0).performClick();
        assertEquals("http://example.com/banner", shadowOf(settings).getNextStartedActivity().getDataString());

        AppConfig.bannerAdProvider = "StartApp";
        LatestActivity latest = Robolectric.buildActivity(LatestActivity.class).setup().get();
        // The StartApp provider puts a StartApp Banner into the same adView container on another
        // screen.
        assertTrue(((LinearLayout) latest.findViewById(R.id.adView)).getChildAt(0) instanceof Banner);
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Each drawer item opens the screen at the same index.
        int[] items = {R.id.menu_go_latest, R.id.menu_go_featured, R.id.menu_go_movie, R.id.menu_go_setting};
        Class<?>[] screens = {LatestActivity.class, FeaturedActivity.class, MovieActivity.class, SettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The live item puts CategoryFragment into Container and sets the title back to menu_home,
        // replacing the title set just before.
        activity.setToolbarTitle("elsewhere");
        nav.getMenu().performIdentifierAction(R.id.menu_go_live, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof CategoryFragment);
        assertEquals(activity.getString(R.string.menu_home), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void backClosesTheDrawerThenLeavesOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // An exact size lets the drawer lay out and open; it is opened without animation.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 1080, 1920);
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Closing animates, so the looper is advanced 50 ms at a time and computeScroll is applied
        // for 1 s in total; this first back press only closes the drawer and must not show a
        // toast.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the earlier press has expired, so this press only starts a new countdown,
        // and only the press right after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
