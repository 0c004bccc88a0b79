/*
 * Runs one channel search for the text passed in the launching intent under the extra search, and
 * shows the matches in a grid. onCreate binds the views of the shared category layout and calls
 * searchChannels when a connection is reported. That method posts a get_search_channels request
 * with the search text. Its handler switches state through setLoading, appends parsed Movie
 * entries to the channels list and then calls refreshList. refreshList builds a new ChannelAdapter
 * over that list with the row_item layout and shows the not-found layout when nothing was added.
 * Every callback uses views bound in onCreate, so the request must only start after they are
 * found.
 */
package com.melvevio.olav7byerezis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import app.adapter.ChannelAdapter;
import app.model.Movie;
import app.util.ApiRequest;
import app.util.AdHelper;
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

public class SearchActivity extends AppCompatActivity {

    /**
     * Results accumulate here. The list is created empty in onCreate before the search starts.
     */
    ArrayList<Movie> channels;
    public TVGridView channelGrid;
    ChannelAdapter adapter;
    /**
     * Taken from the intent extra search and sent unchanged as search_text.
     */
    String searchText;
    private ProgressBar progressBar;
    private LinearLayout notFoundLayout;

    /**
     * Showing progress hides both the grid and the not-found layout. Ending it shows the grid and
     * leaves the not-found layout for refreshList or the failure path to decide.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            channelGrid.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            channelGrid.setVisibility(View.VISIBLE);
        }
    }

    private void refreshList() {
        // A new adapter is made over the same list on every call.
        adapter = new ChannelAdapter(this, channels, R.layout.row_item, channelGrid);
        channelGrid.setAdapter(adapter);
        // Visibility depends only on the item count here, so it replaces whatever the parse loop
        // set.
        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    private void searchChannels() {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject object = (JsonObject) new Gson().toJsonTree(new ApiRequest());
        object.addProperty("method_name", "get_search_channels");
        // The search text goes in as its own property beside the method name before the object is
        // encoded.
        object.addProperty("search_text", searchText);
        params.put("data", ApiRequest.encode(object.toString()));
        Log.e("data", ApiRequest.encode(object.toString()));
        client.post(AppConfig.API_URL, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                setLoading(true);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                setLoading(false);
                String response = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        // A status key marks a no-results reply and no channel is added for it. If
                        // nothing else was added, refreshList then shows the not-found layout
                        // because the list is empty.
                        if (objJson.has("status")) {
                            notFoundLayout.setVisibility(View.VISIBLE);
                        } else {
                            Movie channel = new Movie();
                            channel.setMovieId(objJson.getString("id"));
                            channel.setTitle(objJson.getString("channel_title"));
                            channel.setImageUrl(objJson.getString("channel_thumbnail"));
                            channel.setVideoUrl(objJson.getString("channel_url"));
                            // Each of these keys is required. A missing one throws, ends the loop
                            // and keeps the channels added so far.
                            channel.setUserAgent(objJson.getString("channel_user_agent"));
                            channel.setPlayer(objJson.getString("channel_player"));
                            // Only the exact value live_url sets the flag: channel_type live_url
                            // gives true, and any other value gives false.
                            channel.setLiveUrl(objJson.getString("channel_type").equals("live_url"));
                            channels.add(channel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called outside the try block, so the grid is rebuilt even after a parse error.
                refreshList();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                setLoading(false);
                // No adapter is set on failure; the not-found layout is shown directly.
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the category item layout, so the view ids match those that MovieActivity looks
        // up.
        setContentView(R.layout.activity_category_item);
        ThemeHelper.applyTheme(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_search));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        AdHelper.loadBanner(this, findViewById(R.id.adView));

        Intent intent = getIntent();
        searchText = intent.getStringExtra("search");

        channels = new ArrayList<Movie>();

        notFoundLayout = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);
        channelGrid = findViewById(R.id.recyclerView);
        channelGrid.setHasFixedSize(true);
        GridSpacingDecoration decoration = new GridSpacingDecoration(this, R.dimen.item_offset);
        channelGrid.addItemDecoration(decoration);
        // Check Connectivity
        if (NetworkUtils.isNetworkAvailable(this)) {
            searchChannels();
        } else {
            // Without a connection no request runs and the grid keeps no adapter.
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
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
