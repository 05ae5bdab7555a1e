package core.lib.base.mvp;

import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.BaseObserver;

import java.util.function.Consumer;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import retrofit2.Response;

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

  /** A server call unwrapped to its reply and ended when the view goes. */
  @SuppressWarnings("unchecked")
  public <T> Observable<T> composeRequest(Observable<Response<T>> request) {
    return request.compose(new DefaultTransformer<Response<T>, T>(mView.getViewActivity()))
        .compose((ObservableTransformer<T, T>) mView.bindToLifecycle());
  }

  /** Sends the request for the view's lifetime: the reply goes to onReply; a failure is only logged. */
  public <T> void request(Observable<Response<T>> request, Consumer<T> onReply) {
    request(request, onReply, e -> {});
  }

  /** Sends the request for the view's lifetime: the reply goes to onReply; a failure is logged, then goes to onFailure. */
  public <T> void request(Observable<Response<T>> request, Consumer<T> onReply, Consumer<Throwable> onFailure) {
    composeRequest(request).subscribe(new BaseObserver<T>(mView.getViewActivity()) {
      @Override
      public void onNext(T reply) {
        onReply.accept(reply);
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        onFailure.accept(e);
      }

      @Override
      public void onComplete() {
      }
    });
  }

  /** Shows the view's progress while the request runs. */
  public <T> ObservableTransformer<T, T> loadingDialog() {
    return upstream -> upstream.doOnSubscribe(d -> mView.showProgress()).doFinally(() -> {
      if (mView != null) {
        mView.hideProgress();
      }
    });
  }
}
