package app.work.apply;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;

/**
 * Picks a picture for the task page: a camera shot or one from the gallery. Each call returns the
 * (new, empty) file the picked picture is to be written into; the page forwards the result of
 * the request code it passed.
 */
public class PictureSelectorHelper {
  /** Authority of the app's FileProvider (see the manifest), through which the camera writes. */
  public static final String AUTHORITY_SUFFIX = ".fileprovider";

  /** Starts the camera; the shot is written into the returned file. */
  public static File takePhoto(FragmentActivity activity, int requestCode) {
    File file = getImageFile(activity);
    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + AUTHORITY_SUFFIX, file);
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        .putExtra(MediaStore.EXTRA_OUTPUT, uri)
        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    activity.startActivityForResult(intent, requestCode);
    return file;
  }

  /** Opens the gallery; the picked picture comes back as the result's data. */
  public static File takePhotoByLocal(FragmentActivity activity, int requestCode) {
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        .setType("image/*");
    activity.startActivityForResult(intent, requestCode);
    return getImageFile(activity);
  }

  /** A new empty picture file of the app ("pictures" in its files). */
  public static File getImageFile(Context context) {
    File dir = new File(context.getFilesDir(), "pictures");
    dir.mkdirs();
    File file = new File(dir, "task_" + System.currentTimeMillis() + ".jpg");
    try {
      file.createNewFile();
    } catch (IOException e) {
      ToastUtil.showShortStr("无法创建图片文件");
    }
    return file;
  }
}
