/*
 * Settings screen. It shows a banner ad and two switches that mirror and write back the
 * notification and player flags on the shared MyApplication instance. It also has rows that open
 * the about and privacy screens, share the app as text, or open its store listing. The toolbar's
 * up arrow acts as the back button.
 */
package com.melvevio.olav7byerezis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import app.util.AdHelper;
import app.util.ThemeHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingActivity extends AppCompatActivity {

    MyApplication myApplication;
    Switch notificationSwitch, playerSwitch;
    LinearLayout aboutLayout, privacyLayout, rateAppLayout, shareAppLayout;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ThemeHelper.applyTheme(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_setting));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Enabling the up arrow here is what makes onOptionsItemSelected receive
            // android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        LinearLayout adView = findViewById(R.id.adView);
        AdHelper.loadBanner(this, adView);

        // init view
        myApplication = MyApplication.getInstance();
        notificationSwitch = findViewById(R.id.switch_notification);
        playerSwitch = findViewById(R.id.switch_player);
        aboutLayout = findViewById(R.id.lytAbout);
        privacyLayout = findViewById(R.id.lytPrivacy);
        rateAppLayout = findViewById(R.id.lytRateApp);
        shareAppLayout = findViewById(R.id.lytShareApp);

        // The switches take their stored values before the listeners are attached, so these
        // initial setChecked calls do not write the same values back to MyApplication.
        notificationSwitch.setChecked(myApplication.isNotificationEnabled());
        playerSwitch.setChecked(myApplication.isPlayerEnabled());
        // Each toggle is saved at once through MyApplication, and this screen has no separate save
        // step.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                myApplication.setNotificationEnabled(isChecked);
            }
        });
        playerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                myApplication.setPlayerEnabled(isChecked);
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, PrivacyActivity.class));
            }
        });

        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        rateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInPlayStore();
            }
        });

    }

    /**
     * Opens the app's store page by its package name, trying the market scheme first and then the
     * web address.
     */
    private void openInPlayStore() {
        String appPackageName = getPackageName();
        try {
            // The market URI only opens if an installed app handles that scheme. If none does,
            // startActivity throws ActivityNotFoundException and the catch opens the web page
            // instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void shareApp() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // The package name is appended straight after the share_msg text with no separator, so
        // that string must end where the package name should follow.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + getPackageName());
        sharingIntent.setType("text/plain");
        // No chooser is wrapped around the intent, so the system decides how the send target is
        // picked.
        startActivity(sharingIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves exactly like the back button and does not navigate to a parent
        // activity.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
