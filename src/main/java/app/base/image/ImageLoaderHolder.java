package app.base.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** The app's image loader. */
public class ImageLoaderHolder {
  private static final ImageLoaderHolder LOADER = new ImageLoaderHolder();

  public static ImageLoaderHolder getLoader() {
    return LOADER;
  }

  public void displayImage(ImageView view, String url) {
    if (!TextUtils.isEmpty(url)) {
      Glide.with(view).load(url).into(view);
    }
  }

  public void displayImageWithoutTransition(ImageView view, String url) {
    if (!TextUtils.isEmpty(url)) {
      Glide.with(view).load(url).dontAnimate().into(view);
    }
  }

  public void displayCircleImage(ImageView view, String url) {
    if (!TextUtils.isEmpty(url)) {
      Glide.with(view).load(url).circleCrop().into(view);
    }
  }
}
