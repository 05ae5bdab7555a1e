package app.base.image;

import android.graphics.Bitmap;

/** Told when a preloaded image is ready. */
public interface ImageLoadCallback {
  void onResourceReady(Bitmap bitmap);
}
