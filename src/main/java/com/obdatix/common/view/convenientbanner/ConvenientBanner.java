/*
 * Hosts a ViewPager that fills the banner and a row of dot ImageViews pinned to its bottom edge.
 * setPages copies the items, installs a fresh adapter whose pages come from the given creator, and
 * rebuilds the dots. Every page change and every indicator setting then goes through
 * updateIndicator, which reads the pager's current item, the drawable pair and the padding kept in
 * the dot row's tag. Automatic turning is a self-reposting Runnable on this view's message queue,
 * started by startTurning and removed by stopTurning.
 */
package com.obdatix.common.view.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages side by side in a pager, turning to the next one every few seconds while
 * turning is on, with a dot per page (the page's dot drawn selected) placed where the page asks.
 */
public class ConvenientBanner<T> extends RelativeLayout {
  /** Where the dots sit. */
  public enum PageIndicatorAlign {
    ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
  }

  /** Makes the view of one page. */
  public interface PageCreator<T> {
    View createView(Context context, int position, T data);
  }

  /** A page was tapped. */
  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  private final ViewPager pager;
  private final LinearLayout indicator;
  /**
   * The banner's own copy of the items. The adapter and the turning step both read its size, and
   * only setPages changes it.
   */
  private final List<T> datas = new ArrayList<>();
  /**
   * Pair of drawable resources, unselected at index 0 and selected at index 1. It is null until
   * setPageIndicator, and while it is null the dots get no image.
   */
  private int[] indicatorIds;
  private OnItemClickListener onItemClickListener;
  /**
   * Delay between turns, read on every run, so a later startTurning also changes the pace of the
   * running chain.
   */
  private long turningMillis;
  private final Runnable turn = new Runnable() {
    @Override
    public void run() {
      // With 0 or 1 pages nothing moves, but the Runnable still reposts itself below. The modulo
      // wraps the last page to the first: with 3 pages at item 2, (2 + 1) % 3 = 0.
      if (datas.size() > 1) {
        pager.setCurrentItem((pager.getCurrentItem() + 1) % datas.size());
      }
      // Reposts every time, so turning goes on until stopTurning removes it.
      postDelayed(this, turningMillis);
    }
  };

  public ConvenientBanner(Context context) {
    this(context, null);
  }

  public ConvenientBanner(Context context, AttributeSet attrs) {
    super(context, attrs);
    pager = new ViewPager(context);
    pager.setId(View.generateViewId());
    addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    indicator = new LinearLayout(context);
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The default placement is bottom and horizontally centered. setPageIndicatorAlign swaps only
    // the horizontal rule, so the dots stay at the bottom.
    params.addRule(ALIGN_PARENT_BOTTOM);
    params.addRule(CENTER_HORIZONTAL);
    addView(indicator, params);
    // Keeps the selected dot in step with swipes and with the setCurrentItem calls made by the
    // turning Runnable.
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        updateIndicator();
      }
    });
  }

  public void setPages(List<T> list, PageCreator<T> creator) {
    datas.clear();
    // A null list leaves the banner with no pages.
    if (list != null) {
      datas.addAll(list);
    }
    // A new adapter on each call, so the pager builds every page again from the new items.
    pager.setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        return datas.size();
      }

      @Override
      public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
      }

      @NonNull
      @Override
      public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = creator.createView(container.getContext(), position, datas.get(position));
        // The click reports the position this page was built for. It reads the listener at tap
        // time, so setOnItemClickListener works whether it is called before or after setPages.
        view.setOnClickListener(v -> {
          if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
          }
        });
        container.addView(view);
        return view;
      }

      @Override
      public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
      }
    });
    indicator.removeAllViews();
    // Dots are built only when there are two or more pages; a single page shows none.
    for (int i = 0; datas.size() > 1 && i < datas.size(); i++) {
      indicator.addView(new ImageView(getContext()));
    }
    updateIndicator();
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  public int getCurrentItem() {
    return pager.getCurrentItem();
  }

  /** Drawables of a dot: [not selected, selected]. */
  public void setPageIndicator(int[] ids) {
    // An array shorter than two entries is treated like null, and the dots are given no image.
    indicatorIds = ids;
    updateIndicator();
  }

  public void setPageIndicatorPadding(int left, int top, int right, int bottom) {
    // The padding is kept in the dot row's tag as {left, top, right, bottom}, so updateIndicator
    // can apply it to dots rebuilt by a later setPages.
    indicator.setTag(new int[] {left, top, right, bottom});
    updateIndicator();
  }

  public void setPageIndicatorMargin(int left, int top, int right, int bottom) {
    LayoutParams params = (LayoutParams) indicator.getLayoutParams();
    params.setMargins(left, top, right, bottom);
    indicator.setLayoutParams(params);
  }

  public void setPageIndicatorAlign(PageIndicatorAlign align) {
    LayoutParams params = (LayoutParams) indicator.getLayoutParams();
    // All three horizontal rules are cleared first so that only one is left. A null align falls
    // through to CENTER_HORIZONTAL.
    params.removeRule(ALIGN_PARENT_LEFT);
    params.removeRule(ALIGN_PARENT_RIGHT);
    params.removeRule(CENTER_HORIZONTAL);
    params.addRule(align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? ALIGN_PARENT_LEFT
        : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
    indicator.setLayoutParams(params);
  }

  private void updateIndicator() {
    // Without a stored padding, the dots get zero padding.
    int[] padding = indicator.getTag() instanceof int[] ? (int[]) indicator.getTag() : new int[4];
    for (int i = 0; i < indicator.getChildCount(); i++) {
      ImageView dot = (ImageView) indicator.getChildAt(i);
      dot.setPadding(padding[0], padding[1], padding[2], padding[3]);
      if (indicatorIds != null && indicatorIds.length > 1) {
        // The dot whose index equals the pager's current item gets the selected drawable at index
        // 1. For example, on page 2 of 4, dot 2 is selected and dots 0, 1 and 3 use index 0.
        dot.setImageResource(indicatorIds[i == pager.getCurrentItem() ? 1 : 0]);
      }
    }
  }

  /** Turns to the next page every so many milliseconds. */
  public void startTurning(long millis) {
    turningMillis = millis;
    // Removing first stops repeated calls from running two chains at once. The first turn comes
    // one full delay after this call.
    removeCallbacks(turn);
    postDelayed(turn, millis);
  }

  public void stopTurning() {
    removeCallbacks(turn);
  }
}
