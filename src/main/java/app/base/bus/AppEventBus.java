package app.base.bus;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus (one shared instance): events go to the current subscribers of their type;
 * a sticky event is also kept, per type, for those who subscribe later.
 */
public class AppEventBus {
  private static final AppEventBus INSTANCE = new AppEventBus();
  private final Subject<Object> bus = PublishSubject.create().toSerialized();
  private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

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

  /** Keeps the event as the last of its type, then posts it. */
  public void postSticky(Object event) {
    stickyEvents.put(event.getClass(), event);
    post(event);
  }

  /**
   * The kept event of the type (if any) followed by the ones posted later, until the owner's
   * lifecycle reaches the given event.
   */
  public <T> Observable<T> toObservableSticky(LifecycleOwner owner, Class<T> type, Lifecycle.Event until) {
    Observable<T> later = bus.ofType(type);
    Object sticky = stickyEvents.get(type);
    Observable<T> events = sticky == null ? later : later.startWith(type.cast(sticky));
    return events.takeUntil(untilEvent(owner, until));
  }

  public void removeStickyEvent(Class<?> type) {
    stickyEvents.remove(type);
  }

  private static Observable<Object> untilEvent(LifecycleOwner owner, Lifecycle.Event until) {
    PublishSubject<Object> reached = PublishSubject.create();
    owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
      if (event == until) {
        reached.onNext(event);
      }
    });
    return reached;
  }
}
