package com.squareup.picasso;

import android.graphics.Bitmap;

public interface c0 {
  Bitmap a(Bitmap source);

  String a();
}
