package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

/** Loads images from {@code file:///android_asset/} URIs. */
class b_2 extends y {
  // Length of the "file:///android_asset/" prefix.
  private static final int d = 22;

  private final Context a;

  private final Object b = new Object();
  private AssetManager c;

  b_2(Context context) {
    this.a = context;
  }

  static String c(w data) {
    return data.d.toString().substring(d);
  }

  @Override
  public boolean a(w data) {
    Uri uri = data.d;
    // Matches only when the first path segment is exactly android_asset.
    return ("file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0)));
  }

  @Override
  public y.a a(w data, int networkPolicy) throws IOException {
    // The outer check skips the lock once the AssetManager has been fetched.
    if (c == null) {
      synchronized (b) {
        if (c == null) {
          c = a.getAssets();
        }
      }
    }

    h.s source = h.l.a(c.open(c(data)));
    return new y.a(source, t.e.DISK);
  }
  @Override
  public void citrus() {}
}
