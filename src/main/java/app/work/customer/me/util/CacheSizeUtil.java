package app.work.customer.me.util;

import java.io.File;
import java.math.BigDecimal;

/** Sizes of cache folders, and clearing them. */
public class CacheSizeUtil {
  /** Bytes of the files under the folder; 0 for none. */
  public static long GetFolderSize(File dir) {
    if (dir == null || !dir.exists()) {
      return 0;
    }
    if (dir.isFile()) {
      return dir.length();
    }
    long size = 0;
    File[] files = dir.listFiles();
    if (files != null) {
      for (File file : files) {
        size += GetFolderSize(file);
      }
    }
    return size;
  }

  /** "0K", "512B", "1.5KB", "2.25MB", ... */
  public static String GetFormatFolderSize(double size) {
    if (size <= 0) {
      return "0K";
    }
    String[] units = {"B", "KB", "MB", "GB", "TB"};
    int unit = 0;
    while (size >= 1024 && unit < units.length - 1) {
      size /= 1024;
      unit++;
    }
    if (unit == 0) {
      return (long) size + units[0];
    }
    return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
  }

  /** Deletes what the folder holds, keeping the folder. */
  public static void deleteFolderFiles(File dir) {
    File[] files = dir == null ? null : dir.listFiles();
    if (files == null) {
      return;
    }
    for (File file : files) {
      if (file.isDirectory()) {
        deleteFolderFiles(file);
      }
      file.delete();
    }
  }
}
