/*
 * Shows a grid of the newest channels fetched from the server API. onCreate sets up the toolbar,
 * banner and grid, then calls loadLatestChannels only when a network is available. That method
 * posts an encoded request, and on success parses each entry into a Movie in the shared channels
 * list, after which setupAdapter binds the list to the grid. setLoading and setupAdapter switch
 * the progress bar, grid and empty view between the loading, filled and empty states.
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import info.ralrevan.tvgrid.library.TVGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LatestActivity extends AppCompatActivity {

    public TVGridView channelGrid;
    ChannelAdapter channelAdapter;
    /**
     * Created in onCreate before any request starts, so onSuccess always has a list to append to.
     */
    ArrayList<Movie> channels;
    private LinearLayout emptyView;
    private ProgressBar progressBar;

    /**
     * Passing false shows the grid but leaves the empty view as it is, so the caller decides
     * whether the empty state appears.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            channelGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            channelGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new adapter over the current channels list each time it runs. The empty view
     * appears when the adapter has zero items, for example when the only entry was a status entry
     * or the first entry failed to parse.
     */
    private void setupAdapter() {
        channelAdapter = new ChannelAdapter(LatestActivity.this, channels, R.layout.row_item, channelGrid);
        channelGrid.setAdapter(channelAdapter);
        if (channelAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadLatestChannels() {
        AsyncHttpClient apiClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The request body is the Gson form of ApiRequest plus method_name, encoded and sent as
        // the single "data" parameter.
        JsonObject object = (JsonObject) new Gson().toJsonTree(new ApiRequest());
        object.addProperty("method_name", "get_latest_channels");
        params.put("data", ApiRequest.encode(object.toString()));
        apiClient.post(AppConfig.API_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Loading ends before parsing, so the grid becomes visible even when the body
                // turns out to be malformed.
                setLoading(false);
                String data = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(data);
                    // The reply must be an object holding a "LIVETV" array, otherwise a
                    // JSONException skips every entry.
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        // An entry carrying "status" means there is nothing to list
                        if (objJson.has("status")) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            Movie objItem = new Movie();
                            objItem.setMovieId(objJson.getString("id"));
                            objItem.setTitle(objJson.getString("channel_title"));
                            objItem.setImageUrl(objJson.getString("channel_thumbnail"));
                            objItem.setVideoUrl(objJson.getString("channel_url"));
                            objItem.setUserAgent(objJson.getString("channel_user_agent"));
                            objItem.setPlayer(objJson.getString("channel_player"));
                            // Only the exact string "live_url" marks a live URL; any other
                            // channel_type gives false.
                            objItem.setLiveUrl(objJson.getString("channel_type").equals("live_url"));
                            channels.add(objItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so the grid is bound whether parsing finished or stopped
                // part way.
                setupAdapter();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                setLoading(false);
                // A failed request ends loading and shows the empty state instead of a blank grid.
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                super.onStart();
                // onStart fires before the request is sent, so the progress bar covers the whole
                // wait.
                setLoading(true);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for Calligraphy so its fonts apply to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);
        ThemeHelper.applyTheme(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_latest));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        AdHelper.loadBanner(this, findViewById(R.id.adView));

        channels = new ArrayList<>();
        emptyView = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);
        channelGrid = findViewById(R.id.recyclerView);
        channelGrid.setHasFixedSize(true);

        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, R.dimen.item_offset);

        channelGrid.addItemDecoration(itemDecoration);

        // Without a network only a toast appears; no request is sent and the grid stays unbound.
        if (NetworkUtils.isNetworkAvailable(this))
            loadLatestChannels();
        else
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
