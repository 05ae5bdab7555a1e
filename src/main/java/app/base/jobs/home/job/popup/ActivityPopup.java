/*
 * A full-screen, focusable PopupWindow that shows a JumpEntity's campaign image over a dimmed
 * background. Building it records an exposure under the fixed TRACK position. Tapping the image
 * records a click, routes through RouteJumper with the same entity and dismisses; the close icon
 * only dismisses.
 */
package app.base.jobs.home.job.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.R;

import app.base.image.ImageLoaderHolder;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.work.apply.EventStatistics;

/** The daily activity popup: the campaign's picture; a tap opens the campaign. */
public class ActivityPopup extends PopupWindow {
  /**
   * The same position pair tags both the exposure record and the click record.
   */
  private static final TrackPositionIdEntity TRACK = new TrackPositionIdEntity(1001L, 1016L);

  public ActivityPopup(Activity activity, JumpEntity entity) {
    super(LayoutInflater.from(activity).inflate(R.layout.popup_home_image, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    // ARGB 0x99000000 is black at alpha 0x99 (153 of 255), dimming what lies behind the popup.
    setBackgroundDrawable(new ColorDrawable(0x99000000));
    View root = getContentView();
    ImageView image = root.findViewById(R.id.image);
    ImageLoaderHolder.getLoader().displayImage(image, entity.image);
    image.setOnClickListener(v -> {
      EventStatistics.statisticNewEventActionC(TRACK, 1, entity);
      RouteJumper.jump(activity, entity);
      dismiss();
    });
    root.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    // Recorded when the popup is built, before any caller shows it.
    EventStatistics.statisticNewEventActionP(TRACK, 1, entity);
  }
}
