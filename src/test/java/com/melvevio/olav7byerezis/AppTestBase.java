/*
 * Runs every test against a MockWebServer that stands in for the app's single API endpoint, and
 * resets the shared AppConfig ad state before each test. The dispatcher takes each posted form's
 * data field, URL-decodes it, Base64-decodes it and parses it as JSON. It records that JSON in
 * requests and replies with the body registered in answers under its method_name. Subclasses fill
 * answers before starting a screen and build reply bodies with livetv, channel and details. They
 * then drive the main looper with waitUntil and inspect the results through request and texts.
 */
package com.melvevio.olav7byerezis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AppConfig;

import com.squareup.picasso.PicassoProvider;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** The app's API played by MockWebServer: answers by method_name; a method with no answer fails. */
public abstract class AppTestBase {

    /**
     * Created fresh in startServer and shut down in stopServer, so each test gets its own server
     * and URL.
     */
    protected MockWebServer server;
    /**
     * Reply bodies keyed by method_name; tests fill this before the screen sends its request, and
     * a key with no entry gets a 500 reply.
     */
    protected final Map<String, String> answers = new HashMap<>();
    /**
     * Copy-on-write because the dispatcher appends from MockWebServer's threads while the test
     * thread iterates the list in request and reads its size in launch.
     */
    protected final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any failure in reading, decoding, parsing or a missing method_name key ends in
                // the 400 reply below.
                try {
                    String form = request.getBody().readUtf8();
                    // Takes everything from just after the first "data=" to the end of the body,
                    // so the payload has to be the last form field.
                    String data = URLDecoder.decode(form.substring(form.indexOf("data=") + 5), "UTF-8");
                    JSONObject json = new JSONObject(new String(Base64.decode(data, Base64.DEFAULT), "UTF-8"));
                    // Recorded before the answer lookup, so a request with no registered answer
                    // still shows up in requests.
                    requests.add(json);
                    String answer = answers.get(json.getString("method_name"));
                    // A method with no entry gets 500, which is how a test makes a screen's load
                    // fail on purpose.
                    return answer == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(answer);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(400);
                }
            }
        });
        server.start();
        // AppConfig fields are static, so this URL and the resets below carry over between tests
        // unless they are set again here.
        AppConfig.API_URL = server.url("/api.php").toString();
        // Counters start at zero and every ad switch starts off, so ad logic only runs in tests
        // that turn it on; intervals, providers and URLs are not reset here.
        AppConfig.homeAdCount = AppConfig.clickCount = AppConfig.popupAdCount = 0;
        AppConfig.bannerAdEnabled = AppConfig.interstitialAdEnabled = AppConfig.homeAdEnabled = AppConfig.popupAdEnabled = false;
        Robolectric.setupContentProvider(PicassoProvider.class, "com.melvevio.olav7byerezis.com.squareup.picasso");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** {"LIVETV": [entries]} */
    protected static String livetv(String... entries) {
        return "{\"LIVETV\":[" + String.join(",", entries) + "]}";
    }

    protected static String channel(String id, String title, String type, String url, String player) {
        return "{\"id\":\"" + id + "\",\"channel_title\":\"" + title + "\",\"channel_thumbnail\":\"http://127.0.0.1:9/" + id + ".png\","
                + "\"channel_url\":\"" + url + "\",\"channel_user_agent\":\"UA\",\"channel_player\":\"" + player + "\",\"channel_type\":\"" + type + "\"}";
    }

    /** A full get_app_details entry: every ad off, version 1. */
    protected static JSONObject details() throws Exception {
        JSONObject d = new JSONObject().put("app_version", 1).put("download_apk_url", "http://example.com/new.apk")
                .put("banner_ad", false).put("interstital_ad", false).put("home_ads", false).put("cat_ads", false)
                .put("interstital_ad_click", 3).put("home_ad_click", 2).put("cat_ad_click", 2).put("startapp_app_id", "");
        // Each id key holds its own name as its value, and every ad time is the string "3".
        for (String key : new String[]{"banner_ad_id", "interstital_ad_id", "publisher_id", "home_ads_id", "cat_ads_id"}) d.put(key, key);
        for (String key : new String[]{"home_ads_time", "cat_ads_time", "interstitial_ads_time"}) d.put(key, "3");
        for (String kind : new String[]{"banner", "interstital", "home", "cat"}) {
            d.put(kind + "_ad_provider", "Admob").put(kind + "_web_url", "http://example.com/" + kind).put(kind + "_image_web_url", "http://127.0.0.1:9/" + kind + ".png");
        }
        return d;
    }

    protected JSONObject request(String method) throws Exception {
        // Returns the first recorded request for that method, or null if none arrived; later
        // requests for the same method are never looked at.
        for (JSONObject json : requests) if (json.getString("method_name").equals(method)) return json;
        return null;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs whatever background work has posted back to the main thread, and the 20
            // ms sleep gives that work time to arrive; the assert below checks once more, so a
            // condition that becomes true right at the deadline still passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached in 10 s", condition.getAsBoolean());
    }

    /** The texts of the visible TextViews under a view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view drops its whole subtree, so texts inside invisible layouts are
        // never collected.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        // Depth-first, so a parent's text comes before the texts of its children and the order
        // follows the child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
