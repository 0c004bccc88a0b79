package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

/** Loads images from {@code file:///android_asset/} URIs. */
class b_2 extends RequestHandler {
  // Length of the "file:///android_asset/" prefix.
  private static final int d = 22;

  private final Context a;

  private final Object b = new Object();
  private AssetManager c;

  b_2(Context context) {
    this.a = context;
  }

  static String c(Request data) {
    return data.uri.toString().substring(d);
  }

  @Override
  public boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    // Matches only when the first path segment is exactly android_asset.
    return ("file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0)));
  }

  @Override
  public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
    // The outer check skips the lock once the AssetManager has been fetched.
    if (c == null) {
      synchronized (b) {
        if (c == null) {
          c = a.getAssets();
        }
      }
    }

    okio.Source source = okio.Okio.source(c.open(c(data)));
    return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
  }
}
