package com.obdatix.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.work.apply.ToastUtil;

/** Opens other apps. */
public class AppUtil {
  public static void launchPhone(Context context, String number) {
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    start(context, intent, "无法拨打电话");
  }

  public static void launchQQ(Context context) {
    launch(context, "com.tencent.mobileqq", "未安装QQ");
  }

  public static void launchWeixin(Context context) {
    launch(context, "com.tencent.mm", "未安装微信");
  }

  private static void launch(Context context, String pkg, String missing) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
    if (intent == null) {
      ToastUtil.showShortStr(missing);
      return;
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    start(context, intent, missing);
  }

  private static void start(Context context, Intent intent, String failure) {
    try {
      context.startActivity(intent);
    } catch (RuntimeException e) {
      ToastUtil.showShortStr(failure);
    }
  }
}
