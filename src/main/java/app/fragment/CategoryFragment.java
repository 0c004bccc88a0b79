/*
 * Fetches the category list from the API and shows it in TVGridView's three-column grid, switching
 * between a spinner, the grid and a not-found view. onCreateView builds the views and sends one
 * get_category POST, but only when a network is up; without one it shows a toast and leaves the
 * views as inflated. The response handler parses the "LIVETV" array into the categories list, then
 * setupAdapter hands that list to a new CategoryAdapter and decides whether the not-found view
 * shows. setLoading and setupAdapter use the view fields set in onCreateView, so they must run
 * after it.
 */
package app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.adapter.CategoryAdapter;
import app.model.Category;
import app.util.ApiRequest;
import app.util.AppConfig;
import app.util.GridSpacingDecoration;
import app.util.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melvevio.olav7byerezis.R;

import cz.msebera.android.httpclient.Header;

import info.ralrevan.tvgrid.library.TVGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: the categories from the server in a grid, with a spinner while loading and a
 * not-found view when nothing arrives.
 */
public class CategoryFragment extends Fragment {

    /**
     * Filled only by the response handler. A fresh empty list is made on each onCreateView, so a
     * recreated view does not keep old entries.
     */
    ArrayList<Category> categories;
    TVGridView gridView;
    private ProgressBar progressBar;
    private LinearLayout notFoundLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        categories = new ArrayList<>();
        notFoundLayout = view.findViewById(R.id.lyt_not_found);
        progressBar = view.findViewById(R.id.progressBar);
        gridView = view.findViewById(R.id.recyclerView);
        gridView.setHasFixedSize(true);
        // Each cell gets item_offset on all four sides, so neighbouring cells end up twice that
        // distance apart.
        gridView.addItemDecoration(new GridSpacingDecoration(getActivity(), R.dimen.item_offset));

        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadCategories();
        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Hides the grid while loading and shows it afterwards. The not-found view is only ever hidden
     * here; setupAdapter or onFailure decides whether it comes back.
     */
    private void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        gridView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        if (isLoading) {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    private void setupAdapter() {
        CategoryAdapter adapter = new CategoryAdapter(getActivity(), categories, R.layout.row_item, gridView);
        gridView.setAdapter(adapter);
        // Zero categories shows the not-found view. That happens on an empty array, an answer made
        // only of status entries, or a parse error on the first entry.
        notFoundLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void loadCategories() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // ApiRequest has no instance fields, so Gson gives an empty object. After method_name is
        // added, the text that gets Base64-encoded is {"method_name":"get_category"}.
        JsonObject object = (JsonObject) new Gson().toJsonTree(new ApiRequest());
        object.addProperty("method_name", "get_category");
        params.put("data", ApiRequest.encode(object.toString()));
        client.post(AppConfig.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // onStart runs before the request goes out, so the spinner shows for the whole
                // round trip.
                setLoading(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The fragment may have been detached while the request ran; in that case its
                // views are left alone.
                if (getActivity() == null) {
                    return;
                }
                setLoading(false);
                try {
                    // A body that is not a JSON object holding a LIVETV array throws
                    // JSONException, which leaves the list as parsed so far.
                    JSONArray jsonArray = new JSONObject(new String(responseBody)).getJSONArray("LIVETV");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        // An entry with "status" marks an empty result.
                        if (!objJson.has("status")) {
                            Category category = new Category();
                            category.setId(objJson.getString("cid"));
                            category.setName(objJson.getString("category_name"));
                            category.setImage(objJson.getString("category_image"));
                            categories.add(category);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Categories parsed before a bad entry are still shown.
                setupAdapter();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() == null) {
                    return;
                }
                setLoading(false);
                // A failed request always ends on the not-found view. setLoading(false) has made
                // the grid visible, but it has no adapter.
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
