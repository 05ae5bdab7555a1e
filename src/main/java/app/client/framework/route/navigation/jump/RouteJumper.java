package app.client.framework.route.navigation.jump;

import android.content.Context;
import android.text.TextUtils;

import com.obdatix.common.route.entity.JumpEntity;

import app.work.lib.route.nav.impl.ArouterNavigator;

/** Opens what a tapped resource leads to: its page route (jumpKey), or else its web address (param). */
public class RouteJumper {
  public static void jump(Context context, JumpEntity entity) {
    if (entity == null) {
      return;
    }
    if (!TextUtils.isEmpty(entity.jumpKey)) {
      ArouterNavigator.newInstance(entity.jumpKey).navigation(context);
    } else if (!TextUtils.isEmpty(entity.param)) {
      ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl", entity.param)
          .withString("title", entity.title).navigation(context);
    }
  }
}
