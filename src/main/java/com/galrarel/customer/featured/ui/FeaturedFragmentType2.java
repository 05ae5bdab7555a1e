/*
 * Shows featured entries in a two-column staggered grid through CommonMuliteAdapter, with
 * JobListHelper filling the adapter. A fixed tag entry always heads page 1. initView builds the
 * grid, its spacing, and the load-more and refresh hooks, then requests page 1. setFeaturedList
 * handles each reply: it replaces data on page 1, appends on later pages, and advances pageIndex
 * only after a page that is not the last. Visibility changes forward resume and pause to the
 * adapter.
 */
package com.galrarel.customer.featured.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrarel.customer.featured.R;
import com.galrarel.customer.featured.viewholder.FeatureJobViewHolder;
import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.entity.BaseList;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.view.SlideSwipeRefreshLayout;
import com.obdatix.lib.base.mvp.AbsFragment;

import lib.app.common.AppConfig;
import app.base.common.adapter.listener.LoadMoreListener;
import app.work.apply.CollectionUtil;
import app.work.apply.DensityUtils;
import app.work.apply.StatusBarUtils;
import app.featured.contract.FeaturedListContract;
import app.module.customer.featured.helper.JobListHelper;
import app.featured.presenter.FeaturedListPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 特色页
 */
public class FeaturedFragmentType2 extends AbsFragment<FeaturedListContract.FeaturedListView> implements FeaturedListContract.FeaturedListPresenter {

    /**
     * Set in onCreate, which the lifecycle runs before onCreateView, so initView can use it for
     * sizing, the adapter and the helper.
     */
    public Activity activity;
    public View rootView;
    public RecyclerView recyclerView;
    public CommonMuliteAdapter adapter;
    public SlideSwipeRefreshLayout refreshLayout;
    public JobListHelper jobListHelper;

    /**
     * Here pageIndex names the next page to request. It grows in setFeaturedList after a non-final
     * page, and loadMore sends it unchanged.
     */
    public int pageIndex = 1;
    public int pageSize = 20;
    public int itemSpacing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so initView and the first request run once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_featured_type2, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        if (isVisibleToUser) {
            if (rootView != null) {
                // Resume reaches the adapter 51 ms later, posted on the root view, while pause is
                // forwarded at once.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null){
                            adapter.onPageResume();
                        }
                    }
                }, 51);
            }
        } else {
            if (adapter != null) {
                adapter.onPagePause();
            }
        }
    }

    @Override
    public void pageResumeNeedRefresh() {
        super.pageResumeNeedRefresh();
        // Skipped until initView has created the presenter; resetting to page 1 makes the reply
        // replace the grid.
        if (presenter != null) {
            pageIndex = 1;
            presenter.getFeaturedList(pageIndex, pageSize);
        }
    }

    private void initView() {
        presenter = new FeaturedListPresenterImpl(this);
        rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        recyclerView = rootView.findViewById(R.id.rv_job);
        itemSpacing = DensityUtils.dp2px(activity, 8);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // Only FeatureJobViewHolder rows get spacing; other holder types keep the offsets left by
        // super.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                RecyclerView.ViewHolder childViewHolder = parent.getChildViewHolder(view);
                if (childViewHolder instanceof FeatureJobViewHolder) {
                    // 左列两侧都留间距，右列只留右侧间距
                    if (layoutParams.getSpanIndex() % 2 == 0) {
                        // An even span index is the left column. With 8dp spacing, the left card
                        // gets 8dp on both sides and the right card 0 left and 8 right. The outer
                        // gutters and the gap between columns are therefore all 8dp, with 8dp
                        // below each card.
                        outRect.set(itemSpacing, 0, itemSpacing, itemSpacing);
                    } else {
                        outRect.set(0, 0, itemSpacing, itemSpacing);
                    }
                }
            }
        });
        adapter = new CommonMuliteAdapter(activity);
        // The callback requests pageIndex as already advanced by the previous reply.
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                presenter.getFeaturedList(pageIndex, pageSize);
            }
        });
        recyclerView.setAdapter(adapter);
        jobListHelper = new JobListHelper(activity,adapter);
        refreshLayout = rootView.findViewById(R.id.swipe_root);
        refreshLayout.setColorSchemeResources(R.color.qts_ui_theme_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the reply replace the grid instead of appending to it.
                pageIndex = 1;//刷新需要重置页数
                presenter.getFeaturedList(pageIndex, pageSize);
            }
        });
        // 业务请求
        showProgress();
        presenter.getFeaturedList(pageIndex, pageSize);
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
        // 固定的标签跳转入口
        JumpEntity jumpEntity=new JumpEntity();
        // A fixed tag entry is built on every reply. Its image host depends on
        // AppConfig.COMPANY_ID, and its jumpKey and param carry the jump target.
        if (AppConfig.COMPANY_ID.equals("sampleapp")) {
            jumpEntity.image = "https://qiniu-image.sampleapp.example/54F3C4F4-4474-4D65-8DFB-87DE43BEB74A.png";
        } else {
            jumpEntity.image = "https://image." + AppConfig.COMPANY_ID + ".com/54F3C4F4-4474-4D65-8DFB-87DE43BEB74A.png";
        }
        jumpEntity.jumpKey = "WORK_TAG_NEW";
        jumpEntity.param = "[{\"key\":\"labelId\",\"name\":\"标签Id\",\"type\":\"String\",\"value\":\"10023\"},{\"key\":\"labelName\",\"name\":\"标签名\",\"type\":\"String\",\"value\":\"\"},{\"key\":\"jumpUserType\",\"name\":\"用户类型\",\"type\":\"String\",\"value\":\"1\"}]";
        List<JumpEntity> jumpEntityList = new ArrayList<>();
        jumpEntityList.add(jumpEntity);

        // On page 1 the fixed entry is shown even with no results; an empty later page adds
        // nothing.
        if (data == null || !CollectionUtil.isNotEmpty(data.getResults())) {
            // 无数据
            if (pageIndex == 1) {
                jobListHelper.setDatas(jumpEntityList, null);
            }
        }else{
            if (pageIndex == 1) {
                jobListHelper.setDatas(jumpEntityList, data.getResults());
            } else {
                jobListHelper.addDatas(data.getResults());
            }
        }
        // 判断接口请求结果
        if (data == null || data.isIsEnd()) {
            // A null reply counts as the last page and ends load-more. Otherwise load-more is
            // re-enabled and pageIndex moves on; for example, after page 1 it becomes 2 for the
            // next loadMore.
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
            pageIndex++;
        }
    }

    /**
     * Error codes are ignored, so the grid keeps whatever it last showed.
     */
    @Override
    public void showErrorFrag(int errFrag) {

    }
}
