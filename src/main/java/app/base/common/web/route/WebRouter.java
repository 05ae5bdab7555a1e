/*
 * Opens the "/common/baseweb" route with url as the prdUrl extra, which BaseWebActivity loads.
 */
package app.base.common.web.route;

import android.app.Activity;

import app.work.lib.route.nav.impl.ArouterNavigator;

/** Opens web pages in the app. */
public class WebRouter {
  public static void routeToBaseWebActivity(Activity activity, String url) {
    ArouterNavigator.newInstance("/common/baseweb").withString("prdUrl", url).navigation(activity);
  }
}
