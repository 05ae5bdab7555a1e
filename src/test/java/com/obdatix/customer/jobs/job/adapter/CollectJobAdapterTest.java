/*
 * Binds a two-item list, a poster item and one job item both parsed from JSON with Gson, through
 * CollectJobAdapter in a real RecyclerView under Robolectric. It then checks each row's holder
 * type, the text the job row shows, and the exposure entry the adapter records while binding.
 */
package com.obdatix.customer.jobs.job.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.entity.WorkBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.main.AppTests;

@RunWith(RobolectricTestRunner.class)
public class CollectJobAdapterTest {
  @Test
  public void postersAndJobRowsBindWithTheirExposureKeys() {
    Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    Gson gson = new Gson();
    WorkBean poster = gson.fromJson("{\"objectType\":\"RESOURCE_LOCATION\"}", WorkBean.class);
    WorkBean job = gson.fromJson("{\"objectType\":\"JOB\",\"partJobId\":7,\"partJobTitle\":\"仓库打包\",\"distance\":\"1.2km\",\"labels\":[{\"labelName\":\"日结\"}]}", WorkBean.class);
    // The anonymous subclass fills the adapter's own dataList in an instance initializer, so both
    // items are present before the adapter is attached and the first layout binds them.
    CollectJobAdapter adapter = new CollectJobAdapter() {
      {
        dataList.addAll(Arrays.asList(poster, job));
      }
    };
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    list.setAdapter(adapter);
    // Fixed 1080x1920 layout params give the list a real size, so the layout manager has room to
    // lay out and bind both rows.
    activity.setContentView(list, new FrameLayout.LayoutParams(1080, 1920));
    // Binding happens on a later layout pass, so the test waits for the job row at position 1 to
    // exist before reading any holder.
    AppTests.await(() -> list.findViewHolderForAdapterPosition(1) != null);

    assertTrue(list.findViewHolderForAdapterPosition(0) instanceof CollectJobAdapter.PosterViewHolder);
    CollectJobAdapter.ItemViewHolder row = (CollectJobAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(1);
    assertEquals("仓库打包", row.titleView.getText().toString());
    // The job JSON has no address field, so the address view is expected to show this fixed text.
    assertEquals("不限工作地点", row.addressView.getText().toString());
    assertEquals(" / 1.2km", ((TextView) row.itemView.findViewById(R.id.tv_distance)).getText().toString());
    // Reads the exposure entry stored under this key while binding and checks that its recorded
    // position is 2.
    assertEquals(2L, (long) adapter.viewDataMap.get("130010011002").mPositionThi);
  }
}
