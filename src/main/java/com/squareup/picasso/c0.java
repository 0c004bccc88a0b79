/*
 * Contract for a bitmap transformation that also provides a key string.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;

public interface c0 {
  Bitmap transform(Bitmap source);

  String key();
}
