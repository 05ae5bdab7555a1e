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
  }

  @Override
  public void init(Context context) {}
}
