/*
 * Checks featured style "2", where FeaturedFragmentType2 shows a fixed tag entry at adapter
 * position 0, then job cards two per row, then a footer. With 20 cards the adapter holds 22 items,
 * and with no cards it holds the entry and the end footer. Tapping the entry asks the router for
 * the tag job list. Because that route has no page in this build, the log records the route and
 * its extras.
 */
package com.galrarel.customer.featured.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.galrarel.customer.featured.viewholder.FeatureJobViewHolder;
import com.galrarel.customer.featured.viewholder.FeatureTagViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.main.AppTests;
import lib.app.common.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class FeaturedFragmentType2Test {
  @Before
  public void server() {
    AppTests.server();
  }

  @After
  public void reset() {
    AppConfig.featuredStyle = "1";
  }

  @Test
  public void twoColumnsUnderTheFixedTagEntryWhichOpensItsList() {
    FeaturedFragmentType2 page = FeaturedTabs.open("2");
    AppTests.await(() -> page.adapter.getItemCount() > 1);
    assertEquals("entry, 20 cards and the footer", 22, page.adapter.getItemCount());
    assertTrue(page.recyclerView.findViewHolderForAdapterPosition(0) instanceof FeatureTagViewHolder);
    assertTrue(page.recyclerView.findViewHolderForAdapterPosition(1) instanceof FeatureJobViewHolder);
    // The decorated bounds of positions 1 and 2 share a top edge and don't overlap horizontally,
    // which shows the two columns.
    Rect left = new Rect();
    Rect right = new Rect();
    page.recyclerView.getDecoratedBoundsWithMargins(page.recyclerView.findViewHolderForAdapterPosition(1).itemView, left);
    page.recyclerView.getDecoratedBoundsWithMargins(page.recyclerView.findViewHolderForAdapterPosition(2).itemView, right);
    assertEquals(left.top, right.top);
    assertTrue("cards share the row side by side", left.right <= right.left);

    // The logged extras give jumpUserType 1, labelId 10023 and an empty labelName, all as Strings.
    FeaturedTabs.tap(page.recyclerView, 0, 0);
    assertTrue(AppTests.routeLost("/jobs/tag_job_list"));
    assertTrue(FeaturedTabs.logged("extras of lost route /jobs/tag_job_list: jumpUserType=1 (String) labelId=10023 (String) labelName= (String)"));
  }

  @Test
  public void emptyPageShowsOnlyTheEntryAndLoadsNoMore() {
    // With no items the first page is also the last one: pageIndex stays 1 and the footer reads
    // 没有更多了.
    AppTests.server().store.list("featuredItems").clear();
    FeaturedFragmentType2 page = FeaturedTabs.open("2");
    AppTests.await(() -> page.adapter.getItemCount() > 0);
    FeaturedTabs.settle();
    assertEquals("the entry and the end footer", 2, page.adapter.getItemCount());
    assertEquals("没有更多了", ((android.widget.TextView) page.recyclerView.findViewHolderForAdapterPosition(1).itemView).getText().toString());
    assertEquals(1, page.pageIndex);
  }
}
