/*
 * Supplies the rows of a marquee view from its own copy of the lines, where a null list counts as
 * empty. Each row is an avatar followed by a one-line text. setData replaces the copy and
 * refreshes the attached marquee. Rows are built fresh on every getView call, so a new avatar size
 * only affects rows built after it is set.
 */
package app.core.jobs.job.home.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatix.common.component.marquee.QMarqueeView;
import com.obdatix.customer.jobs.job.entity.TodayMarqueeData;

import java.util.ArrayList;
import java.util.List;

import app.base.image.ImageLoaderHolder;

/** The lines of the today marquee: an avatar and what the user did. */
public class AvatarAdapter {
  private final List<TodayMarqueeData> data = new ArrayList<>();
  /**
   * Width and height of the square avatar, in pixels.
   */
  private int avatarSize = 48;
  private QMarqueeView view;

  public AvatarAdapter(List<TodayMarqueeData> data) {
    if (data != null) {
      this.data.addAll(data);
    }
  }

  public void setAvatarSize(int px) {
    avatarSize = px;
  }

  public void setData(List<TodayMarqueeData> data) {
    this.data.clear();
    if (data != null) {
      this.data.addAll(data);
    }
    // Before attach there is no marquee to refresh; the new lines show once attach refreshes it.
    if (view != null) {
      view.refresh();
    }
  }

  public void attach(QMarqueeView view) {
    this.view = view;
    view.refresh();
  }

  public int getCount() {
    return data.size();
  }

  public View getView(ViewGroup parent, int position) {
    TodayMarqueeData item = data.get(position);
    LinearLayout line = new LinearLayout(parent.getContext());
    line.setGravity(Gravity.CENTER_VERTICAL);
    ImageView avatar = new ImageView(parent.getContext());
    line.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
    // With no avatar URL, the image view stays blank but keeps its size, so the texts stay
    // aligned.
    if (item.avatar != null) {
      ImageLoaderHolder.getLoader().displayImage(avatar, item.avatar);
    }
    TextView text = new TextView(parent.getContext());
    text.setText(item.content);
    text.setSingleLine();
    line.addView(text);
    return line;
  }
}
