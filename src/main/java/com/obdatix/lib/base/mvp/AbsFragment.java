package com.obdatix.lib.base.mvp;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import core.lib.base.mvp.BaseJobPresenter;
import core.lib.base.mvp.BaseView;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

/**
 * Base fragment of the MVP pages: holds the presenter, shows a progress spinner over the page,
 * ends bound streams when destroyed, and tells the page when it becomes visible or comes back.
 */
public abstract class AbsFragment<P> extends Fragment implements BaseView<P> {
  protected P presenter;
  private boolean fragmentVisible;
  private final PublishSubject<Object> destroyed = PublishSubject.create();
  private ProgressBar progress;
  private boolean pausedOnce;

  @Override
  public void setPresenter(P presenter) {
    this.presenter = presenter;
  }

  @Override
  public Activity getViewActivity() {
    return getActivity();
  }

  @Override
  public <T> ObservableTransformer<T, T> bindToLifecycle() {
    return upstream -> upstream.takeUntil(destroyed);
  }

  @Override
  public void showProgress() {
    Activity activity = getActivity();
    if (activity == null || progress != null) {
      return;
    }
    progress = new ProgressBar(activity);
    ViewGroup content = activity.findViewById(android.R.id.content);
    content.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }

  @Override
  public void hideProgress() {
    if (progress != null && progress.getParent() != null) {
      ((ViewGroup) progress.getParent()).removeView(progress);
    }
    progress = null;
  }

  /** The page was shown (tab selected) or hidden. */
  public void onVisibilityChanged(boolean visible) {
    fragmentVisible = visible;
  }

  /** Whether the page is on screen now. */
  public boolean isFragmentVisible() {
    return fragmentVisible;
  }

  /** The page came back after it had been left: reload what may have changed. */
  public void pageResumeNeedRefresh() {}

  /** A ViewModel shared by every page of the host activity. */
  public <T extends ViewModel> T getCommonViewModel(Class<T> type) {
    return new ViewModelProvider(requireActivity()).get(type);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (!isHidden()) {
      onVisibilityChanged(true);
      if (pausedOnce) {
        pageResumeNeedRefresh();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    pausedOnce = true;
    if (!isHidden()) {
      onVisibilityChanged(false);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    onVisibilityChanged(!hidden);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    destroyed.onNext(this);
    hideProgress();
    if (presenter instanceof BaseJobPresenter) {
      ((BaseJobPresenter) presenter).onDestroy();
    }
  }
}
