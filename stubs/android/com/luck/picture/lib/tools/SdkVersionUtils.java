// Stand-in for PictureSelector 2.x (com.luck.picture.lib), an outside SDK no registry serves:
// only the member the app calls.
package com.luck.picture.lib.tools;

import android.os.Build;

public final class SdkVersionUtils {
  private SdkVersionUtils() {}

  /** Whether the device runs Android 10 (Q) or later, where picked files are read from a copy. */
  public static boolean checkedAndroid_Q() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }
}
