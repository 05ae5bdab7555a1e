package app.base.bus;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** The app's one event bus: events posted anywhere reach every subscriber of their class. */
public class AppEventBus {
  private static final AppEventBus INSTANCE = new AppEventBus();
  private final Subject<Object> bus = PublishSubject.create().toSerialized();
  private final Map<Class<?>, Object> sticky = new HashMap<>();

  public static AppEventBus getInstance() {
    return INSTANCE;
  }

  public void post(Object event) {
    bus.onNext(event);
  }

  /** Posts the event and keeps it for subscribers that come later. */
  public void postSticky(Object event) {
    synchronized (sticky) {
      sticky.put(event.getClass(), event);
    }
    post(event);
  }

  /** The events of the given kinds posted from now on, after the sticky ones kept; owner is the listening page. */
  public Observable<Object> toObservable(Object owner, Class<?>... types) {
    java.util.List<Object> kept;
    synchronized (sticky) {
      kept = new java.util.ArrayList<>(sticky.values());
    }
    return bus.startWith(kept).filter(event -> {
      for (Class<?> type : types) {
        if (type.isInstance(event)) {
          return true;
        }
      }
      return false;
    });
  }
}
