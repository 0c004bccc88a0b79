/*
 * Handles requests whose URI uses the file scheme with android_asset as the first path segment. It
 * opens the rest of the URI as an asset path and reports the result as loaded from disk.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

/** Loads images from {@code file:///android_asset/} URIs. */
class b_2 extends RequestHandler {
  // Length of the "file:///android_asset/" prefix.
  private static final int ASSET_PREFIX_LENGTH = 22;

  private final Context context;

  private final Object lock = new Object();
  private AssetManager assetManager;

  b_2(Context context) {
    this.context = context;
  }

  static String getFilePath(Request data) {
    return data.uri.toString().substring(ASSET_PREFIX_LENGTH);
  }

  @Override
  public boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    // Only the scheme and the first path segment are checked, so an asset path that does not exist
    // fails later, when load opens it.
    return ("file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0)));
  }

  @Override
  public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
    // The AssetManager is fetched from the context under the lock on the first load and reused
    // after that.
    if (assetManager == null) {
      synchronized (lock) {
        if (assetManager == null) {
          assetManager = context.getAssets();
        }
      }
    }

    okio.Source source = okio.Okio.source(assetManager.open(getFilePath(data)));
    return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
  }
}
