/*
 * Checks what tapping and long-pressing a channel cell on the latest screen does. Live streams
 * open an external player by package, with the channel URL and user agent. A missing player is
 * offered for download, and youtube links start YtPlayActivity with the video id. The interstitial
 * ad holds back every Nth tap, and the long-press dialog adds or removes favourites and opens the
 * report screen. Every test gets its cell through cell, which registers get_latest_channels,
 * starts a fresh LatestActivity into screen and lays out the grid; started idles the looper and
 * pops the next intent that screen launched. Installed packages and ad settings live in
 * application or static state, so the steps inside one test build on each other.
 */
package com.melvevio.olav7byerezis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.storage.FavouritesStore;
import app.util.AppConfig;
import app.util.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelPlayTest extends AppTestBase {

    /**
     * Replaced on every call to cell, and started always reads from the latest one.
     */
    private LatestActivity screen;

    private View cell(String... channels) throws Exception {
        answers.put("get_latest_channels", livetv(channels));
        screen = Robolectric.buildActivity(LatestActivity.class).setup().get();
        waitUntil(() -> screen.channelGrid.getAdapter() != null);
        screen.channelGrid.measure(1080, 1920);
        screen.channelGrid.layout(0, 0, 1080, 1920);
        // Returns the root layout of the first cell, the view every test clicks or long-clicks.
        return screen.channelGrid.getChildAt(0).findViewById(R.id.rootLayout);
    }

    private Intent started() {
        // Idles first so a launch that was posted to the looper has run; returns null when nothing
        // was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager so the app's check for an
        // installed player finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void aLiveChannelGoesToItsInstalledPlayerWithItsUserAgent() throws Exception {
        String[] players = {"Wuffy", "MX", "VLC", "Other"};
        // Each player name maps to the package at the same index; the fourth name has no package
        // of its own and ends up with the same package as the third.
        String[] packages = {"co.wuffy.player", "com.mxtech.videoplayer.ad", "org.videolan.vlc", "org.videolan.vlc"};
        for (String p : packages) install(p);
        for (int i = 0; i < players.length; i++) {
            cell(channel("1", "Live", "live_url", "http://s/live.m3u8", players[i])).performClick();
            Intent intent = started();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("http://s/live.m3u8", intent.getDataString());
            assertEquals(packages[i], intent.getPackage());
            // Only the first two players are checked for a headers extra holding the User-Agent
            // pair; the others are checked only for URL and package.
            if (i < 2) assertArrayEquals(new String[]{"User-Agent", "UA"}, intent.getStringArrayExtra("headers"));
        }
    }

    @Test
    public void aMissingPlayerIsOfferedFromTheStoreOrItsWebPage() throws Exception {
        // Nothing is installed yet, so the tap shows a download dialog naming the player, and its
        // negative button must start nothing.
        cell(channel("1", "Live", "live_url", "http://s/live.m3u8", "MX")).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.download_msg, screen.getString(R.string.mx_player)),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(started());

        cell(channel("1", "Live", "live_url", "http://s/live.m3u8", "Wuffy")).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the market details link for that player's package.
        assertEquals("market://details?id=co.wuffy.player", started().getDataString());

        // From here Robolectric only starts activities that some registered component resolves, so
        // the market link now fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        cell(channel("1", "Live", "live_url", "http://s/live.m3u8", "VLC")).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(started());
        // With neither a store nor a browser resolving, nothing starts and the invalid_link toast
        // shows.
        assertEquals("no store and no browser", screen.getString(R.string.invalid_link), ShadowToast.getTextOfLatestToast());
        install("co.wuffy.player");
        int toasts = ShadowToast.shownToastCount();
        cell(channel("1", "Live", "live_url", "http://s/live.m3u8", "Wuffy")).performClick();
        // The player is installed now but no activity of its resolves, so both launch attempts
        // fail and exactly one more toast is shown.
        assertEquals("Wuffy answers neither launch", toasts + 1, ShadowToast.shownToastCount());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=org.videolan.vlc"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser that resolves the web store page lets the positive button fall back to that
        // page when the market link does not resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        cell(channel("1", "Live", "live_url", "http://s/live.m3u8", "VLC")).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(web.getDataString(), started().getDataString());
    }

    @Test
    public void aYoutubeChannelPlaysItsVideoId() throws Exception {
        // The id is the v parameter up to the next &, keeping the underscore and hyphen: Ab_9-x,
        // without &t=3.
        cell(channel("2", "Clip", "youtube", "https://www.youtube.com/watch?v=Ab_9-x&t=3", "")).performClick();
        Intent intent = started();
        assertEquals(YtPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Ab_9-x", intent.getStringExtra("id"));
        YtPlayActivity player = Robolectric.buildActivity(YtPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // In this runtime youtube_view is read as a TextView holding the id that the intent passed
        // in.
        assertEquals("Ab_9-x", ((TextView) player.findViewById(R.id.youtube_view)).getText().toString());

        // Short links give the path after the host, and embed links give the last path segment
        // without the query.
        assertEquals("Cd1", NetworkUtils.getYoutubeId("https://youtu.be/Cd1"));
        assertEquals("Ef2", NetworkUtils.getYoutubeId("https://www.youtube.com/embed/Ef2?autoplay=1"));
    }

    @Test
    public void theInterstitialShowsOnEveryGthTapThenPlays() throws Exception {
        String clip = channel("2", "Clip", "youtube", "https://youtu.be/Cd1", "");
        AppConfig.interstitialAdEnabled = true;
        // With click interval 3 and the Web provider, taps 1 and 2 play at once; tap 3 shows the
        // InterstitialAds fragment and plays only after it is dismissed, which leaves clickCount
        // at 0.
        AppConfig.clickInterval = 3;
        AppConfig.interstitialAdProvider = "Web";
        AppConfig.interstitialAdTime = "3";
        AppConfig.interstitialWebImageUrl = "http://127.0.0.1:9/ad.png";
        View cell = cell(clip);
        for (int tap = 1; tap <= 2; tap++) {
            cell.performClick();
            assertTrue("tap " + tap + " plays at once", shadowOf(screen).getNextStartedActivity() != null);
        }
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("InterstitialAds")).dismiss();
        assertTrue(started() != null);
        assertEquals(0, AppConfig.clickCount);

        AppConfig.clickInterval = 1;
        for (String provider : new String[]{"Admob", "StartApp"}) {
            AppConfig.interstitialAdProvider = provider;
            cell.performClick();
            // With interval 1 every tap shows the ad first: no intent exists right after the
            // click, and playback starts once the looper has run.
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertTrue(provider + " plays once the ad is over", started() != null);
        }

        // With the interstitial off, a tap plays at once and clickCount stays at 0.
        AppConfig.interstitialAdEnabled = false;
        cell.performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity() != null);
        assertEquals(0, AppConfig.clickCount);
    }

    @Test
    public void aLongPressAddsThenRemovesTheFavourite() throws Exception {
        View cell = cell(channel("31", "Movies", "live_url", "http://s/m.m3u8", "VLC"));
        cell.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A channel that is not yet a favourite shows only the add option in the long-press
        // dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.textRemoveFavourite).getVisibility());
        dialog.findViewById(R.id.textFavourite).performClick();
        assertEquals(screen.getString(R.string.favourite_add), ShadowToast.getTextOfLatestToast());
        // The stored row must hold the channel's title, thumbnail, URL, user agent and type, keyed
        // by its id 31.
        Cursor row = new FavouritesStore(screen).getReadableDatabase().rawQuery("SELECT title, image, url, user_agent, type FROM favourite WHERE id = ?", new String[]{"31"});
        assertTrue(row.moveToFirst());
        assertArrayEquals(new String[]{"Movies", "http://127.0.0.1:9/31.png", "http://s/m.m3u8", "UA", "live_url"},
                new String[]{row.getString(0), row.getString(1), row.getString(2), row.getString(3), row.getString(4)});
        row.close();

        cell.performLongClick();
        dialog = ShadowDialog.getLatestDialog();
        // The second long press finds the favourite and shows only the remove option, and removing
        // it clears it from the store.
        assertEquals(View.GONE, dialog.findViewById(R.id.textFavourite).getVisibility());
        dialog.findViewById(R.id.textRemoveFavourite).performClick();
        assertEquals(screen.getString(R.string.favourite_remove), ShadowToast.getTextOfLatestToast());
        assertFalse(new FavouritesStore(screen).isFavourite("31"));
    }

    @Test
    public void aReportIsSentWithTheChannelIdButNotWhenEmpty() throws Exception {
        // The msg field of the report answer is what the screen shows as a toast once the report
        // is sent.
        answers.put("channel_report", livetv("{\"msg\":\"Thanks for the report\"}"));
        cell(channel("41", "News", "live_url", "http://s/n.m3u8", "VLC")).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textReport).performClick();
        Intent intent = started();
        // Built from the intent the long-press dialog started, so the title check covers what was
        // passed to the report screen.
        ReportChannelActivity report = Robolectric.buildActivity(ReportChannelActivity.class, intent).setup().get();
        assertEquals("News", ((TextView) report.findViewById(R.id.text)).getText().toString());

        EditText field = report.findViewById(R.id.editIssue);
        report.findViewById(R.id.btn_submit).performClick();
        // The sleep gives a request time to reach the server, so the null result shows that an
        // empty issue sends nothing.
        Thread.sleep(200);
        assertNull(request("channel_report"));

        field.setText("no sound");
        report.findViewById(R.id.btn_submit).performClick();
        // The field is cleared only after the report has been sent, so waiting for it marks the
        // point where the request and its toast are done.
        waitUntil(() -> field.getText().length() == 0);
        assertEquals("41", request("channel_report").getString("channel_id"));
        assertEquals("no sound", request("channel_report").getString("report"));
        assertEquals("Thanks for the report", ShadowToast.getTextOfLatestToast());
    }
}
