package app.base.image;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** The app's image loading, over Glide. */
public class ImageLoaderHolder {
  private static final Loader LOADER = new Loader();

  public static Loader getLoader() {
    return LOADER;
  }

  /** Loads images into views; placeholder shows while loading, error when loading fails. */
  public static class Loader {
    /** A circle-cropped image (the border is drawn by the view's own background). */
    public void displayCircleWithBorderImage(ImageView view, Uri uri, float borderWidth, int borderColor,
        int placeholder, int error) {
      if (uri == null) {
        view.setImageResource(placeholder);
        return;
      }
      Glide.with(view).load(uri).transform(new CircleCrop()).placeholder(placeholder).error(error).into(view);
    }

    public void displayRoundCornersImage(ImageView view, String url, int radius, int placeholder, int error) {
      Glide.with(view).load(url).transform(new RoundedCorners(Math.max(radius, 1))).placeholder(placeholder)
          .error(error == 0 ? placeholder : error).into(view);
    }

    public void displayResource(ImageView view, int resId) {
      view.setImageResource(resId);
    }
  }
}
