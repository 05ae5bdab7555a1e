/*
 * Each test opens a FeaturedTabs page in style 3 or 4 over the StubServer, with the
 * todayActivityType config set to "11". It taps a row's tv_apply button and follows what sign-up
 * leads to: a SignSuccessActivity intent, a toast, the pay popup, or a route this build lacks.
 * successPages drains every started intent from the ShadowApplication and keeps only the success
 * pages. Any other intent it drains is gone for later checks. The static AppConfig fields are put
 * back after each test.
 */
package com.galrarel.customer.featured.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarel.customer.featured.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.main.AppTests;
import lib.app.common.AppConfig;

/** Signing up from the job rows of featured styles 3 and 4. */
@RunWith(RobolectricTestRunner.class)
public class FeaturedSignUpTest {
  /**
   * Collects success pages across calls, since each call consumes the intents it reads.
   */
  private final java.util.List<android.content.Intent> successPages = new java.util.ArrayList<>();

  /** The sign-up success pages opened so far, with the extras they were opened with. */
  private java.util.List<android.content.Intent> successPages() {
    org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
    for (android.content.Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
      // Matches on the class-name suffix, and passes over started intents that have no component.
      if (i.getComponent() != null && i.getComponent().getClassName().endsWith(".SignSuccessActivity")) {
        successPages.add(i);
      }
    }
    return successPages;
  }

  private void assertSuccessPage(long partJobApplyId, long partJobId) {
    android.content.Intent page = successPages().get(0);
    // The first success page must carry a serialized apply response together with the main apply
    // id and job id.
    assertTrue(page.getSerializableExtra("applyResponse") != null);
    assertEquals(partJobApplyId, page.getLongExtra("mainPartJobApplyId", 0));
    assertEquals(partJobId, page.getLongExtra("mainPartJobId", 0));
  }

  @Before
  public void server() {
    AppTests.server();
    // With this value the rows sign up in place. Once it is cleared, a tap opens the job detail
    // instead, as the logged-out test shows.
    AppTests.config("todayActivityType", "11");
  }

  @After
  public void reset() {
    AppConfig.featuredStyle = "1";
    AppConfig.FEE_PAY_SWITCH = "0";
  }

  private static void apply(RecyclerView list, int row) {
    // More than 3 items means the rows have loaded before the tap.
    AppTests.await(() -> list.getAdapter().getItemCount() > 3);
    FeaturedTabs.tap(list, row, R.id.tv_apply);
  }

  @Test
  public void style3SignsUpOpensTheSuccessPageAndRefusesASecondSignUp() throws Exception {
    AppTests.login();
    FeaturedFragmentType3 page = FeaturedTabs.open("3");
    apply(page.recyclerView, 0);
    AppTests.await(() -> successPages().size() == 1);
    assertSuccessPage(7001L, 3001L);

    Thread.sleep(550);
    // A second sign-up from the same row is refused with a toast and opens no second success page.
    apply(page.recyclerView, 0);
    AppTests.await(() -> "您已报名该岗位，请勿重复报名".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(1, successPages().size());
  }

  @Test
  public void style4SignsUpForAFeeJobAndTheCancelledPaymentIsShown() {
    // With fee pay on, signing up for row 1 shows the pay popup instead of a success page.
    // Confirming in the popup ends with the cancelled-payment toast, and an exposure trace is
    // logged.
    AppConfig.FEE_PAY_SWITCH = "1";
    AppTests.login();
    FeaturedFragmentType4 page = FeaturedTabs.open("4");
    apply(page.recyclerView, 1);
    AppTests.await(() -> page.payPopupWindow != null && page.payPopupWindow.isShowing());
    assertTrue(successPages().isEmpty());
    page.payPopupWindow.getContentView().findViewById(com.obdatix.common.R.id.tv_pay_confirm).performClick();
    AppTests.await(() -> "您已取消支付".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(FeaturedTabs.logged("trace exposure 1001-1101-1"));
  }

  @Test
  public void rowsOpenTheDetailOrTheLoginWhenSigningUpInPlaceIsNotPossible() throws Exception {
    FeaturedFragmentType4 page = FeaturedTabs.open("4");
    // With no login, the tap opens the login page.
    apply(page.recyclerView, 0);
    assertEquals("logged out", com.obdatix.lib.component_quick_login.LoginActivity.class.getName(),
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

    // With the config cleared, the same tap opens the detail page of job 3001.
    AppTests.config("todayActivityType", "");
    Thread.sleep(550);
    FeaturedTabs.tap(page.recyclerView, 0, R.id.tv_apply);
    android.content.Intent detail = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(com.obdatix.customer.jobs.job.ui.WorkDetailContainerNewActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals(3001L, detail.getLongExtra("partJobId", 0));
  }

  /** Whether a progress spinner is left on the page's screen. */
  private static boolean spinnerShown(androidx.fragment.app.Fragment page) {
    // Only the direct children of the activity's content view are searched.
    android.view.ViewGroup content = page.requireActivity().findViewById(android.R.id.content);
    for (int i = 0; i < content.getChildCount(); i++) {
      if (content.getChildAt(i) instanceof android.widget.ProgressBar) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void aJobOnTheNewFlowSignsUpInOneStepAndTheSpinnerEndsDoneOrRefused() throws Exception {
    // Both styles run the same flow, so the server, the login, the collected pages and the toasts
    // are reset for each round.
    for (String style : new String[] {"3", "4"}) {
      AppTests.server();
      AppTests.login();
      successPages.clear();
      ShadowToast.reset();
      androidx.fragment.app.Fragment page = FeaturedTabs.open(style);
      RecyclerView list = "3".equals(style) ? ((FeaturedFragmentType3) page).recyclerView : ((FeaturedFragmentType4) page).recyclerView;
      // Row 2 is job 3003, which signs up in one step to apply 7001. No spinner may remain after
      // that success or after the refused repeat.
      apply(list, 2);
      AppTests.await(() -> successPages().size() == 1);
      assertSuccessPage(7001L, 3003L);
      assertFalse(style, spinnerShown(page));

      Thread.sleep(550);
      apply(list, 2);
      AppTests.await(() -> "您已报名该岗位，请勿重复报名".equals(ShadowToast.getTextOfLatestToast()));
      assertFalse(style, spinnerShown(page));
      assertEquals(1, successPages().size());
    }
  }

  @Test
  public void anIncompleteProfileIsSentToFillItIn() {
    // The seeded user's name is emptied before the page opens. The tap then routes to
    // register_edit with the 请先完善基本信息 toast, and no success page opens.
    AppTests.login().put("name", "");
    FeaturedFragmentType4 page = FeaturedTabs.open("4");
    apply(page.recyclerView, 0);
    AppTests.await(() -> AppTests.routeLost("/jobs/register_edit"));
    assertEquals("请先完善基本信息", ShadowToast.getTextOfLatestToast());
    assertTrue(successPages().isEmpty());
  }

  @Test
  public void aMissingFeaturedPageStillShowsTheJobBlock() {
    stub.server.StubServer server = AppTests.server();
    // Module 1030 is removed for this test and put back in finally, so it returns even when an
    // assertion fails. Without it, the job block still shows three jobs and the end footer.
    stub.server.StubServer.Module page1030 = server.modules.remove(1030);
    try {
      FeaturedFragmentType4 page = FeaturedTabs.open("4");
      AppTests.await(() -> page.adapter.getItemCount() > 0);
      assertEquals("three jobs and the end footer", 4, page.adapter.getItemCount());
    } finally {
      server.modules.put(1030, page1030);
    }
  }
}
