package app.work.apply;

import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/** Animations of the login pages. */
public class LoginAnimationUtils {
  /** A short sideways shake, drawn to the agreement row when they are not accepted. */
  public static TranslateAnimation loginTranslateAnimation() {
    TranslateAnimation animation = new TranslateAnimation(0, 20, 0, 0);
    animation.setInterpolator(new CycleInterpolator(3));
    animation.setDuration(500);
    return animation;
  }
}
