/*
 * A plain text popup that shows how many seconds the user has to browse; setText must run before
 * it is shown, or the text view stays empty.
 */
package com.obdatix.customer.jobs.job.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Tells the user how long to browse the page for the task's reward. */
public class TaskBrowsePopupWindow extends PopupWindow {
  private final TextView textView;

  public TaskBrowsePopupWindow(Activity activity) {
    super(activity);
    textView = new TextView(activity);
    textView.setBackgroundColor(Color.parseColor("#CC000000"));
    textView.setTextColor(Color.WHITE);
    // 12 dp in pixels: at density 2.0 each side gets 24 px.
    int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
    textView.setPadding(pad, pad, pad, pad);
    setContentView(textView);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    // A transparent background, so only the text view's dark fill is seen.
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  public void setText(long seconds) {
    textView.setText("浏览页面" + seconds + "秒，领取奖励");
  }
}
