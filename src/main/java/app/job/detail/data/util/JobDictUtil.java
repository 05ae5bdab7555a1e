package app.job.detail.data.util;

import android.widget.TextView;

import com.obdatix.customer.jobs.R;

/** Dictionary codes of the job domain. */
public class JobDictUtil {
  /** "男" gives 1, "女" gives 2, anything else 0 (not limited). */
  public static int getSexByName(String sex) {
    if ("男".equals(sex)) {
      return 1;
    }
    return "女".equals(sex) ? 2 : 0;
  }

  /** School types 1 (secondary), 2 (college), 3 (university) are education types 1-3; others 0. */
  public static int getEduTypeBySchoolType(int schoolType) {
    return schoolType >= 1 && schoolType <= 3 ? schoolType : 0;
  }

  /** The sign button's text and whether it takes taps, by the job's button status. */
  public static void setWorkDetailSignButtonStatus(String status, TextView button) {
    String text;
    switch (status) {
      case "2":
        text = "查看报名";
        break;
      case "3":
        text = "已结束";
        break;
      case "4":
        text = "已暂停";
        break;
      case "5":
        text = "即将开抢";
        break;
      case "7":
        text = "已报满";
        break;
      default:
        text = "立即报名";
        break;
    }
    button.setText(text);
    button.setEnabled(!"5".equals(status));
  }

  /**
   * The sign button of detail style 5: the same texts on a rounded background, grey while the job
   * takes no sign-up (ended, paused, not yet open, full), the theme colour otherwise; the text
   * stays readable on both.
   */
  public static void setWorkDetailSignButtonStatusType5(String status, TextView button) {
    setWorkDetailSignButtonStatus(status, button);
    boolean closed = "3".equals(status) || "4".equals(status) || "5".equals(status) || "7".equals(status);
    button.setBackgroundResource(closed ? R.drawable.shape_corner_dde0e8_30 : R.drawable.shape_corner_theme_30);
    button.setTextColor(closed ? 0xFF666666 : 0xFFFFFFFF);
  }
}
