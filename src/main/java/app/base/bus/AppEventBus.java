package app.base.bus;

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
}
