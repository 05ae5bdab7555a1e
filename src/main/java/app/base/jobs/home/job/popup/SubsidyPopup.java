/*
 * A full-screen, focusable PopupWindow that shows the image at imageUrl over a dimmed background.
 * Tapping the image opens the "/subsidy/home" route and dismisses; the close icon only dismisses.
 * No statistics are recorded.
 */
package app.base.jobs.home.job.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obdatix.customer.jobs.R;

import app.base.image.ImageLoaderHolder;
import app.work.lib.route.nav.impl.ArouterNavigator;

/** The cash subsidy popup: its picture; a tap opens the subsidy page. */
public class SubsidyPopup extends PopupWindow {
  public SubsidyPopup(Activity activity, String imageUrl) {
    super(LayoutInflater.from(activity).inflate(R.layout.popup_home_image, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    setBackgroundDrawable(new ColorDrawable(0x99000000));
    View root = getContentView();
    ImageView image = root.findViewById(R.id.image);
    ImageLoaderHolder.getLoader().displayImage(image, imageUrl);
    image.setOnClickListener(v -> {
      // Navigation starts before dismiss, from the activity the popup was built with.
      ArouterNavigator.newInstance("/subsidy/home").navigation(activity);
      dismiss();
    });
    root.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
  }
}
