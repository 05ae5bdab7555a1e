/*
 * Launches a path of a WeChat mini program. When the program id is null or empty, it shows a toast
 * and does nothing else.
 */
package lib.app.router.core.support.util;

import android.content.Context;

import com.wechat.sdk.MiniProgram;

import app.work.apply.ToastUtil;

/** Opens a page of a WeChat mini program. */
public class WxMiniUtil {
  public static void jumpToWXMini(Context context, String miniProgramId, String path) {
    if (miniProgramId == null || miniProgramId.isEmpty()) {
      ToastUtil.showShortStr("小程序暂不可用");
      return;
    }
    MiniProgram.launch(context, miniProgramId, path);
  }
}
