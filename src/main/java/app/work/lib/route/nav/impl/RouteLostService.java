package app.work.lib.route.nav.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;

import core.log.AppLog;

/** Asked by ARouter when a path has no page in this build: the request is logged. */
@Route(path = "/app/route_lost")
public class RouteLostService implements DegradeService {
  /** The last request that found no page, with its extras. */
  public static Postcard lastLost;

  @Override
  public void onLost(Context context, Postcard postcard) {
    lastLost = postcard;
    AppLog.d("no page for route " + postcard.getPath());
    android.os.Bundle extras = postcard.getExtras();
    if (extras != null && !extras.isEmpty()) {
      StringBuilder line = new StringBuilder("extras of lost route " + postcard.getPath() + ":");
      for (String key : new java.util.TreeSet<>(extras.keySet())) {
        Object value = extras.get(key);
        line.append(' ').append(key).append('=').append(value)
            .append(value == null ? "" : " (" + value.getClass().getSimpleName() + ")");
      }
      AppLog.d(line.toString());
    }
  }

  @Override
  public void init(Context context) {}
}
