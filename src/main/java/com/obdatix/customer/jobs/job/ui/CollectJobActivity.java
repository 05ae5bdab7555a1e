/*
 * Shows the user's collected jobs in a vertical list, fetched from MeService in pages of
 * PAGE_SIZE. onCreate wires the list and a scroll listener that calls load() whenever the list can
 * no longer scroll down, then calls load() once for the first page. load() sends at most one
 * request at a time and none after the last page, and each response is appended to items before
 * the whole list is handed to the adapter. Requests are kept in a CompositeDisposable that
 * onDestroy disposes, and a LoginException sends the user to the login route and closes the
 * screen.
 */
package com.obdatix.customer.jobs.job.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obdatix.common.entity.BaseList;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.adapter.CollectJobAdapter;
import com.obdatix.customer.jobs.job.entity.WorkBean;
import com.obdatix.customer.me.service.MeService;
import com.obdatix.disciplehttp.exception.LoginException;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import java.util.ArrayList;
import java.util.List;

import app.work.lib.route.nav.impl.ArouterNavigator;
import core.http.ApiFactory;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** The user's collected jobs, a page at a time as the list is scrolled to its end. */
@Route(path = "/jobs/collect")
public class CollectJobActivity extends AppCompatActivity {
  static final int PAGE_SIZE = 20;
  private final MeService service = ApiFactory.create(MeService.class);
  private final CompositeDisposable requests = new CompositeDisposable();
  private final List<WorkBean> items = new ArrayList<>();
  private CollectJobAdapter adapter;
  private TextView emptyView;
  /**
   * Number of pages already received, starting at 0, so the next request asks for pageNum + 1.
   */
  private int pageNum;
  /**
   * Set once the server reports the last page or sends no data; after that load() returns at once.
   */
  private boolean isEnd;
  /**
   * True while a request is outstanding. The scroll listener fires on every scroll step at the
   * bottom, so without this flag it would send duplicate requests.
   */
  private boolean loading;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.jobs_collect_activity);
    emptyView = findViewById(R.id.collect_empty);
    RecyclerView list = findViewById(R.id.collect_list);
    list.setLayoutManager(new LinearLayoutManager(this));
    adapter = new CollectJobAdapter();
    list.setAdapter(adapter);
    list.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // canScrollVertically(1) is false at the bottom of the list, or when the content is
        // shorter than the view, so the next page is requested then.
        if (!recyclerView.canScrollVertically(1)) {
          load();
        }
      }
    });
    // First load. An empty list cannot scroll, so without this call the scroll listener would
    // never fire.
    load();
  }

  private void load() {
    if (loading || isEnd) {
      return;
    }
    loading = true;
    // For example, after two pages pageNum is 2, so page 3 is requested.
    service.getCollectJobs(pageNum + 1, PAGE_SIZE)
        .compose(new DefaultTransformer<>(this))
        .subscribe(new ToastObserver<BaseResponse<BaseList<WorkBean>>>(this) {
          @Override
          public void onSubscribe(Disposable d) {
            // Kept so that onDestroy can cancel the request.
            requests.add(d);
          }

          @Override
          public void onNext(BaseResponse<BaseList<WorkBean>> response) {
            loading = false;
            BaseList<WorkBean> page = response.getData();
            // pageNum only advances on a response, so a failed request asks for the same page
            // again on the next scroll.
            pageNum++;
            // A response without data counts as the end, which stops further requests.
            isEnd = page == null || page.isIsEnd();
            if (page != null && page.getResults() != null) {
              items.addAll(page.getResults());
            }
            adapter.setDatas(items);
            // The empty view is shown only when no page so far has brought any item.
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
          }

          @Override
          public void onError(Throwable e) {
            // Cleared on error too, so a later scroll can retry.
            loading = false;
            if (e instanceof LoginException) {
              ArouterNavigator.newInstance("/login/login").navigation(CollectJobActivity.this);
              finish();
            } else {
              super.onError(e);
            }
          }

          @Override
          public void onComplete() {}
        });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    requests.dispose();
  }
}
