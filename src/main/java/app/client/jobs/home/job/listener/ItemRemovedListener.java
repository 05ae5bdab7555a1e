package app.client.jobs.home.job.listener;

/** Told when a row (an ad) removed itself from a list. */
public interface ItemRemovedListener {
  void notifyItemRemoved(int position);
}
