package app.base.common.adapter.listener;

/** Asked for the next page when a list's load-more footer comes into view. */
public interface LoadMoreListener {
  void loadMore();
}
