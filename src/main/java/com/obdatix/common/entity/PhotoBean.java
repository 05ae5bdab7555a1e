package com.obdatix.common.entity;

import java.io.File;

/** An uploaded picture: its address on the server, and the local file it was made from. */
public class PhotoBean {
  private String url;
  private String originFileName;
  private transient File file;

  public String getUrl() {
    return url;
  }

  public String getOriginFileName() {
    return originFileName;
  }

  public void setOriginFileName(String originFileName) {
    this.originFileName = originFileName;
  }

  public File getFile() {
    return file;
  }

  public void setFile(File file) {
    this.file = file;
  }
}
