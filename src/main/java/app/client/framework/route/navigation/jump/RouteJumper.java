package app.client.framework.route.navigation.jump;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdatix.common.route.entity.JumpEntity;

import java.util.HashMap;
import java.util.Map;

import app.work.lib.route.nav.impl.ArouterNavigator;

/**
 * Opens what a tapped resource points at: the route path in jumpType (a web address opens the web
 * page), or the page of its jumpKey; the items of its param list become the page's extras.
 */
public class RouteJumper {
  /** Pages named by key instead of by path. */
  private static final Map<String, String> KEY_ROUTES = new HashMap<>();

  static {
    KEY_ROUTES.put("WORK_TAG_NEW", "/jobs/tag_job_list");
  }

  public static void jump(Context context, JumpEntity entity) {
    if (entity == null) {
      return;
    }
    String path = entity.jumpType;
    ArouterNavigator navigator;
    if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
      navigator = ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl", path);
    } else {
      if (TextUtils.isEmpty(path)) {
        path = KEY_ROUTES.get(entity.jumpKey);
      }
      if (TextUtils.isEmpty(path)) {
        return;
      }
      navigator = ArouterNavigator.newInstance(path);
    }
    JSONArray params = TextUtils.isEmpty(entity.param) ? null : JSON.parseArray(entity.param);
    for (int i = 0; params != null && i < params.size(); i++) {
      JSONObject item = params.getJSONObject(i);
      String key = item.getString("key");
      String value = item.getString("value");
      if (TextUtils.isEmpty(key) || value == null) {
        continue;
      }
      String type = item.getString("type");
      if ("long".equalsIgnoreCase(type)) {
        navigator.withLong(key, Long.parseLong(value));
      } else if ("int".equalsIgnoreCase(type)) {
        navigator.withInt(key, Integer.parseInt(value));
      } else {
        navigator.withString(key, value);
      }
    }
    navigator.navigation(context);
  }
}
