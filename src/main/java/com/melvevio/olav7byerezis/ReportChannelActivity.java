/*
 * Lets the user submit a free-text problem report about one channel. onCreate reads the channel
 * id, name and image URL from the launching intent's extras Id, cName and cImage. It shows the
 * image through Picasso and the name in a text view, then wires the submit button. A click with
 * non-empty text and a reported connection calls sendReport, which posts a channel_report request
 * carrying the channel id and the text. The request shows a progress dialog while it runs and, on
 * a parsed reply, shows the server's message and clears the input. The progress dialog must be
 * created in onCreate before any click, since showProgress and dismissProgress both use it.
 */
package com.melvevio.olav7byerezis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import app.util.ApiRequest;
import app.util.AppConfig;
import app.util.ThemeHelper;
import app.util.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReportChannelActivity extends AppCompatActivity {

    /**
     * Set from the launching intent in onCreate. cId is sent with each report; the other two are
     * only displayed.
     */
    String cId, cName, cImage;
    ProgressDialog progressDialog;
    EditText editIssue;
    Button btnSubmit;
    ImageView image;
    TextView text;

    public void sendReport(String report) {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The ApiRequest base fields are extended with the method name, the channel id and the
        // report text, then encoded into the single data form field.
        JsonObject object = (JsonObject) new Gson().toJsonTree(new ApiRequest());
        object.addProperty("method_name", "channel_report");
        object.addProperty("channel_id", cId);
        object.addProperty("report", report);
        params.put("data", ApiRequest.encode(object.toString()));
        client.post(AppConfig.API_URL, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                // The dialog is dismissed before parsing, so it closes even if the reply cannot be
                // parsed.
                dismissProgress();
                String response = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    JSONArray jsonArray = mainJson.getJSONArray("LIVETV");
                    // Only the first LIVETV element is read, and its msg text is shown unchanged.
                    JSONObject objJson = jsonArray.getJSONObject(0);
                    String msg = objJson.getString("msg");
                    Toast.makeText(ReportChannelActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // The input is cleared only after a reply parses, so a reply that fails to
                    // parse leaves the text in place for a resend.
                    editIssue.setText("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the dialog closes, but no message is shown and the text is kept.
                dismissProgress();
            }
        });
    }

    public void dismissProgress() {
        progressDialog.dismiss();
    }

    public void showProgress() {
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        // The dialog is cancelable, so the user can dismiss it with back while the request is
        // still running. The request itself is not cancelled, so its callbacks still run
        // afterwards.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_channel);
        ThemeHelper.applyTheme(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.report_channel));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        MyApplication.getInstance();

        progressDialog = new ProgressDialog(this);
        image = findViewById(R.id.image);
        text = findViewById(R.id.text);
        editIssue = findViewById(R.id.editIssue);
        btnSubmit = findViewById(R.id.btn_submit);

        Intent intent = getIntent();
        cId = intent.getStringExtra("Id");
        cName = intent.getStringExtra("cName");
        cImage = intent.getStringExtra("cImage");

        // Picasso loads the image URL from the extras asynchronously into the image view.
        Picasso.get().load(cImage).into(image);
        text.setText(cName);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String issue = editIssue.getText().toString();
                // Empty input is ignored without feedback. Whitespace-only text is not empty, so
                // it is sent.
                if (!issue.isEmpty()) {
                    // check connectivity
                    if (NetworkUtils.isNetworkAvailable(ReportChannelActivity.this)) {
                        sendReport(issue);
                    } else {
                        Toast.makeText(ReportChannelActivity.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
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
