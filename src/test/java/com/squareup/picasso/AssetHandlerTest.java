/*
 * Checks the Picasso request handler b_2: which request URIs it accepts, and that load returns all
 * the bytes of an asset the app ships, marked as loaded from disk. Requests are built from plain
 * URI strings, and the load test needs the fonts/custom.otf asset to be present.
 */
package com.squareup.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.InputStream;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetHandlerTest {

    private static Request request(String uri) {
        return new Request.Builder(Uri.parse(uri)).build();
    }

    @Test
    public void handlesExactlyAndroidAssetUris() {
        b_2 handler = new b_2(RuntimeEnvironment.getApplication());
        // Only file URIs whose path starts with /android_asset/ pass; the same segment deeper in
        // the path, or under http, is refused.
        assertTrue(handler.canHandleRequest(request("file:///android_asset/fonts/custom.otf")));
        assertFalse(handler.canHandleRequest(request("file:///sdcard/android_asset/a.png")));
        assertFalse(handler.canHandleRequest(request("http://example.com/android_asset/a.png")));
    }

    @Test
    public void loadsAnAssetTheAppShips() throws Exception {
        // The second argument is Picasso's network policy, passed as 0 for no policy flags.
        RequestHandler.Result result = new b_2(RuntimeEnvironment.getApplication()).load(request("file:///android_asset/fonts/custom.otf"), 0);
        Buffer buffer = new Buffer();
        buffer.writeAll(result.getSource());
        InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("fonts/custom.otf");
        int size = 0;
        while (asset.read() != -1) size++;
        assertEquals(size, buffer.size());
        assertEquals(Picasso.LoadedFrom.DISK, result.getLoadedFrom());
    }
}
