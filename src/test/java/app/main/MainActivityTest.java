/*
 * Checks which bottom tab MainActivity selects. Home is selected by default. A "tabIndex" extra
 * selects another tab, whether it arrives as an int through the router's started intent or as a
 * String through onNewIntent.
 */
package app.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tthired.customer.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.work.lib.route.nav.impl.ArouterNavigator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @BeforeClass
  public static void server() {
    AppTests.server();
  }

  @Test
  public void startsOnTheHomeTab() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(activity.findViewById(R.id.tab_home).isSelected());
    assertFalse(activity.findViewById(R.id.tab_mine).isSelected());
  }

  @Test
  public void routeSelectsTheTabGivenAsIntOrString() {
    // Index 2 is expected to select tab_mine. The intent the router started is then fed to a
    // freshly built activity.
    ArouterNavigator.newInstance("/main/mainfragment").withInt("tabIndex", 2).navigation();
    Intent started = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
    assertTrue(activity.findViewById(R.id.tab_mine).isSelected());

    Intent byString = new Intent().putExtra("tabIndex", "2");
    activity.onNewIntent(byString);
    assertTrue(activity.findViewById(R.id.tab_mine).isSelected());
    // The String "0" brings the selection back to home, so a later intent replaces the earlier
    // choice.
    activity.onNewIntent(new Intent().putExtra("tabIndex", "0"));
    assertTrue(activity.findViewById(R.id.tab_home).isSelected());
  }
}
