package com.obdatix.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdatix.common.view.TabTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs that scrolls sideways, kept in step with a pager: one tab per page (its title
 * from the pager), a tap on a tab shows its page, a page shown selects its tab.
 */
public class QTabLayout extends HorizontalScrollView {
  /** A tab was selected. */
  public interface OnTabSelectedListener {
    void onTabSelected(Tab tab);
  }

  /** One tab: its view and the title view that shows its selected state. */
  public class Tab {
    private final int position;
    private View view;
    private TextView textView;

    Tab(int position, View view, TextView textView) {
      this.position = position;
      this.view = view;
      this.textView = textView;
      view.setOnClickListener(v -> select());
    }

    public int getPosition() {
      return position;
    }

    public View getCustomView() {
      return view;
    }

    /** Draws the tab with this view; the text view shows the selected state. */
    public void setCustomView(View customView, TextView customTextView) {
      int index = strip.indexOfChild(view);
      strip.removeView(view);
      view = customView;
      textView = customTextView;
      view.setOnClickListener(v -> select());
      strip.addView(view, index);
      textView.setSelected(position == selected);
    }

    public void select() {
      selectTab(position);
    }
  }

  private final LinearLayout strip;
  private final List<Tab> tabs = new ArrayList<>();
  private final List<OnTabSelectedListener> listeners = new ArrayList<>();
  private ViewPager viewPager;
  private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
    @Override
    public void onPageSelected(int position) {
      selectTab(position);
    }
  };
  private final OnTabSelectedListener pagerSync = tab -> {
    if (viewPager.getCurrentItem() != tab.getPosition()) {
      viewPager.setCurrentItem(tab.getPosition());
    }
  };
  private int selected = -1;

  public QTabLayout(Context context) {
    this(context, null);
  }

  public QTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setHorizontalScrollBarEnabled(false);
    strip = new LinearLayout(context);
    strip.setOrientation(LinearLayout.HORIZONTAL);
    addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
  }

  public Tab getTabAt(int index) {
    return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
  }

  public int getTabCount() {
    return tabs.size();
  }

  public void removeAllTabs() {
    strip.removeAllViews();
    tabs.clear();
    selected = -1;
  }

  public void clearOnTabSelectedListeners() {
    listeners.clear();
  }

  /** One tab per page of the pager, titled by the pager; tabs and pages follow each other. */
  public void setupWithViewPager(ViewPager pager) {
    if (viewPager != null) {
      viewPager.removeOnPageChangeListener(pageListener);
    }
    viewPager = pager;
    removeAllTabs();
    PagerAdapter adapter = pager.getAdapter();
    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
      TabTextView title = new TabTextView(getContext());
      title.setGravity(Gravity.CENTER);
      title.setText(adapter.getPageTitle(i));
      strip.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
      tabs.add(new Tab(i, title, title));
    }
    pager.addOnPageChangeListener(pageListener);
    listeners.remove(pagerSync);
    listeners.add(pagerSync);
    selectTab(pager.getCurrentItem());
  }

  private void selectTab(int position) {
    if (position < 0 || position >= tabs.size()) {
      return;
    }
    boolean changed = position != selected;
    selected = position;
    for (Tab tab : tabs) {
      tab.textView.setSelected(tab.position == position);
    }
    if (changed) {
      for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
        listener.onTabSelected(tabs.get(position));
      }
    }
  }
}
