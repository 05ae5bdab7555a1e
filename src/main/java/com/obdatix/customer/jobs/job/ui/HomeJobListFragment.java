/*
 * Shows one home tab's jobs in a RecyclerView, fetched page by page through HomeApi's module-list
 * request. newInstance stores the tab config in the arguments, onCreate reads it back, and
 * onCreateView builds the adapter, the JobListHelper that fills it, a job-holder callback and the
 * load-more listener. onResume requests the first page once per created view. A first-page
 * response replaces the list and a later one appends, and pageIndex only advances while more pages
 * remain. Scroll listeners added from outside are stored so they are attached to each new list.
 */
package com.obdatix.customer.jobs.job.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarel.customer.featured.entity.WorkListEntity;
import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.amodularization.observer.ResponseDataObserver;
import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.TabItemConfig;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.util.SPUtil;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.homepage.amodularization.entity.HomePageModleEntry;
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.client.customer.jobs.job.service.HomeApi;
import app.client.jobs.home.job.helper.JobListHelper;
import app.client.jobs.home.job.listener.JobHolderCallback;
import core.http.ApiFactory;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The job list of one home tab (style 4): the jobs of the tab's module and label, page by page,
 * loaded the first time the tab is shown.
 */
public class HomeJobListFragment extends Fragment {
  private static final String KEY_TAB = "tabItemConfig";
  private static final String KEY_INDEX = "index";
  static final int PAGE_SIZE = 20;
  /**
   * Stored here so that listeners added before the view exists, or before it is recreated, are
   * attached in onCreateView.
   */
  private final List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();
  private final CompositeDisposable requests = new CompositeDisposable();
  private TabItemConfig tab;
  private RecyclerView list;
  private CommonMuliteAdapter adapter;
  private JobListHelper helper;
  /**
   * Next page to request; the load-more listener reads it when it fires.
   */
  private int pageIndex = 1;
  /**
   * Whether the first page was requested for the current view. onCreateView resets it, so a
   * recreated view loads again.
   */
  private boolean loaded;

  public static HomeJobListFragment newInstance(TabItemConfig tabItemConfig, int index) {
    HomeJobListFragment fragment = new HomeJobListFragment();
    Bundle args = new Bundle();
    args.putSerializable(KEY_TAB, tabItemConfig);
    args.putInt(KEY_INDEX, index);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // loadJobs dereferences tab.labelId and tab.moduleId, so the arguments must carry a
    // TabItemConfig under KEY_TAB, as newInstance sets.
    tab = (TabItemConfig) requireArguments().getSerializable(KEY_TAB);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_home_job_list, container, false);
    list = root.findViewById(R.id.rv_job_list);
    list.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new CommonMuliteAdapter(requireActivity());
    helper = new JobListHelper(requireActivity(), adapter);
    // Job cards get fixed trace positions and a hidden sign button (isSignOpen is false), which is
    // why onSignClick does nothing.
    adapter.registerHolderCallBack(JobListHelper.TYPE_JOB, new JobHolderCallback() {
      @Override
      public TraceData getTrackData() {
        return new TraceData(1030L, 1001L, 0L);
      }

      @Override
      public boolean isSignOpen() {
        return false;
      }

      @Override
      public TraceData getSignTrackData() {
        return new TraceData(1030L, 1003L, 0L);
      }

      @Override
      public void onSignClick(WorkEntity workEntity, CommonJobVH viewHolder) {}
    });
    // The lambda reads pageIndex when load-more fires, so it requests whatever page the last
    // successful response set.
    adapter.setLoadMoreListener(() -> loadJobs(pageIndex));
    list.setAdapter(adapter);
    for (RecyclerView.OnScrollListener listener : scrollListeners) {
      list.addOnScrollListener(listener);
    }
    loaded = false;
    return root;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Only the tab on show is resumed: its jobs load the first time it is shown.
    if (!loaded) {
      loaded = true;
      // Starting again from page 1 makes the response replace the list rather than append to it.
      pageIndex = 1;
      loadJobs(1);
    }
  }

  /** One page of the tab's jobs; the first page replaces the list. */
  private void loadJobs(int pageNum) {
    Map<String, String> params = new HashMap<>();
    params.put("labelIds", tab.labelId);
    params.put("sortRules", "1");
    params.put("pageNum", pageNum + "");
    params.put("pageSize", PAGE_SIZE + "");
    // All values go as strings; actualTownId is the city id kept by SPUtil.
    params.put("actualTownId", SPUtil.getLocationCityId(getContext()) + "");
    GeneralModule module = new GeneralModule();
    // The params are sent under the tab's module id, and onResult looks the response up by the
    // same id.
    module.addModule(tab.moduleId, params);
    ApiFactory.create(HomeApi.class).getModuleList(module.getModuleJsonData())
        .compose(new DefaultTransformer<>(requireActivity()))
        .doOnSubscribe(requests::add)
        .subscribe(new ResponseDataObserver<HomePageModleEntry>(requireActivity()) {
          @Override
          public void onResult(SparseArray<BaseResponse<?>> resultArray) {
            WorkListEntity jobs = getRespCast(resultArray.get(tab.moduleId));
            // A missing module entry or null results becomes an empty list, so the helper is never
            // given null.
            List<WorkEntity> results = jobs == null || jobs.getResults() == null ? new ArrayList<>() : jobs.getResults();
            if (pageNum == 1) {
              helper.setDatas(results, null);
            } else {
              helper.addDatas(results);
            }
            // For example, a page-2 response with more jobs to come sets pageIndex to 3. An end
            // flag or a missing entry calls loadMoreEnd and leaves pageIndex unchanged.
            if (jobs == null || jobs.isEnd()) {
              adapter.loadMoreEnd();
            } else {
              adapter.loadMoreComplete();
              pageIndex = pageNum + 1;
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            // After an error, load-more is ended the same way as on the last page.
            adapter.loadMoreEnd();
          }
        });
  }

  private static <T> T getRespCast(BaseResponse<?> response) {
    // The target type is inferred at the call site, for example WorkListEntity in onResult.
    return core.lib.base.mvp.BasePresenter.getRespCast(response);
  }

  /** The page's scroll watcher follows this tab's list. */
  public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
    // The contains check stops a listener from being attached twice. If the list is not built yet,
    // onCreateView attaches it later.
    if (!scrollListeners.contains(listener)) {
      scrollListeners.add(listener);
      if (list != null) {
        list.addOnScrollListener(listener);
      }
    }
  }

  public void removeScrollListener(RecyclerView.OnScrollListener listener) {
    // The listener is removed from the stored list as well as from the live list, so a recreated
    // view does not attach it again.
    scrollListeners.remove(listener);
    if (list != null) {
      list.removeOnScrollListener(listener);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels any page request still running.
    requests.dispose();
  }
}
