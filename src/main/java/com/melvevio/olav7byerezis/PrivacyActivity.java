/*
 * Shows the app's privacy policy text, fetched from the server, inside a WebView styled with a
 * bundled font. onCreate binds the web view and progress bar, makes the web view background
 * transparent and calls loadPrivacyPolicy when a connection is reported. That method posts a
 * get_app_details request; on success it stores the policy text in the privacyPolicy field and
 * then calls showPolicy, which wraps the text in an HTML page and loads it. showPolicy depends on
 * that field being set first, so the parse failure path returns before reaching it.
 */
package com.melvevio.olav7byerezis;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import app.util.ApiRequest;
import app.util.AdHelper;
import app.util.AppConfig;
import app.util.NetworkUtils;
import app.util.ThemeHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PrivacyActivity extends AppCompatActivity {

    ProgressBar progressBar;
    WebView webView;
    /**
     * Filled only by a successful parse in loadPrivacyPolicy and read by showPolicy.
     */
    String privacyPolicy;

    private void loadPrivacyPolicy() {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject object = (JsonObject) new Gson().toJsonTree(new ApiRequest());
        object.addProperty("method_name", "get_app_details");
        params.put("data", ApiRequest.encode(object.toString()));
        client.post(AppConfig.API_URL, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // While loading, the web view is hidden so that only the spinner is visible.
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                String response = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");
                    // Only the first array element is read. An empty array throws JSONException,
                    // which takes the toast path below.
                    JSONObject objJson = jsonArray.getJSONObject(0);
                    privacyPolicy = objJson.getString("app_privacy_policy");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Nothing to show: the page stays blank and a toast says so.
                    showToast(getString(R.string.no_item_found));
                    return;
                }
                showPolicy();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the web view is shown without content, so the screen stays blank and
                // no message appears.
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showPolicy() {
        // Text direction comes from the isRTL string resource parsed as a boolean: the text true
        // gives dir=rtl and anything else gives ltr. The CSS loads custom.otf from the app's
        // assets and sets white, justified text, which relies on the transparent background set in
        // onCreate.
        String pxFormattedHtml = "<html dir=" + (Boolean.parseBoolean(getResources().getString(R.string.isRTL)) ? "rtl" : "ltr") + ">"
                + "<head>"
                + "<style type=\"text/css\">"
                + "@font-face {"
                + "font-family: MyFont;"
                + "src: url(\"file:///android_asset/fonts/custom.otf\")"
                + "}"
                + "body{"
                + "font-family: MyFont;"
                + "color: #ffffff;"
                + "text-align:justify;"
                + "line-height:1.2"
                + "}"
                + "</style>"
                + "</head>"
                + "<body>"
                + privacyPolicy
                + "</body>"
                + "</html>";
        webView.loadDataWithBaseURL(null, pxFormattedHtml, "text/html", "utf-8", null);
    }

    public void showToast(String message) {
        // Uses the long duration, while the other screens use short toasts.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_privacy_policy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_privacy));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        AdHelper.loadBanner(this, findViewById(R.id.adView));
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Check Connectivity
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadPrivacyPolicy();
        } else {
            // Without a connection no request is sent, so the web view stays empty and only this
            // toast explains why.
            showToast(getString(R.string.conne_msg1));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
