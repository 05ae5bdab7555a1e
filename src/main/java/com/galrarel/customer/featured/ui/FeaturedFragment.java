/*
 * Shows a paged, pull-to-refresh vertical list of featured entries through FeaturedAdapter, and
 * reports click and exposure events. initView wires the list, the refresh and scroll listeners and
 * the presenter, then requests page 1. The presenter answers through setFeaturedList or
 * showErrorFrag, which replace or append to featuredItems and toggle load-more. Exposure uses
 * computerMap, shared with the adapter: binds fill it, each scroll-state change posts
 * MSG_CHECK_EXPOSURE, and the handler reports rows newly on screen. onPause clears the shown flags
 * and onResume nudges the list so that visible rows are reported again.
 */
package com.galrarel.customer.featured.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrarel.customer.featured.R;
import com.galrarel.customer.featured.adapter.FeaturedAdapter;
import com.obdatix.common.component.LoadMoreRecyclerView;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.BaseList;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.entity.ViewAndDataEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.lib.base.mvp.AbsFragment;
import com.obdatix.mobile.qtsui.layout.QtsEmptyView;

import app.base.common.trace.report.TraceReporter;
import app.work.apply.CollectionUtil;
import app.work.apply.EventStatistics;
import app.work.apply.StatusBarUtils;
import app.work.apply.ViewScreenUtils;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.featured.contract.FeaturedListContract;
import app.featured.presenter.FeaturedListPresenterImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 特色页
 */
public class FeaturedFragment extends AbsFragment<FeaturedListContract.FeaturedListView> implements FeaturedListContract.FeaturedListPresenter, LoadMoreRecyclerView.OnLoadMoreListener {

    public View rootView;
    public LoadMoreRecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public FeaturedAdapter adapter;
    public QtsEmptyView emptyView;
    public View emptyDefaultView;

    /**
     * This is the same list instance the adapter holds. It is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing it.
     */
    public List<JumpEntity> featuredItems = new ArrayList<>();
    /**
     * 1-based page number. It is reset to 1 on refresh or resume-refresh, and onLoadMore raises it
     * before each request.
     */
    public int pageIndex = 1;
    public int pageSize = 20;

    /**
     * Handed to the adapter in initView so that the adapter's binds and this fragment's handler
     * use one map.
     */
    public Map<String, ViewAndDataEntity> computerMap = new ConcurrentHashMap<>();
    /**
     * These position ids feed both the adapter's exposure entries and the click statistics.
     */
    public TrackPositionIdEntity positionId = new TrackPositionIdEntity(1601L, 1001L);

    private void initView() {
        // The presenter must exist before any listener below, or the first request, calls it.
        presenter = new FeaturedListPresenterImpl(this);

        rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        recyclerView = rootView.findViewById(R.id.rv_featured);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Load-more stays off until a reply reports a page that is not the last.
        recyclerView.setLoadMore(false);
        recyclerView.setOnLoadMoreListener(this);
        adapter = new FeaturedAdapter(featuredItems, positionId);
        adapter.setComputerMap(computerMap);
        // The click event uses position + 1, matching the 1-based positions the adapter stores for
        // exposure, then jumps using the clicked entity.
        adapter.setItemClickListener(new FeaturedAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, JumpEntity entity) {
                // 打点
                EventStatistics.statisticNewEventActionC(positionId, position + 1, entity);
                // 跳转
                RouteJumper.jump(getContext(), entity);
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.swipe_root);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;//刷新需要重置页数
                presenter.getFeaturedList(pageIndex, pageSize);
            }
        });

        emptyView = rootView.findViewById(R.id.empty);
        emptyDefaultView = rootView.findViewById(R.id.default_view);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A check is posted on every scroll state change, such as when a scroll starts and
                // when it settles, so rows that came into view are found.
                handler.sendEmptyMessage(MSG_CHECK_EXPOSURE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        showProgress();
        // 业务请求
        presenter.getFeaturedList(pageIndex, pageSize);
    }

    /**
     * 曝光统计：滑动状态变化时检测列表中可见的条目
     */
    public static final int MSG_CHECK_EXPOSURE = 1000;
    /**
     * A row is reported only when its view is inside the list and its isShow flag is false. isShow
     * then takes the current on-screen value, so each row is reported once per time it enters the
     * screen.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CHECK_EXPOSURE) {
                if (computerMap == null || computerMap.size() <= 0) {
                    return;
                }
                for (Map.Entry<String, ViewAndDataEntity> entry : computerMap.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        ViewAndDataEntity entity = entry.getValue();
                        boolean isScreen = ViewScreenUtils.isInRecyclerView(entity.view, recyclerView);
                        View view = entity.view;
                        // A null view returns from handleMessage, ending this pass before any
                        // remaining entries are checked.
                        if (view == null) {
                            return;
                        }
                        // The tag comparison skips stale entries. A recycled view's tag holds the
                        // newer key, so an older entry pointing at that view no longer matches and
                        // is not reported.
                        Object value = view.getTag();
                        if (value == null && isScreen && !entity.isShow) {
                            TraceData traceData = new TraceData(entity.mPositionIdEntity.positionFir,
                                    entity.mPositionIdEntity.positionSec, entity.mPositionThi, entity.jumpEntity);
                            TraceReporter.INSTANCE.traceExposureEvent(traceData);
                        } else if (entry.getKey() != null && entry.getKey().equals(value) && isScreen && !entity.isShow) {
                            TraceData traceData = new TraceData(entity.mPositionIdEntity.positionFir,
                                    entity.mPositionIdEntity.positionSec, entity.mPositionThi, entity.jumpEntity);
                            TraceReporter.INSTANCE.traceExposureEvent(traceData);
                        }
                        // Setting isShow back to false when the row leaves the screen lets it be
                        // reported again when it returns.
                        entity.isShow = isScreen;
                    }
                }
            }
        }
    };

    /**
     * Marks every cached row as not shown, so the next exposure check reports rows that are still
     * visible. The work runs in an Observable subscribed on the Android main thread.
     */
    private void hideView() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                if (computerMap == null || computerMap.size() <= 0) {
                    return;
                }
                for (Map.Entry<String, ViewAndDataEntity> entry : computerMap.entrySet()) {
                    ViewAndDataEntity entity = entry.getValue();
                    entity.isShow = false;
                }
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
    }

    @Override
    public void pageResumeNeedRefresh() {
        super.pageResumeNeedRefresh();
        if (presenter != null) {
            pageIndex = 1;
            presenter.getFeaturedList(pageIndex, pageSize);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with reShow in onResume: flags are cleared on pause so rows visible on return
        // count as new exposures.
        hideView();
    }

    /**
     * A 1-pixel smooth scroll produces scroll state changes, which post an exposure check. It is
     * skipped while a pull-to-refresh is running.
     */
    public void reShow() {
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            if (recyclerView != null) {
                recyclerView.smoothScrollBy(0, 1);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reShow();
        }
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // refreshLayout is assigned in initView, so this assumes the view has already been
        // created.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setFeaturedList(BaseList<JumpEntity> data) {
        // 判断接口请求结果
        // 不管什么情况，都隐藏此view
        emptyDefaultView.setVisibility(View.GONE);
        // A null or empty result turns load-more off and requests the empty-data state.
        // showErrorFrag displays that state only when the list is empty on page 1, so on later
        // pages the existing rows stay.
        if (data == null || CollectionUtil.isEmpty(data.getResults())) {
            // 无数据
            recyclerView.setLoadMore(false);
            showErrorFrag(3);
            return;
        }

        // 正常返回逻辑
        List<JumpEntity> results = data.getResults();
        // 设置上拉加载结束标志
        if (data.isIsEnd()) {
            recyclerView.setLoadMore(false);
        } else {
            recyclerView.setLoadMore(true);
        }
        // Page 1 replaces the whole list and later pages append. Example: with 20 rows shown and
        // 20 new results, the new rows are announced with notifyItemRangeInserted(20, 20).
        if (pageIndex == 1) {
            // 请求第一页
            featuredItems.clear();
            featuredItems.addAll(results);
            recyclerView.notifyDataSetChanged();
        } else {
            int oldSize = featuredItems.size();
            featuredItems.addAll(results);
            recyclerView.notifyItemRangeInserted(oldSize, results.size());
        }
    }

    @Override
    public void showErrorFrag(int errFrag) {
        // The full-page empty state appears only when nothing is shown on the first page.
        // Otherwise the default view is hidden and the current rows remain.
        if (CollectionUtil.isEmpty(featuredItems) && pageIndex == 1) {
            emptyDefaultView.setVisibility(View.VISIBLE);
            showEmptyState(errFrag);
            emptyView.showButton(false);
        } else {
            emptyDefaultView.setVisibility(View.GONE);
        }
    }

    private void showEmptyState(int errFrag) {
        // 3 is empty data, 2 is no network and 1 is a server error. Any other code leaves the
        // empty view's image and title as they were.
        switch (errFrag) {
            case 3:
                emptyView.setImage(com.obdatix.common.R.drawable.data_empty);
                emptyView.setTitle(getString(com.obdatix.common.R.string.emptyData));
                break;
            case 2:
                emptyView.setImage(com.obdatix.common.R.drawable.no_net);
                emptyView.setTitle(getString(com.obdatix.common.R.string.noNetError));
                break;
            case 1:
                emptyView.setImage(com.obdatix.common.R.drawable.no_net);
                emptyView.setTitle(getString(com.obdatix.common.R.string.severError));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView and the first request
        // run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_featured, container, false);

            initView();
        }

        return rootView;
    }

    @Override
    public void onLoadMore() {
        // pageIndex advances before the request, so the page requested is the one after the last
        // requested.
        pageIndex++;
        presenter.getFeaturedList(pageIndex, pageSize);
    }
}
