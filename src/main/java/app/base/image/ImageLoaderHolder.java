package app.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** The app's image loader (Glide underneath). */
public class ImageLoaderHolder {
  private static final Loader LOADER = new Loader();

  public static Loader getLoader() {
    return LOADER;
  }

  /** Loads images from the network into views. */
  public static class Loader {
    /** The image as it is. */
    public void displayImage(ImageView view, String url) {
      if (TextUtils.isEmpty(url)) {
        view.setImageDrawable(null);
        return;
      }
      Glide.with(view).load(url).into(view);
    }

    /** The image with rounded corners of 4 dp. */
    public void displayRoundCornersImage(ImageView view, String url) {
      displayRoundCornersImage(view, url, (int) (4 * view.getResources().getDisplayMetrics().density), 0);
    }

    /** The image, cropped to the view, with rounded corners; the placeholder (0 for none) meanwhile. */
    public void displayRoundCornersImage(ImageView view, String url, int radiusPx, int placeholder) {
      if (TextUtils.isEmpty(url)) {
        if (placeholder != 0) {
          view.setImageResource(placeholder);
        } else {
          view.setImageDrawable(null);
        }
        return;
      }
      com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(view).load(url);
      if (placeholder != 0) {
        request = request.placeholder(placeholder);
      }
      if (radiusPx > 0) {
        request = request.transform(new CenterCrop(), new RoundedCorners(radiusPx));
      } else {
        request = request.transform(new CenterCrop());
      }
      request.into(view);
    }

    public void displayRoundCornersImage(ImageView view, String url, int radius, int placeholder, int error) {
      RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, radius))).placeholder(placeholder);
      if (error != 0) {
        options = options.error(error);
      }
      Glide.with(view).load(url).apply(options).into(view);
    }

    public void displayCircleWithBorderImage(ImageView view, String url, int borderPx, int borderColor, int placeholder, int error) {
      Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(placeholder).error(error)).into(view);
    }

    /** Loads the picture; the callback runs once it is ready (not when it fails). */
    public void preLoadImage(Context context, String url, ImageLoadCallback callback) {
      Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
          callback.onResourceReady(resource);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {}
      });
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
}
