/*
 * Shows one search word at a time in a single-line text view that fills the layout. While
 * switching is on, a runnable that reposts itself on the view's queue moves to the next word every
 * three seconds.
 */
package com.obdatix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdatix.common.entity.HintDefaultEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The search bar's hint: shows the search words one after another, a new one every
 * {@link #SWITCH_MILLIS} while switching is on; {@link #getSearchText()} is the word on show.
 */
public class SearchSwitchLayout extends FrameLayout {
  static final long SWITCH_MILLIS = 3000;
  private final TextView hintView;
  private final List<HintDefaultEntity> searches = new ArrayList<>();
  private int current;
  private boolean switching;
  private final Runnable next = new Runnable() {
    @Override
    public void run() {
      if (!searches.isEmpty()) {
        // Wraps around: with 3 words and current at 2, the next index is (2 + 1) % 3 = 0.
        show((current + 1) % searches.size());
      }
      // Reposts even when the list is empty, so the cycle keeps running until cancelSwitch removes
      // it.
      postDelayed(this, SWITCH_MILLIS);
    }
  };

  public SearchSwitchLayout(Context context) {
    this(context, null);
  }

  public SearchSwitchLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    hintView = new TextView(context);
    hintView.setSingleLine(true);
    hintView.setGravity(Gravity.CENTER_VERTICAL);
    addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void setTextColors(int color) {
    hintView.setTextColor(color);
  }

  public void setSearches(List<HintDefaultEntity> list) {
    searches.clear();
    if (list != null) {
      searches.addAll(list);
    }
    // A new list always starts at its first word. If switching is on, the timer restarts so that
    // word stays for a full interval.
    show(0);
    if (switching) {
      startSwitch();
    }
  }

  private void show(int index) {
    current = index;
    hintView.setText(getSearchText());
  }

  /** The search word on show, "" when there is none. */
  public String getSearchText() {
    // Returns "" both for an index past the end, as with an empty list, and for a null keyword.
    if (current < searches.size() && searches.get(current).keyword != null) {
      return searches.get(current).keyword;
    }
    return "";
  }

  public void startSwitch() {
    switching = true;
    // Removing any pending run first leaves only one queued, so repeated starts do not speed up
    // the switching.
    removeCallbacks(next);
    postDelayed(next, SWITCH_MILLIS);
  }

  public void cancelSwitch() {
    switching = false;
    removeCallbacks(next);
  }
}
