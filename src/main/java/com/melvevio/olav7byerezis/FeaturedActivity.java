/*
 * Shows the featured channels in a grid. Its steps match the category screen without the intent
 * extras or popup ads. One encoded API request with method_name "get_featured_channels" is posted,
 * and each reply element without a "status" key becomes a Movie in the channels list. The list is
 * then wrapped in a new ChannelAdapter. The not-found layout shows when that list is empty or the
 * request fails.
 */
package com.melvevio.olav7byerezis;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.adapter.ChannelAdapter;
import app.model.Movie;
import app.util.AdHelper;
import app.util.ApiRequest;
import app.util.AppConfig;
import app.util.GridSpacingDecoration;
import app.util.NetworkUtils;
import app.util.ThemeHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import info.ralrevan.tvgrid.library.TVGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FeaturedActivity extends AppCompatActivity {


    /**
     * Filled only by the success handler and then passed to the adapter in setupAdapter.
     */
    ArrayList<Movie> channels;
    private LinearLayout notFoundLayout;

    ChannelAdapter channelAdapter;

    private ProgressBar progressBar;

    public TVGridView gridView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the category screen's layout, so the view ids looked up below must exist in
        // activity_category_item.
        setContentView(R.layout.activity_category_item);

        ThemeHelper.applyTheme(this);

        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is set on the toolbar before it becomes the action bar.
        toolbar.setTitle(getString(R.string.menu_featured));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        AdHelper.loadBanner(this, findViewById(R.id.adView));

        channels = new ArrayList<>();

        notFoundLayout = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);
        gridView = findViewById(R.id.recyclerView);
        gridView.setHasFixedSize(true);

        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, R.dimen.item_offset);
        gridView.addItemDecoration(itemDecoration);

        // Without a network, only a toast appears; the grid gets no adapter.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadFeaturedChannels();
        } else {
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Starting a load hides the grid and the not-found layout. Finishing shows the grid but leaves
     * the not-found layout for setupAdapter or onFailure to set.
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
     * An adapter over the current list is built once the parsing ends. An empty list shows the
     * not-found layout; otherwise it is hidden, which also hides a layout that a "status" element
     * made visible.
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

    private void loadFeaturedChannels() {

        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

        RequestParams requestParams = new RequestParams();

        //Conversion from ApiRequest class to jsonObject
        JsonObject object = (JsonObject) new Gson().toJsonTree(new ApiRequest());
        // The request carries only method_name, so the featured list does not depend on any intent
        // data.
        object.addProperty("method_name", "get_featured_channels");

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

                        // A "status" element adds no channel and shows the not-found layout.
                        // setupAdapter then keeps the layout visible only if the list ended up
                        // empty.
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

                            channels.add(objItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setupAdapter();
            }

            // On failure no adapter is set; the empty grid and the not-found layout are both
            // shown.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                setLoading(false);
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
