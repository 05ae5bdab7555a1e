package core.lib.base.mvp;

/** The presenter side of an MVP pair. */
public interface BaseJobPresenter {
  /** The first load of the view's data. */
  void task();

  /** The view is gone: no callback reaches it any more. */
  void onDestroy();
}
