/*
 * Opens the "/common/select_city" route from activity, handing requestCode to the navigator.
 */
package app.base.common.route.city;

import android.app.Activity;

import app.work.lib.route.nav.impl.ArouterNavigator;

/** Opens the city picker. */
public class CitySelectRouter {
  public static void routeToSelectCity(Activity activity, int requestCode) {
    ArouterNavigator.newInstance("/common/select_city").navigation(activity, requestCode);
  }
}
