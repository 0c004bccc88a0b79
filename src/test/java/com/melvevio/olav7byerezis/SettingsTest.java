/*
 * Drives SettingActivity under Robolectric and checks what its rows do: switches written to the
 * "settings" preferences and read back by a freshly built activity, the outgoing intents of the
 * rate and share rows, and the about and privacy rows. For those two rows, the target activities
 * are built from the captured intents and show the details registered in answers. Each test builds
 * its own activity with setup(), which runs it through create, start and resume before any click.
 */
package com.melvevio.olav7byerezis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /**
     * Reads the HTML string from the last loadDataWithBaseURL call the shadow recorded. It throws
     * NullPointerException if the page was never loaded that way, which is why the privacy test
     * waits for that call first.
     */
    private static String html(WebView view) {
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void switchesAreStoredAtOnceAndShownOnTheNextStart() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch player = settings.findViewById(R.id.switch_player);
        // A fresh preferences file shows the player switch on.
        assertTrue(player.isChecked());
        // Only setChecked is called, with no save or finish, so the second activity can see false
        // only if the change is written the moment it happens.
        player.setChecked(false);

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.switch_player)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_notification)).isChecked());
        // Because getBoolean falls back to true here, this passes only if false was actually
        // written under "player" in the "settings" file, not if the key was merely left absent.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).getBoolean("player", true));
    }

    @Test
    public void rateFallsBackToTheWebPageAndShareSendsTheLink() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.lytRateApp).performClick();
        // Activity checking is off, so Robolectric records the market intent even though nothing
        // can handle it.
        assertEquals("market://details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());

        // From here on, startActivity throws ActivityNotFoundException for intents that no
        // registered activity resolves, so the market intent fails and the click must fall back to
        // the web URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + settings.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent gets a resolver, so it alone can start.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(web, browser);
        settings.findViewById(R.id.lytRateApp).performClick();
        assertEquals(web.getDataString(), shadowOf(settings).getNextStartedActivity().getDataString());

        // Checking is switched off again so the plain ACTION_SEND intent starts without a
        // registered handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        settings.findViewById(R.id.lytShareApp).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The text is the share_msg string followed directly by the package name, with no
        // separator added.
        assertEquals(settings.getString(R.string.share_msg) + settings.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutAndPrivacyShowTheAppDetails() throws Exception {
        // Registers in answers, under get_app_details, the body livetv builds from these fields.
        // The description and policy carry HTML tags so the test can see them passed through as
        // markup.
        answers.put("get_app_details", livetv(details().put("app_name", "Tele").put("app_version", "3").put("app_author", "Ann")
                .put("app_email", "a@b.c").put("app_website", "w.example").put("app_contact", "555").put("app_logo", "logo.png")
                .put("app_description", "<b>About text</b>").put("app_privacy_policy", "<p>Policy text</p>").toString()));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.lytAbout).performClick();
        // The about screen is built from the intent the click started, so it gets whatever extras
        // SettingActivity put in.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        final TextView name = about.findViewById(R.id.text_app_name);
        // The details arrive later than setup, so no field is read until the name text is
        // non-empty.
        waitUntil(() -> name.getText().length() > 0);
        int[] ids = {R.id.text_app_name, R.id.text_version, R.id.text_company, R.id.text_email, R.id.text_website, R.id.text_contact};
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) shown[i] = ((TextView) about.findViewById(ids[i])).getText().toString();
        // The order follows ids: name, version, author (shown in text_company), email, website,
        // contact.
        assertEquals(Arrays.asList("Tele", "3", "Ann", "a@b.c", "w.example", "555"), Arrays.asList(shown));
        String page = html(about.findViewById(R.id.webView));
        // The description is wrapped in an html element with dir=ltr, and the window's decor view
        // must also lay out left to right.
        assertTrue(page.startsWith("<html dir=ltr>") && page.contains("<b>About text</b>"));
        assertEquals(View.LAYOUT_DIRECTION_LTR, about.getWindow().getDecorView().getLayoutDirection());

        settings.findViewById(R.id.lytPrivacy).performClick();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        final WebView policy = privacy.findViewById(R.id.webView);
        // The policy page is loaded asynchronously, so the test waits for the first
        // loadDataWithBaseURL before reading it.
        waitUntil(() -> shadowOf(policy).getLastLoadDataWithBaseURL() != null);
        // The policy HTML must sit directly inside a body element.
        assertTrue(html(policy).contains("<body><p>Policy text</p></body>"));
    }
}
