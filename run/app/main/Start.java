/*
 * Runs the app under Robolectric as a single JUnit test. The static block starts StubServer.
 * start() then builds an intent for MainActivity or, given -Droute, resolves the route through
 * ArouterNavigator and takes the intent it tried to start. It creates and resumes that activity,
 * answers or prints the privacy prompt, and drains the main looper for about three seconds.
 * Finally it prints every visible text of the window and renders the window to target/screen.png.
 * The annotations fix rendering to native drawing on a 360 by 640 dp, xhdpi screen.
 */
package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.work.lib.route.nav.impl.ArouterNavigator;
import stub.server.StubServer;

/**
 * The start command (see README): starts the stand-in server, then the app through its real
 * Application, opens the main page (or the page of -Droute, with -Dextras "k=v,k=12,k=12L"),
 * lets it load, prints the texts it shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
  static {
    // Runs once when the class is initialized, so the server is listening before the test method
    // builds any activity.
    StubServer.start();
  }

  @Test
  public void start() throws Exception {
    String route = System.getProperty("route", "");
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    if (!route.isEmpty()) {
      ArouterNavigator navigator = ArouterNavigator.newInstance(route);
      // Items without "=" are skipped, including the single empty item an unset property gives.
      // Values ending in L become longs, bare integers become ints, and the rest stay strings:
      // "id=12L" gives withLong("id", 12), "n=-3" gives withInt, and "q=a=b" gives the string
      // "a=b". An integer beyond int range throws NumberFormatException.
      for (String pair : System.getProperty("extras", "").split(",")) {
        String[] kv = pair.split("=", 2);
        if (kv.length < 2) {
          continue;
        }
        if (kv[1].matches("-?\\d+L")) {
          navigator.withLong(kv[0], Long.parseLong(kv[1].substring(0, kv[1].length() - 1)));
        } else if (kv[1].matches("-?\\d+")) {
          navigator.withInt(kv[0], Integer.parseInt(kv[1]));
        } else {
          navigator.withString(kv[0], kv[1]);
        }
      }
      navigator.navigation();
      // navigation() records the started intent on the shadow application instead of opening a
      // page. Taking it back yields the routed activity class and its extras; null means the route
      // started nothing.
      intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (intent == null) {
        throw new IllegalStateException("no page for route " + route);
      }
    }
    @SuppressWarnings("unchecked")
    Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    // setup() drives the activity through create, start and resume and makes it visible.
    Activity activity = Robolectric.buildActivity(page, intent).setup().get();
    answerPrivacyPrompt(activity.getString(com.tthired.customer.R.string.privacy_title), System.getProperty("privacy", ""));
    // 300 rounds of idling with 10 ms sleeps give roughly three seconds for server replies and
    // posted work to run on the main thread.
    for (int i = 0; i < 300; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    View root = activity.getWindow().getDecorView();
    System.out.println("=== " + activity.getClass().getSimpleName() + " shows:");
    printTexts(root);
    // Sized from the decor view; a zero width or height makes createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The target directory must already exist under the working directory, or the stream cannot be
    // opened.
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("=== screenshot: target/screen.png");
  }

  /**
   * The main page asks for consent to the privacy terms on a first start: -Dprivacy=agree or
   * decline taps that button; otherwise the prompt stays and its texts are printed.
   */
  private static void answerPrivacyPrompt(String title, String answer) {
    for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
      // Dialogs without that title view return null and are skipped. Matching the title text picks
      // the privacy prompt out of every dialog shown so far.
      TextView shownTitle = shown.findViewById(com.tthired.customer.R.id.alertTitle);
      if (shownTitle != null && title.contentEquals(shownTitle.getText()) && shown.isShowing()) {
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) shown;
        if ("agree".equals(answer) || "decline".equals(answer)) {
          prompt.getButton("agree".equals(answer) ? android.content.DialogInterface.BUTTON_POSITIVE
              : android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
          System.out.println("=== privacy prompt answered: " + answer);
        } else {
          System.out.println("=== privacy prompt shows (answer with -Dprivacy=agree or decline):");
          printTexts(prompt.getWindow().getDecorView());
        }
      }
    }
  }

  /**
   * Walks the tree depth-first in child order. A view that is not VISIBLE cuts off its whole
   * subtree, and empty texts are skipped; buttons are TextViews, so their labels print too.
   */
  private static void printTexts(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
