/*
 * Shows an about screen. It posts one encoded API request and copies the reply fields into a
 * Channel object. Then it fills the text views, loads the logo with Picasso and renders the
 * description HTML in a WebView. The progress bar and scroll view are switched by the request
 * callbacks: the progress bar shows while the request runs, and the content shows once the request
 * succeeds or fails. appInfo is the shared state; the response handler writes it, and
 * populateViews reads it afterwards.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.model.Channel;
import app.util.AdHelper;
import app.util.ApiRequest;
import app.util.AppConfig;
import app.util.NetworkUtils;
import app.util.ThemeHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutUsActivity extends AppCompatActivity {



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

    /**
     * This is created empty in onCreate before any request. The response handler always has an
     * object to fill, and populateViews always has one to read.
     */
    Channel appInfo;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font settings apply to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void showToast(String msg){
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);

        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        ThemeHelper.applyTheme(this);

        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is set on the toolbar before it becomes the action bar.
        toolbar.setTitle(getString(R.string.menu_about));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        AdHelper.loadBanner(this, findViewById(R.id.adView));


        appNameView = findViewById(R.id.text_app_name);
        versionView = findViewById(R.id.text_version);
        companyView = findViewById(R.id.text_company);
        emailView = findViewById(R.id.text_email);
        websiteView = findViewById(R.id.text_website);
        contactView = findViewById(R.id.text_contact);
        logoView = findViewById(R.id.image_app_logo);
        webView = findViewById(R.id.webView);

        // This is created before loadAppDetails runs, because the response callbacks write into
        // it.
        appInfo = new Channel();

        scrollView = findViewById(R.id.scrollView);
        progressBar = findViewById(R.id.progressBar);

        // Transparent, so the layout background shows behind the description HTML.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Without a network, no request is sent and only a toast appears; the views keep their
        // layout content.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadAppDetails();
        } else {
            showToast(getString(R.string.conne_msg1));
        }
    }

    /**
     * The request body is built in steps. ApiRequest is turned into a Gson JsonObject and
     * method_name is added. The JSON string is then encoded with ApiRequest.encode and sent as the
     * "data" form field to AppConfig.API_URL.
     */
    private void loadAppDetails(){

        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

        RequestParams requestParams = new RequestParams();

        //Conversion from ApiRequest class to jsonObject
        JsonObject object = (JsonObject) new Gson().toJsonTree(new ApiRequest());
        object.addProperty("method_name", "get_app_details");

        requestParams.put("data", ApiRequest.encode(object.toString()));

        client.post(AppConfig.API_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The content is hidden while the request runs and shown again by both onSuccess
                // and onFailure.
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                String response = new String(responseBody);

                try {
                    JSONObject mainJson = new JSONObject(response);
                    // The "LIVETV" array is read element by element into the same appInfo object,
                    // so the last element's values win. An empty array leaves appInfo unchanged.
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");

                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject objJson = jsonArray.getJSONObject(j);
                        appInfo.setName(objJson.getString("app_name"));
                        appInfo.setLogo(objJson.getString("app_logo"));
                        appInfo.setVersion(objJson.getString("app_version"));
                        appInfo.setAuthor(objJson.getString("app_author"));
                        appInfo.setEmail(objJson.getString("app_email"));
                        appInfo.setWebsite(objJson.getString("app_website"));
                        appInfo.setContact(objJson.getString("app_contact"));
                        appInfo.setDescription(objJson.getString("app_description"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                populateViews();
            }

            // On failure the views are not filled; only the loading state is cleared.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Copies appInfo into the views. It runs only from onSuccess, after parsing, whether or not
     * parsing completed.
     */
    private void populateViews(){
        appNameView.setText(appInfo.getName());
        versionView.setText(appInfo.getVersion());
        companyView.setText(appInfo.getAuthor());
        emailView.setText(appInfo.getEmail());
        websiteView.setText(appInfo.getWebsite());
        contactView.setText(appInfo.getContact());
        String logoUrl = appInfo.getLogo();
        // The logo address is AppConfig.IMAGE_PATH followed by the stored logo value. For example,
        // "logo.png" is loaded from IMAGE_PATH + "logo.png".
        Picasso.get().load(AppConfig.IMAGE_PATH + logoUrl).into(logoView);

        String appDesc = appInfo.getDescription();
        // Boolean.parseBoolean is true only for "true", in any letter case. So the isRTL resource
        // "true" gives "rtl", and any other value gives "ltr".
        String direction = (Boolean.parseBoolean(getResources().getString(R.string.isRTL)))?"rtl":"ltr";
        // The description is inserted into the body as is, so any markup it contains renders as
        // HTML. The style block sets the asset font, grey text, justified alignment and line
        // height.
        String data = "<html dir="+direction+"><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/custom.otf\")}body{font-family: MyFont;color: #a5a5a5;text-align:justify;line-height:1.2}</style></head><body>"+appDesc+"</body></html>";
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like the back button; other items go to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
