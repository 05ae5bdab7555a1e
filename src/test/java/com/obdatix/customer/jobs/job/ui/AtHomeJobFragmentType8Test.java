/*
 * Checks the home tab in style 8: a header title, transformer tiles, and label tabs over a single
 * job list as in style 5, with sign-ups from rows. Besides the shared steps, it covers an
 * agreement shown in the sign-up popup that must reach the server along with the sign-up. It also
 * covers rush jobs whose sign-up leads to a pay popup, either directly when AppConfig.taskPopup is
 * on or after the info page answers.
 */
package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.obdatix.customer.jobs.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lib.app.common.AppConfig;

import app.main.AppTests;
import app.work.lib.route.nav.impl.RouteLostService;

public class AtHomeJobFragmentType8Test extends HomeTabTests<AtHomeJobFragmentType8> {
  @Override
  protected AtHomeJobFragmentType8 launch() {
    return launch("8", fragment -> labelTabJobs(fragment).getAdapter().getItemCount() > 0);
  }

  private static TextView signButton(AtHomeJobFragmentType8 fragment, int position) {
    return signButton(labelTabJobs(fragment), position);
  }

  @Test
  public void firstLoadShowsTransformerTabsAndTheFirstTabsJobs() {
    // Appends a second copy of the first home resource entry to the server list before launch.
    server.store.list("homeRes").add(server.store.list("homeRes").get(0));
    AtHomeJobFragmentType8 fragment = launch();
    View root = fragment.requireView();
    assertTrue(((TextView) root.findViewById(R.id.tv_head_title)).getText().toString().endsWith(" · 在家赚钱"));
    ViewGroup tiles = root.findViewById(R.id.tbc_transformer);
    assertEquals(4, tiles.getChildCount());
    // At the xhdpi qualifier set on HomeTabTests, one dp is two pixels, so 16dp reads back as a
    // rightMargin of 32.
    assertEquals("the last tile keeps 16dp to the edge", 32, ((ViewGroup.MarginLayoutParams) tiles.getChildAt(3).getLayoutParams()).rightMargin);
    assertEquals(View.VISIBLE, root.findViewById(R.id.floatingAdButton).getVisibility());
    assertEquals(3, ((RecyclerView) root.findViewById(R.id.rv_tab)).getAdapter().getItemCount());
    assertFirstPageOfJobs(labelTabJobs(fragment));
    tiles.getChildAt(1).performClick();
    assertEquals("/jobs/weekend", RouteLostService.lastLost.getPath());
  }

  @Test
  public void loadMoreRunsToTheEnd() {
    loadMoreRunsToTheEnd(labelTabJobs(launch()), 23);
  }

  @Test
  public void labelTabSwitchLoadsThatLabelsJobs() {
    labelTabSwitchLoadsThatLabelsJobs(launch());
  }

  @Test
  public void signUpFromARowMarksItSigned() {
    AppTests.login();
    TextView sign = signButton(launch(), 0);
    sign.performClick();
    assertSignedUp(sign, 8501);
  }

  @Test
  public void oneStepSignUpsFromRowsMarkEachSigned() {
    AppTests.login();
    AtHomeJobFragmentType8 fragment = launch();
    oneStepSignUpsMarkTheirRows(position -> signButton(fragment, position), 8501, 8502);
  }

  @Test
  public void aSecondConfirmPopupSignsItsOwnJob() {
    AppTests.login();
    confirmPopupFor(8501, 8502);
    AtHomeJobFragmentType8 fragment = launch();
    aSecondConfirmPopupSignsItsOwnJob(fragment, position -> signButton(fragment, position), 8501, 8502);
  }

  @Test
  public void launchPopupsComeOneLaunchAfterAnother() {
    // false leaves the welfare popup untapped, so it is expected again at the second launch.
    launchPopupsComeOneLaunchAfterAnother(false);
  }

  @Test
  public void theServersCommandIsCopiedToTheClipboard() {
    theServersCommandGoesToTheClipboard("￥K8s2Xa￥");
  }

  @Test
  public void anAgreementToSignIsShownAndKept() {
    AppTests.login();
    // Giving job 8501 a company with an organizationId is what brings the agreement line into the
    // confirm popup.
    server.store.find("jobs", "partJobId", 8501).put("company", JSONObject.parseObject("{\"organizationId\": 901}"));
    AtHomeJobFragmentType8 fragment = launch();
    signButton(fragment, 0).performClick();
    View popup = submitPopup(fragment);
    assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_protocol).getVisibility());
    popup.findViewById(R.id.tv_submit).performClick();
    // Both the agreement, under id p1, and the sign-up itself must reach the server.
    AppTests.await(() -> server.store.find("agreedProtocols", "id", "p1") != null);
    AppTests.await(() -> server.store.find("signUps", "partJobId", 8501) != null);
  }

  @Test
  public void aRushJobOpensThePayPopupWhenTaskPopupIsOn() {
    AppTests.login();
    // rushStatus 1 with a rush price makes job 8501 a rush job for this test.
    server.store.find("jobs", "partJobId", 8501).put("jobFeeVO", JSONObject.parseObject("{\"rushStatus\": 1, \"feeRushPrice\": \"9.9\"}"));
    // AppConfig.taskPopup is static and outlives the test, so the finally block below sets it back
    // to 0.
    AppConfig.taskPopup = "1";
    try {
      AtHomeJobFragmentType8 fragment = launch();
      TextView sign = signButton(fragment, 0);
      sign.performClick();
      AppTests.await(() -> popups(fragment, R.id.tv_pay_confirm).size() == 1);
      // The row reads as signed as soon as the pay popup opens, before any payment.
      assertEquals("已报名", sign.getText().toString());
      popups(fragment, R.id.tv_pay_confirm).get(0).findViewById(R.id.tv_pay_confirm).performClick();
      // Tapping the pay button must end in the toast given here.
      AppTests.await(() -> ShadowToast.showedToast("您已取消支付"));
    } finally {
      AppConfig.taskPopup = "0";
    }
  }

  @Test
  public void theInfoPagesAnswerForARushJobOpensThePayPopup() {
    // Without a name, the tap goes to the info page first.
    AppTests.login().remove("name");
    server.store.find("jobs", "partJobId", 8501).put("jobFeeVO", JSONObject.parseObject("{\"rushStatus\": 1, \"feeRushPrice\": \"9.9\"}"));
    AtHomeJobFragmentType8 fragment = launch();
    TextView sign = signButton(fragment, 0);
    sign.performClick();
    AppTests.await(() -> ShadowToast.showedToast("请先完善基本信息"));
    // The info page signs up itself and answers 103 with the job and its application.
    Intent answer = new Intent().putExtras(routed("/jobs/register_edit")).putExtra("jobApplyId", "7001");
    shadowOf(fragment.requireActivity()).callOnActivityResult(230, 103, answer);
    // The row is marked from the answer alone, and the pay popup follows.
    assertEquals("已报名", sign.getText().toString());
    AppTests.await(() -> popups(fragment, R.id.tv_pay_confirm).size() == 1);
  }
}
