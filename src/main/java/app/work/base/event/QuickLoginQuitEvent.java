package app.work.base.event;

/** Posted each time the one-click login page quits. */
public class QuickLoginQuitEvent {
}
