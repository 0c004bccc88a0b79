/*
 * Shows a grid of videos fetched from the app's server in one POST request when the screen opens.
 * onCreate binds the views and calls loadVideos only if NetworkUtils reports a connection;
 * otherwise it shows a toast and the grid stays unfilled. loadVideos builds a JSON request with
 * method_name get_videos, encodes it into the data form field and posts it. Its handler switches
 * the loading state through setLoading, appends parsed Video entries to the shared movies list and
 * passes that list to refreshList, which creates a fresh VideoAdapter and decides whether the
 * not-found layout shows. The views must be bound in onCreate before loadVideos runs, since every
 * callback uses them.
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

import com.loopj.android.http.RequestParams;
import app.adapter.VideoAdapter;
import app.model.Video;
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

public class MovieActivity extends AppCompatActivity {

    /**
     * Holds every parsed video. It is created empty in onCreate and only appended to by
     * loadVideos, so the adapter built in refreshList reads whatever has accumulated.
     */
    ArrayList<Video> movies;
    public TVGridView movieGrid;
    VideoAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout notFoundLayout;

    /**
     * Switches between the progress state and the grid. Showing progress also hides the not-found
     * layout; hiding progress leaves that layout as it is, so refreshList or the failure path
     * decides it afterwards.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            movieGrid.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            movieGrid.setVisibility(View.VISIBLE);
        }
    }

    private void refreshList() {
        // A new adapter is built on each call rather than updating the old one, so the grid always
        // reflects the current contents of movies.
        adapter = new VideoAdapter(this, movies, movieGrid);
        movieGrid.setAdapter(adapter);
        // The not-found layout follows the item count alone, which overrides any visibility set
        // while parsing. For example, two entries of which one is a status marker give one item,
        // so the layout is hidden.
        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    private void loadVideos() {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Starts from the ApiRequest fields serialized to a JSON tree and then adds the method
        // name. The whole object is encoded by ApiRequest.encode and sent as the single data form
        // parameter.
        JsonObject object = (JsonObject) new Gson().toJsonTree(new ApiRequest());
        object.addProperty("method_name", "get_videos");
        params.put("data", ApiRequest.encode(object.toString()));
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
                    // Entries are read from the LIVETV array. An entry carrying a status key is
                    // treated as a no-result marker instead of a video.
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        if (objJson.has("status")) {
                            notFoundLayout.setVisibility(View.VISIBLE);
                        } else {
                            Video video = new Video();
                            // getString throws if any of these keys is missing, which ends the
                            // loop; videos added before that point remain in the list.
                            video.setId(objJson.getString("id"));
                            video.setTitle(objJson.getString("video_title"));
                            video.setThumbnail(objJson.getString("video_thumbnail_b"));
                            video.setType(objJson.getString("video_type"));
                            video.setUrl(objJson.getString("video_url"));
                            video.setVideoId(objJson.getString("video_id"));

                            movies.add(video);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the grid is rebuilt even when parsing stopped part
                // way, showing whatever was added.
                refreshList();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // On failure no adapter is set, so only the not-found layout is shown over an
                // empty grid.
                setLoading(false);
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);
        ThemeHelper.applyTheme(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_video));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        AdHelper.loadBanner(this, findViewById(R.id.adView));

        movies = new ArrayList<Video>();

        notFoundLayout = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);
        movieGrid = findViewById(R.id.recyclerView);
        movieGrid.setHasFixedSize(true);
        GridSpacingDecoration decoration = new GridSpacingDecoration(this, R.dimen.item_offset);
        movieGrid.addItemDecoration(decoration);
        // Check Connectivity
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadVideos();
        } else {
            // Without a connection no request is made and the grid never gets an adapter.
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow, enabled in onCreate, behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
