/*
 * Two standalone helpers: a connectivity check through ConnectivityManager, and a YouTube id
 * extractor that uses a precompiled pattern.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils {

    /**
     * Group 1 takes the id characters after v=, youtu.be/ or /embed/ and stops at the first other
     * character. For example, watch?v=abc_1&t=5 gives abc_1.
     */
    private static final Pattern YOUTUBE_ID =
            Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([A-Za-z0-9_-]+)");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns false when the service is missing, no network is active, or the active network
        // is not connected.
        return info != null && info.isConnected();
    }

    /** The video id of a watch?v=, youtu.be/ or embed/ link, or the text itself when it is none. */
    public static String getYoutubeId(String url) {
        Matcher matcher = YOUTUBE_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : url;
    }
}
