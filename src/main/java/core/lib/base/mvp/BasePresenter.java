package core.lib.base.mvp;

import com.obdatix.disciplehttp.response.BaseResponse;

/** A presenter bound to its view: creating it installs it as the view's presenter. */
public abstract class BasePresenter<V extends BaseView> implements BaseJobPresenter {
  protected V mView;

  @SuppressWarnings("unchecked")
  public BasePresenter(V view) {
    this.mView = view;
    view.setPresenter(this);
  }

  @Override
  public void task() {}

  @Override
  public void onDestroy() {
    mView = null;
  }

  /** The data of a successful reply, cast to what the caller expects; null otherwise. */
  @SuppressWarnings("unchecked")
  public static <T> T getRespCast(BaseResponse<?> response) {
    if (response == null || !Boolean.TRUE.equals(response.getSuccess())) {
      return null;
    }
    return (T) response.getData();
  }
}
