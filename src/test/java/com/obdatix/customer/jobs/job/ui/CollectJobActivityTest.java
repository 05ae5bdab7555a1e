/*
 * Checks the favourites page. It is opened through the router and started from the intent the
 * router fired. The tests then check its list of recorded jobs, paging through MeService, and the
 * redirect to login when no user is stored. Each test first gets a fresh server from
 * AppTests.server().
 */
package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.entity.BaseList;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.adapter.CollectJobAdapter;
import com.obdatix.customer.jobs.job.entity.WorkBean;
import com.obdatix.customer.me.service.MeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.AppTests;
import app.work.lib.route.nav.impl.ArouterNavigator;
import core.http.ApiFactory;

@RunWith(RobolectricTestRunner.class)
public class CollectJobActivityTest {
  @Before
  public void server() {
    AppTests.server();
  }

  private static CollectJobActivity open() {
    ArouterNavigator.newInstance("/jobs/collect").withBoolean("cancel_login_redirect", true).navigation();
    // The router only asks for the activity to start; the intent it fired is taken back and used
    // to build the activity through its lifecycle with setup().
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    return Robolectric.buildActivity(CollectJobActivity.class, started).setup().get();
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void listsTheFavouritesLatestFirstWithThePoster() {
    AppTests.login();
    // Seeds the server with the records shared with MineTabTest.
    com.obdatix.customer.me.ui.MineTabTest.serverWithRecords();
    CollectJobActivity activity = open();
    RecyclerView list = activity.findViewById(R.id.collect_list);
    // Three adapter items, two jobs with a poster between them, must all be laid out before their
    // holders are read.
    AppTests.await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
    View latest = list.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("展会礼仪", text(latest, R.id.jianzhi_title));
    assertEquals("不限工作地点", text(latest, R.id.address));
    assertEquals(View.VISIBLE, latest.findViewById(R.id.company_coupon_tag).getVisibility());
    assertTrue(list.findViewHolderForAdapterPosition(1) instanceof CollectJobAdapter.PosterViewHolder);
    View first = list.findViewHolderForAdapterPosition(2).itemView;
    assertEquals("周末超市理货员", text(first, R.id.jianzhi_title));
    // a job recorded as the detail page keeps it: title, distance and labels named otherwise
    assertEquals(" / 1.2km", text(first, R.id.tv_distance));
    assertEquals(2, ((android.view.ViewGroup) first.findViewById(R.id.tmlTags)).getChildCount());
  }

  @Test
  public void pagesEndAndALoggedOutUserIsSentToLogin() {
    AppTests.login();
    com.obdatix.customer.me.ui.MineTabTest.serverWithRecords();
    // Asked for page 2 with a page size of 2, the service returns a single result and marks the
    // list as ended.
    BaseList<WorkBean> second = ApiFactory.create(MeService.class).getCollectJobs(2, 2).blockingFirst().body().getData();
    assertEquals(1, second.getResults().size());
    assertTrue(second.isIsEnd());

    // Clearing the user preferences logs the user out.
    AppTests.app().getSharedPreferences("qts_user", 0).edit().clear().commit();
    CollectJobActivity activity = open();
    // A logged-out open finishes the activity and starts the login page instead.
    AppTests.await(activity::isFinishing);
    Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("com.obdatix.lib.component_quick_login.LoginActivity", login.getComponent().getClassName());
  }
}
