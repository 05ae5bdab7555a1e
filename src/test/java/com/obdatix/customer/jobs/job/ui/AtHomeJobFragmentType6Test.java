/*
 * Checks the home tab in style 6: a category list, a floating ad and tab-paged job lists whose
 * tabs can come from a JSON system property read through ConfigCenter. launch() waits for tabs. An
 * @After clears that property so one test's tabs do not carry into the next. Config switches that
 * hide parts of the page and a failed module list are covered too.
 */
package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.customer.jobs.R;

import org.junit.After;
import org.junit.Test;

import app.base.tools.config.ConfigCenter;
import app.main.AppTests;

public class AtHomeJobFragmentType6Test extends HomeTabTests<AtHomeJobFragmentType6> {
  @After
  public void clearTabConfig() {
    System.clearProperty(ConfigCenter.TAB_CONFIG_KEY);
  }

  @Override
  protected AtHomeJobFragmentType6 launch() {
    return launch("6", fragment -> tabs(fragment).getTabCount() > 0);
  }

  @Test
  public void firstLoadShowsCategoriesAdTabsAndTheFirstTabsJobs() {
    AtHomeJobFragmentType6 fragment = launch();
    View root = fragment.requireView();
    assertEquals(4, ((RecyclerView) root.findViewById(R.id.rvCategory)).getAdapter().getItemCount());
    // Tab titles and badges live in each tab's custom view, not in the tab's own text.
    assertEquals("推荐", ((TextView) tabs(fragment).getTabAt(0).getCustomView().findViewById(R.id.text1)).getText().toString());
    assertEquals(2, tabs(fragment).getTabCount());
    assertFirstPageOfJobs(tabList(fragment, 0));
    root.findViewById(R.id.floatingAdButton).performClick();
    // The floating ad opens the web route with the ad's address in prdUrl.
    assertEquals("http://m.tthired.example/game", routed("/common/baseweb").getString("prdUrl"));
  }

  @Test
  public void tabSwitchLoadsThatTabsJobs() {
    tabSwitchLoadsThatTabsJobs(launch(), 1, "数据录入", 3);
  }

  @Test
  public void loadMoreRunsToTheEnd() {
    loadMoreRunsToTheEnd(tabList(launch(), 0), 28);
  }

  @Test
  public void searchHintsRotateAndTapsAskForTheirPages() {
    // With zero seconds passed, the hint on show is still the first one.
    searchHintsRotateAndTapsAskForTheirPages(launch(), 0, "日结");
  }

  @Test
  public void launchPopupsComeOneLaunchAfterAnother() {
    launchPopupsComeOneLaunchAfterAnother(true);
  }

  @Test
  public void theServersCommandGoesToTheClipboardOnlyWhenThereIsOne() {
    ClipboardManager clipboard = (ClipboardManager) AppTests.app().getSystemService(Context.CLIPBOARD_SERVICE);
    launch();
    // The launch uses the store's default command, which is empty, so no clip may appear before
    // the helper sets a real command.
    assertNull("an empty command copies nothing", clipboard.getPrimaryClip());
    theServersCommandGoesToTheClipboard("￥copy1￥");
  }

  @Test
  public void tabsComeFromTheConfigWithTheirBadges() {
    // Sets two tabs: the first with badge text and tagId 10421, the second with an empty badge and
    // tagId 0, whose badge must then be gone.
    System.setProperty(ConfigCenter.TAB_CONFIG_KEY, "[{\"title\":\"在家做\",\"angle\":\"新\",\"tagId\":10421},{\"title\":\"全部\",\"angle\":\"\",\"tagId\":0}]");
    AtHomeJobFragmentType6 fragment = launch();
    TextView badge = tabs(fragment).getTabAt(0).getCustomView().findViewById(R.id.ivRedDot);
    assertEquals(View.VISIBLE, badge.getVisibility());
    assertEquals("新", badge.getText().toString());
    assertEquals(View.GONE, tabs(fragment).getTabAt(1).getCustomView().findViewById(R.id.ivRedDot).getVisibility());
    // The first configured tab's list must start with the expected job.
    assertEquals("数据录入", title(tabList(fragment, 0), 0));
  }

  @Test
  public void switchesHideCategoriesAndTheAd() {
    AppTests.config("hiddenIds", "52");
    AppTests.config("hiddenAdIds", "31");
    View root = launch().requireView();
    assertEquals(View.GONE, root.findViewById(R.id.rvCategory).getVisibility());
    // The hidden ad becomes INVISIBLE rather than GONE, unlike the hidden categories.
    assertEquals(View.INVISIBLE, root.findViewById(R.id.floatingAdButton).getVisibility());
  }

  @Test
  public void failedLoadShowsTheEmptyPage() {
    AtHomeJobFragmentType6 fragment = launchWhileTheModuleListFails("6");
    awaitTheEmptyPageOfAFailedLoad(fragment);
    assertEquals(View.GONE, tabs(fragment).getVisibility());
  }
}
