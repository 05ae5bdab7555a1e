package app.base.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** The app's event bus: one shared instance. */
public class AppEventBus {
  private static final AppEventBus INSTANCE = new AppEventBus();
  private final Subject<Object> bus = PublishSubject.create().toSerialized();

  public static AppEventBus getInstance() {
    return INSTANCE;
  }

  public void post(Object event) {
    bus.onNext(event);
  }

  /** The events of the given kinds posted from now on; owner is the listening page. */
  public Observable<Object> toObservable(Object owner, Class<?>... types) {
    return bus.filter(event -> {
      for (Class<?> type : types) {
        if (type.isInstance(event)) {
          return true;
        }
      }
      return false;
    });
  }
}
