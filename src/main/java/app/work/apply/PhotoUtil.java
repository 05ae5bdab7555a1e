package app.work.apply;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reads a picked picture's path, scales a picture down and writes it as a JPEG. */
public class PhotoUtil {
  /**
   * The file path of the picture a picker returned as its data: a file Uri's path, the media
   * store's path of a content Uri, or else a copy of its content in the app's cache; null when
   * there is none.
   */
  public static String GetPhotoPath(Context context, Intent intent) {
    Uri uri = intent == null ? null : intent.getData();
    if (uri == null) {
      return null;
    }
    if ("file".equals(uri.getScheme())) {
      return uri.getPath();
    }
    try (Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
      if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        if (path != null && new File(path).exists()) {
          return path;
        }
      }
    } catch (RuntimeException e) {
      // not a media store Uri: copy it below
    }
    File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
    try (InputStream in = context.getContentResolver().openInputStream(uri);
         OutputStream out = new FileOutputStream(copy)) {
      if (in == null) {
        return null;
      }
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) {
        out.write(buf, 0, n);
      }
      return copy.getAbsolutePath();
    } catch (IOException e) {
      return null;
    }
  }

  /** The picture of the path scaled down (by powers of two) to fit width x height; null if unreadable. */
  public static Bitmap CompresPhoto(String path, int width, int height) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    int sample = 1;
    while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
      sample *= 2;
    }
    options.inJustDecodeBounds = false;
    options.inSampleSize = sample;
    return BitmapFactory.decodeFile(path, options);
  }

  /** Writes the picture into the file as a JPEG; nothing when there is no picture. */
  public static void SaveBitmapFile(Bitmap bitmap, File file) {
    if (bitmap == null) {
      return;
    }
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    } catch (IOException e) {
      ToastUtil.showShortStr("图片保存失败");
    }
  }
}
