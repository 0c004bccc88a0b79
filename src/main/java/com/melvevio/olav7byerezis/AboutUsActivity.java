package com.melvevio.olav7byerezis;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.e;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import c.e.a.a.c_2;
import c.e.a.a.r;

import app.model.Channel;
import app.tv.util.AdHelper;
import app.tv.util.ApiRequest;
import app.tv.util.AppConfig;
import app.tv.util.NetworkUtils;
import app.tv.util.ThemeHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.t;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutUsActivity extends e {



    ScrollView scrollView;
    ProgressBar progressBar;

    WebView webView;

    TextView appNameView;
    TextView versionView;
    TextView companyView;
    TextView emailView;
    TextView websiteView;
    TextView contactView;
    ImageView logoView;

    Channel appInfo;

    /**
     * Wraps the base context so the Calligraphy font settings apply to this activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void showToast(String msg){
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);

        toast.show();
    }

    @Override
    public void citrus() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        ThemeHelper.apply(this);

        // Set up the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_about));
        a(toolbar);
        if (h() != null) {
            h().c(true);
            h().d(true);
        }

        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.adView));


        appNameView = (TextView) findViewById(R.id.text_app_name);
        versionView = (TextView) findViewById(R.id.text_version);
        companyView = (TextView) findViewById(R.id.text_company);
        emailView = (TextView) findViewById(R.id.text_email);
        websiteView = (TextView) findViewById(R.id.text_website);
        contactView = (TextView) findViewById(R.id.text_contact);
        logoView = (ImageView) findViewById(R.id.image_app_logo);
        webView = (WebView) findViewById(R.id.webView);

        appInfo = new Channel();

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Colour 0 is fully transparent, so the layout background shows behind the description
        // HTML.
        webView.setBackgroundColor(0);

        // Offline, only a toast is shown; nothing retries the request and the views keep their
        // layout defaults.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadAppDetails();
        } else {
            showToast(getString(R.string.conne_msg1));
        }
    }

    private void loadAppDetails(){

        c.e.a.a.a client = new c.e.a.a.a();

        r requestParams = new r();

        //Conversion from ApiRequest class to jsonObject
        JsonObject object = (JsonObject) new Gson().toJsonTree(new ApiRequest());
        // method_name selects the server action; the whole object is encoded into the single
        // "data" form parameter.
        object.addProperty("method_name", "get_app_details");

        requestParams.a("data", ApiRequest.encode(object.toString()));

        client.a(AppConfig.API_URL, requestParams, new c_2() {
            @Override
            public void i() {
                super.i();
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void a(int i, d.a.a.a.e[] headers, byte[] bytes) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                // Decoded with the platform default charset.
                String response = new String(bytes);

                try {
                    JSONObject mainJson = new JSONObject(response);
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");

                    // Every entry writes into the same appInfo, so the last array entry wins; an
                    // empty array leaves it as freshly constructed.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject objJson = jsonArray.getJSONObject(j);
                        // Fields go into setters that do not match them (app name into
                        // description, logo into EPG URL, and so on). populateViews reads them
                        // back through the matching getters, so both places must change together.
                        Channel objItem = appInfo;
                        objItem.setDescription(objJson.getString("app_name"));
                        objItem.setEpgUrl(objJson.getString("app_logo"));
                        objItem.setType(objJson.getString("app_version"));
                        objItem.setTitle(objJson.getString("app_author"));
                        objItem.setStreamUrl(objJson.getString("app_email"));
                        objItem.setId(objJson.getString("app_website"));
                        objItem.setLogo(objJson.getString("app_contact"));
                        objItem.setGroup(objJson.getString("app_description"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also runs after a JSONException, showing whatever fields were set before it.
                populateViews();
            }

            @Override
            public void b(int i, d.a.a.a.e[] headers, byte[] bytes, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void citrus() {
            }
        });
    }

    private void populateViews(){
        appNameView.setText(appInfo.getDescription());
        versionView.setText(appInfo.getType());
        companyView.setText(appInfo.getTitle());
        emailView.setText(appInfo.getStreamUrl());
        websiteView.setText(appInfo.getId());
        contactView.setText(appInfo.getLogo());
        String logoUrl = appInfo.getEpgUrl();
        // The logo URL is IMAGE_PATH followed by the file name from the response.
        t.b().a(AppConfig.IMAGE_PATH + logoUrl).a(logoView);

        String appDesc = appInfo.getGroup();
        // The isRTL resource must read "true" (any case) to get rtl; any other text gives ltr.
        String direction = (Boolean.parseBoolean(getResources().getString(R.string.isRTL)))?"rtl":"ltr";
        String data = "<html dir="+direction+"><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/custom.otf\")}body{font-family: MyFont;color: #a5a5a5;text-align:justify;line-height:1.2}</style></head><body>"+appDesc+"</body></html>";
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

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
}
