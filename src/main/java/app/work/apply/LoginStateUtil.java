package app.work.apply;

import android.content.Context;
import android.text.TextUtils;

import com.obdatix.common.util.DBUtil;

/** Whether a user is logged in on this device. */
public class LoginStateUtil {
  public static boolean isLogout(Context context) {
    return TextUtils.isEmpty(DBUtil.getToken(context));
  }
}
