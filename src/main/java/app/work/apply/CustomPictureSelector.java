package app.work.apply;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

/** The app's own picture picker: the system's document picker for one image. */
public class CustomPictureSelector {
  /** Opens the picker; returns the file the picked picture is to be written into. */
  public static File selectPicture(FragmentActivity activity, int requestCode) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
        .addCategory(Intent.CATEGORY_OPENABLE)
        .setType("image/*");
    activity.startActivityForResult(intent, requestCode);
    return PictureSelectorHelper.getImageFile(activity);
  }
}
