/*
 * Exercises the video list in MovieActivity and the players it opens: YtPlayActivity for youtube
 * entries and VideoPlayActivity for the server_url entry. It also covers the time formatting and
 * drawable lookup in b_2. The list tests register a get_videos reply in answers, build the screen
 * through videos() and click rows; the YouTube tests call the activity's callbacks directly. The
 * stub classes make the results observable: YouTubePlayerView shows the loaded id as text, and
 * BetterVideoPlayer exposes its VideoView.
 */
package com.melvevio.olav7byerezis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.halilibo.bettervideoplayer.m.b_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppTestBase {

    /**
     * Builds the JSON object for one video entry, with every entry given id "1". Values are
     * inserted without escaping, so they must not contain quotes or backslashes.
     */
    private static String video(String title, String type, String url, String videoId) {
        return "{\"id\":\"1\",\"video_title\":\"" + title + "\",\"video_thumbnail_b\":\"http://127.0.0.1:9/v.png\",\"video_type\":\""
                + type + "\",\"video_url\":\"" + url + "\",\"video_id\":\"" + videoId + "\"}";
    }

    private MovieActivity videos() throws Exception {
        MovieActivity screen = Robolectric.buildActivity(MovieActivity.class).setup().get();
        // Waits for either outcome of the request, a filled adapter or the visible not-found
        // layout, so the empty-list test can use it too. It then lays out the grid so that the
        // rows exist as children.
        waitUntil(() -> screen.movieGrid.getAdapter() != null || screen.findViewById(R.id.lyt_not_found).getVisibility() == View.VISIBLE);
        screen.movieGrid.measure(1080, 1920);
        screen.movieGrid.layout(0, 0, 1080, 1920);
        return screen;
    }

    @Test
    public void videosListAndEachTypeOpensItsPlayer() throws Exception {
        answers.put("get_videos", livetv(video("Tour", "server_url", "http://v/tour.mp4", ""), video("Lesson", "youtube", "", "Yt42")));
        MovieActivity screen = videos();
        // The rows keep the order of the reply.
        assertEquals(Arrays.asList("Tour", "Lesson"), texts(screen.movieGrid));

        screen.movieGrid.getChildAt(1).findViewById(R.id.rootLayout).performClick();
        Intent youtube = shadowOf(screen).getNextStartedActivity();
        assertEquals(YtPlayActivity.class.getName(), youtube.getComponent().getClassName());
        // For youtube entries, video_id travels under the extra "id"; video_url was empty for this
        // entry.
        assertEquals("Yt42", youtube.getStringExtra("id"));

        screen.movieGrid.getChildAt(0).findViewById(R.id.rootLayout).performClick();
        Intent other = shadowOf(screen).getNextStartedActivity();
        // The player activity is built from the captured intent, so it receives the url the list
        // put in.
        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, other).setup();
        VideoView view = ((BetterVideoPlayer) player.get().findViewById(R.id.player)).getVideoView();
        assertEquals("http://v/tour.mp4", shadowOf(view).getVideoURIString());
        // Playing straight after setup shows that the activity hands over the source on creation,
        // and the stub's setSource starts playback at once.
        assertTrue(view.isPlaying());
        // Pausing the controller must reach the player; the stub's pause stops the VideoView.
        player.pause();
        assertFalse(view.isPlaying());
    }

    @Test
    public void anEmptyVideoListShowsNotFound() throws Exception {
        // A reply holding only status "0" must be treated as an empty list.
        answers.put("get_videos", livetv("{\"status\":\"0\"}"));
        assertEquals(View.VISIBLE, videos().findViewById(R.id.lyt_not_found).getVisibility());
    }

    @Test
    public void aRestoredPlayerIsNotHandedTheVideoAgain() throws Exception {
        YtPlayActivity activity = Robolectric.buildActivity(YtPlayActivity.class, new Intent().putExtra("id", "Yt42")).setup().get();
        final List<String> loaded = new ArrayList<>();
        // The stub YouTubePlayer has a single method, so a method reference that records every
        // loaded id can stand in for a player.
        YouTubePlayer player = loaded::add;
        // With wasRestored true the activity must not load the id; with false it loads it exactly
        // once.
        activity.onInitializationSuccess(null, player, true);
        assertTrue(loaded.isEmpty());
        activity.onInitializationSuccess(null, player, false);
        assertEquals(Arrays.asList("Yt42"), loaded);
    }

    @Test
    public void aRecoverableStartFailureAsksTheUserThenRetries() throws Exception {
        YtPlayActivity activity = Robolectric.buildActivity(YtPlayActivity.class, new Intent().putExtra("id", "Yt42")).setup().get();
        YouTubePlayerView view = activity.findViewById(R.id.youtube_view);
        // SERVICE_MISSING is user-recoverable in the stub enum, so the activity must show the
        // error dialog and no toast.
        activity.onInitializationFailure(view, YouTubeInitializationResult.SERVICE_MISSING);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The text is cleared so that the id seen later can only come from a fresh initialize
        // after the result.
        view.setText("");
        // Even a cancelled result (code 0) must make the activity initialize again. The stub posts
        // its success to the main looper, so the looper is idled before checking.
        activity.onActivityResult(1, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yt42", view.getText().toString());

        activity.onInitializationFailure(view, YouTubeInitializationResult.INTERNAL_ERROR);
        // INTERNAL_ERROR is not user-recoverable, so the error_player message, formatted with the
        // result's name, is shown as a toast instead.
        assertEquals(activity.getString(R.string.error_player, "INTERNAL_ERROR"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timesAreFormattedWithHoursOnlyFromAnHourOn() {
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, so hours are shown. 125000 ms is 2 min 5 s, and
        // the true flag adds a leading minus. 59999 ms is truncated to 59 s, not rounded up to a
        // minute.
        assertEquals("01:02:05", b_2.getDurationString(3725000, false));
        assertEquals("-02:05", b_2.getDurationString(125000, true));
        assertEquals("00:59", b_2.getDurationString(59999, false));
    }

    @Test
    public void theThemesDrawableIsFound() {
        Context context = RuntimeEnvironment.getApplication();
        // AppTheme is set first so that windowBackground resolves to a drawable through the
        // context's theme.
        context.setTheme(R.style.AppTheme);
        assertNotNull(b_2.resolveDrawable(context, android.R.attr.windowBackground));
    }
}
