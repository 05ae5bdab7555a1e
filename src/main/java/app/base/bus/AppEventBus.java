package app.base.bus;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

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

  /**
   * The kept event of the type (if any) followed by the ones posted later, until the owner's
   * lifecycle reaches the given event.
   */
  public <T> Observable<T> toObservableSticky(LifecycleOwner owner, Class<T> type, Lifecycle.Event until) {
    Object kept;
    synchronized (sticky) {
      kept = sticky.get(type);
    }
    Observable<T> later = bus.ofType(type);
    Observable<T> events = kept == null ? later : later.startWith(type.cast(kept));
    return events.takeUntil(untilEvent(owner, until));
  }

  public void removeStickyEvent(Class<?> type) {
    synchronized (sticky) {
      sticky.remove(type);
    }
  }

  private static Observable<Object> untilEvent(LifecycleOwner owner, Lifecycle.Event until) {
    PublishSubject<Object> reached = PublishSubject.create();
    owner.getLifecycle().addObserver(new LifecycleEventObserver() {
      @Override
      public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == until || event == Lifecycle.Event.ON_DESTROY) {
          source.getLifecycle().removeObserver(this);
        }
        if (event == until) {
          reached.onNext(event);
        }
      }
    });
    return reached;
  }
}
