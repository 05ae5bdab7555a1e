package app.client.framework.route.navigation.jump;

import android.content.Context;
import android.text.TextUtils;

import com.obdatix.common.route.entity.JumpEntity;

import app.work.lib.route.nav.impl.ArouterNavigator;

/** Opens what a tapped resource points at: a page of the app or a web page. */
public class RouteJumper {
  public static void jump(Context context, JumpEntity entity) {
    if (entity == null || TextUtils.isEmpty(entity.jumpType)) {
      return;
    }
    if (entity.jumpType.startsWith("http")) {
      ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl", entity.jumpType).navigation(context);
    } else {
      ArouterNavigator navigator = ArouterNavigator.newInstance(entity.jumpType);
      if (!TextUtils.isEmpty(entity.param)) {
        navigator.withString("param", entity.param);
      }
      navigator.navigation(context);
    }
  }
}
