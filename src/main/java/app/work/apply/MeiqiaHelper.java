package app.work.apply;

import android.content.Context;

import com.meiqia.chat.MeiqiaChat;
import com.obdatix.common.util.DBUtil;

/** Opens the customer-service chat for the logged-in user, or as a guest. */
public class MeiqiaHelper {
  private static final MeiqiaHelper INSTANCE = new MeiqiaHelper();

  public static MeiqiaHelper getInstance() {
    return INSTANCE;
  }

  public void toMeiqia(Context context) {
    if (context == null) {
      return;
    }
    long userId = DBUtil.getUserId(context);
    MeiqiaChat.open(context, LoginStateUtil.isLogout(context) || userId == 0 ? "" : String.valueOf(userId));
  }
}
