/*
 * Runs FeaturedFragment in featured style "1", opened through FeaturedTabs, against the
 * StubServer's featuredItems. The tests cover the first page of cards, paging to the end and back
 * through pull-to-refresh, the empty state, card taps, and exposure traces read from the log. The
 * server is started before each test. AppConfig.featuredStyle is a static field, so it is put back
 * to "1" after each test.
 */
package com.galrarel.customer.featured.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galrarel.customer.featured.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.main.AppTests;
import lib.app.common.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class FeaturedFragmentTest {
  @Before
  public void server() {
    AppTests.server();
  }

  @After
  public void reset() {
    AppConfig.featuredStyle = "1";
  }

  private FeaturedFragment open() {
    // Waits until the first reply has filled the list, so callers get a loaded page.
    FeaturedFragment page = FeaturedTabs.open("1");
    AppTests.await(() -> page.featuredItems.size() > 0);
    return page;
  }

  @Test
  public void firstPageShowsTheFeaturedCards() {
    FeaturedFragment page = open();
    // A full first page holds 20 cards, the first titled 精选岗位1, and the empty view stays gone.
    assertEquals(20, page.featuredItems.size());
    TextView title = page.recyclerView.getChildAt(0).findViewById(R.id.tv_title);
    assertEquals("精选岗位1", title.getText().toString());
    assertEquals(View.GONE, page.emptyDefaultView.getVisibility());
  }

  @Test
  public void scrollingToTheEndLoadsTheLastPageAndPullingStartsOver() throws Exception {
    FeaturedFragment page = open();
    // Reaching row 19, the last row of page one, loads page 2. That page adds 3 cards, for 23 in
    // all, and pageIndex becomes 2.
    page.recyclerView.scrollToPosition(19);
    AppTests.await(() -> page.featuredItems.size() == 23);
    assertEquals(2, page.pageIndex);
    // Once row 22, the last row, is bound, pageIndex is still 2, so no further page was requested.
    page.recyclerView.scrollToPosition(22);
    AppTests.await(() -> page.recyclerView.findViewHolderForAdapterPosition(22) != null);
    assertEquals("the last page asks for no more", 2, page.pageIndex);

    // The list is brought back to row 0 before the pull. The refresh leaves the first 20 cards
    // instead of 23 and resets pageIndex to 1.
    page.recyclerView.scrollToPosition(0);
    AppTests.await(() -> page.recyclerView.findViewHolderForAdapterPosition(0) != null);
    FeaturedTabs.pull(page.refreshLayout);
    AppTests.await(() -> page.featuredItems.size() == 20 && !page.refreshLayout.isRefreshing());
    assertEquals(1, page.pageIndex);
  }

  @Test
  public void emptyListShowsTheEmptyState() {
    // Clearing the store list makes the first reply empty, so the empty view becomes visible with
    // 暂无数据.
    AppTests.server().store.list("featuredItems").clear();
    FeaturedFragment page = FeaturedTabs.open("1");
    AppTests.await(() -> page.emptyDefaultView.getVisibility() == View.VISIBLE);
    assertTrue(page.featuredItems.isEmpty());
    assertEquals("暂无数据", ((TextView) page.emptyView.getChildAt(1)).getText().toString());
  }

  @Test
  public void tappingACardOpensItsTarget() {
    FeaturedFragment page = open();
    // Tapping card 0 opens the job detail for partJobId 3002 and logs a click trace that carries
    // business=3002.
    FeaturedTabs.tap(page.recyclerView, 0, 0);
    android.content.Intent detail = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(com.obdatix.customer.jobs.job.ui.WorkDetailContainerNewActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals(3002L, detail.getLongExtra("partJobId", 0));
    assertTrue(FeaturedTabs.logged("trace click 1601-1001-1 business=3002"));
  }

  @Test
  public void cardsComingOnScreenAreReportedOncePerShowing() {
    FeaturedFragment page = open();
    // After resume, card 1 on screen is reported as exposed, while card 20, which is not on
    // screen, is not reported.
    page.onResume();
    FeaturedTabs.settle();
    AppTests.await(() -> FeaturedTabs.logged("trace exposure 1601-1001-1 "));
    long first = FeaturedTabs.count("trace exposure 1601-1001-1 ");
    assertFalse(FeaturedTabs.logged("trace exposure 1601-1001-20 "));

    // reShow while the cards stay on screen must leave card 1's report count unchanged.
    page.reShow();
    FeaturedTabs.settle();
    assertEquals("no second report while it stays on screen", first, FeaturedTabs.count("trace exposure 1601-1001-1 "));

    // After onPause, the tracking entry under key 160110011001 is marked as not shown, so the next
    // resume reports card 1 again.
    page.onPause();
    AppTests.await(() -> !page.computerMap.get("160110011001").isShow);
    page.onResume();
    FeaturedTabs.settle();
    AppTests.await(() -> FeaturedTabs.count("trace exposure 1601-1001-1 ") > first);
  }
}
