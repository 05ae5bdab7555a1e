package core.lib.base.mvp;

import android.app.Activity;

import io.reactivex.ObservableTransformer;

/** The view side of an MVP pair; P is its presenter's interface. */
public interface BaseView<P> {
  void setPresenter(P presenter);

  Activity getViewActivity();

  /** Ends a stream when the view is destroyed. */
  <T> ObservableTransformer<T, T> bindToLifecycle();

  void showProgress();

  void hideProgress();
}
