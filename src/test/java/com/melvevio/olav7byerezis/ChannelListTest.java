/*
 * Checks that the channel list screens (category, latest, featured and search) send the right API
 * method and parameters and show the titles the server returns. It also checks that empty, failed,
 * malformed or offline loads end in the not-found layout or a toast. Each test registers answers
 * and starts a screen through open. open idles the main looper until the progress bar is hidden
 * and either the grid has an adapter or not-found is showing, then lays out the grid so its cells
 * exist for texts. The last test drives the popup ad counter through AppConfig across repeated
 * openings.
 */
package com.melvevio.olav7byerezis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppConfig;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Mrec;

import info.ralrevan.tvgrid.library.TVGridView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest extends AppTestBase {

    /**
     * Two entries reused across tests, a live stream and a youtube link, so each list mixes both
     * channel types.
     */
    private static final String ARENA = channel("11", "Arena", "live_url", "http://s/arena", "VLC");
    private static final String CLIPS = channel("12", "Clips", "youtube", "https://youtu.be/abc", "");

    /** Starts the screen and waits until its list has loaded or failed. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        final View progress = activity.findViewById(R.id.progressBar);
        final TVGridView grid = activity.findViewById(R.id.recyclerView);
        // Waits for either outcome; the progress check keeps the wait going while a request is
        // still in flight, even if a stale adapter is present.
        waitUntil(() -> progress.getVisibility() != View.VISIBLE && (grid.getAdapter() != null || activity.findViewById(R.id.lyt_not_found).getVisibility() == View.VISIBLE));
        // The fixed 1080x1920 measure and layout make the grid create its child cells; without
        // them getChildAt finds no cells and texts sees no titles.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return activity;
    }

    private static boolean notFound(Activity activity) {
        return activity.findViewById(R.id.lyt_not_found).getVisibility() == View.VISIBLE;
    }

    private static Intent category(String id) {
        // Extras in the shape the home grid passes them: the category id under "Id" and its title
        // under "name".
        return new Intent().putExtra("Id", id).putExtra("name", "Sport");
    }

    @Test
    public void aHomeCellOpensItsCategoryWithItsChannels() throws Exception {
        // One category with cid 5; clicking its cell must start CategoryItemActivity, which then
        // sends that id as cat_id.
        answers.put("get_category", livetv("{\"cid\":\"5\",\"category_name\":\"Sport\",\"category_image\":\"http://127.0.0.1:9/s.png\"}"));
        answers.put("get_channels_by_cat_id", livetv(ARENA, CLIPS));
        MainActivity home = open(MainActivity.class, new Intent());
        ((TVGridView) home.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.rootLayout).performClick();

        // The intent the home screen recorded is replayed to build the category screen, so the
        // title and cat_id checks cover the extras that home puts on it.
        CategoryItemActivity screen = open(CategoryItemActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Sport", screen.getTitle().toString());
        assertEquals("5", request("get_channels_by_cat_id").getString("cat_id"));
        assertTrue(texts(screen.gridView).containsAll(Arrays.asList("Arena", "Clips")));
        assertFalse(notFound(screen));
    }

    @Test
    public void latestFeaturedAndSearchListWhatTheServerSends() throws Exception {
        answers.put("get_latest_channels", livetv(ARENA));
        answers.put("get_featured_channels", livetv(CLIPS));
        answers.put("get_search_channels", livetv(ARENA, CLIPS));
        assertEquals(Arrays.asList("Arena"), texts(open(LatestActivity.class, new Intent()).channelGrid));
        assertEquals(Arrays.asList("Clips"), texts(open(FeaturedActivity.class, new Intent()).gridView));
        SearchActivity search = open(SearchActivity.class, new Intent().putExtra("search", "ar"));
        assertEquals(Arrays.asList("Arena", "Clips"), texts(search.channelGrid));
        // The search extra is forwarded unchanged as search_text.
        assertEquals("ar", request("get_search_channels").getString("search_text"));
    }

    @Test
    public void aSubmittedSearchOpensTheSearchScreenAndTheSearchViewCloses() throws Exception {
        // No get_category answer is registered, so the home load gets 500 and open returns once
        // not-found shows; the toolbar menu is checked regardless.
        MainActivity home = open(MainActivity.class, new Intent());
        MenuItem item = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        // Submitting with true must start the search screen with the query, collapse the action
        // view and clear the query text.
        searchView.setQuery("arena", true);
        assertEquals("arena", shadowOf(home).getNextStartedActivity().getStringExtra("search"));
        assertFalse(item.isActionViewExpanded());
        assertEquals("", searchView.getQuery().toString());
    }

    @Test
    public void anEmptyAnswerOrAFailedRequestShowsNotFound() throws Exception {
        // An entry holding only a status field counts as no results; the latest screen has no
        // answer at all and gets 500, and both paths must show not-found.
        answers.put("get_search_channels", livetv("{\"status\":\"0\"}"));
        assertTrue(notFound(open(SearchActivity.class, new Intent().putExtra("search", "zz"))));
        assertTrue(notFound(open(LatestActivity.class, new Intent())));
    }

    @Test
    public void anEntryMissingAKeyKeepsTheEntriesBeforeIt() throws Exception {
        // The middle entry lacks url, type and the other keys, so parsing stops there: Arena
        // stays, Clips after it is dropped, and the list is still shown rather than failing as a
        // whole.
        answers.put("get_channels_by_cat_id", livetv(ARENA, "{\"id\":\"13\",\"channel_title\":\"Broken\"}", CLIPS));
        CategoryItemActivity screen = open(CategoryItemActivity.class, category("5"));
        assertEquals(Arrays.asList("Arena"), texts(screen.gridView));
    }

    @Test
    public void offlineShowsTheToastAndSendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; the screen must show the conne_msg1 toast and send
        // no request.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(CategoryItemActivity.class, category("5")).setup();
        // The sleep and idle give any request time to reach the server, so an empty requests list
        // shows that nothing was sent.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void popupAdShowsOnEveryIthOpeningFromItsProvider() throws Exception {
        answers.put("get_channels_by_cat_id", livetv(ARENA));
        AppConfig.popupAdEnabled = true;
        AppConfig.popupAdInterval = 2;
        AppConfig.popupAdProvider = "Web";
        AppConfig.popupAdTime = "3";
        AppConfig.popupWebImageUrl = "http://127.0.0.1:9/ad.png";
        // With interval 2 the Square fragment appears only on openings 2 and 4 (opening % 2 == 0),
        // not on 1 and 3.
        for (int opening = 1; opening <= 4; opening++) {
            CategoryItemActivity screen = open(CategoryItemActivity.class, category("5"));
            assertEquals("opening " + opening, opening % 2 == 0, screen.getSupportFragmentManager().findFragmentByTag("Square") != null);
        }

        // With interval 1 every opening shows the dialog. For each provider, the first child of
        // banner_full must be that provider's view, the countdown must read "1" after 1.1 s, and
        // the dialog must close itself within 3 more seconds, matching popupAdTime "3".
        AppConfig.popupAdInterval = 1;
        Class<?>[] shown = {AdView.class, Mrec.class};
        String[] providers = {"Admob", "StartApp"};
        for (int i = 0; i < providers.length; i++) {
            AppConfig.popupAdProvider = providers[i];
            open(CategoryItemActivity.class, category("5"));
            Dialog ad = ShadowDialog.getLatestDialog();
            assertTrue(shown[i].isInstance(((LinearLayout) ad.findViewById(R.id.banner_full)).getChildAt(0)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertEquals("1", ((TextView) ad.findViewById(R.id.txt_ad_second)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(ad.isShowing());
        }

        AppConfig.popupAdProvider = "Other";
        // Clears the dialog left by the loop above, so a null latest dialog proves that this
        // opening showed none.
        ShadowDialog.reset();
        open(CategoryItemActivity.class, category("5"));
        assertEquals(null, ShadowDialog.getLatestDialog());
        // An unknown provider shows nothing even with popups enabled, and the counter reads 0
        // afterwards.
        assertEquals(0, AppConfig.popupAdCount);
    }
}
