// Stand-in for PictureSelector 2.x (com.luck.picture.lib), an outside SDK no registry serves:
// the picked-media bean with the members the app calls.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
  private final String path;
  private String compressPath;
  private String cutPath;
  private String originalPath;
  private String androidQToPath;

  public LocalMedia(String path) {
    this.path = path;
  }

  public String getPath() {
    return path;
  }

  public String getCompressPath() {
    return compressPath;
  }

  public void setCompressPath(String compressPath) {
    this.compressPath = compressPath;
  }

  public boolean isCompressed() {
    return compressPath != null;
  }

  public String getCutPath() {
    return cutPath;
  }

  public boolean isCut() {
    return cutPath != null;
  }

  public String getOriginalPath() {
    return originalPath;
  }

  public boolean isOriginal() {
    return originalPath != null;
  }

  /** Android 10 and later: the path of the app's own copy of the picked file. */
  public String getAndroidQToPath() {
    return androidQToPath;
  }

  public void setAndroidQToPath(String androidQToPath) {
    this.androidQToPath = androidQToPath;
  }
}
