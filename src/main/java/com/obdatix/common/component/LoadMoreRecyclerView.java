package com.obdatix.common.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that asks for its next page when it is scrolled to its last item, while load-more is on.
 * It asks once per page: the owner's next {@link #setLoadMore} call ends the wait.
 */
public class LoadMoreRecyclerView extends RecyclerView {
  public interface OnLoadMoreListener {
    void onLoadMore();
  }

  private boolean loadMore;
  private boolean loading;
  private OnLoadMoreListener onLoadMoreListener;

  public LoadMoreRecyclerView(@NonNull Context context) {
    this(context, null);
  }

  public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  /** Whether more pages may follow; also ends the wait for the page asked for. */
  public void setLoadMore(boolean loadMore) {
    this.loadMore = loadMore;
    this.loading = false;
  }

  public void setOnLoadMoreListener(OnLoadMoreListener listener) {
    this.onLoadMoreListener = listener;
  }

  public void notifyDataSetChanged() {
    if (getAdapter() != null) {
      getAdapter().notifyDataSetChanged();
    }
  }

  public void notifyItemRangeInserted(int positionStart, int itemCount) {
    if (getAdapter() != null) {
      getAdapter().notifyItemRangeInserted(positionStart, itemCount);
    }
  }

  @Override
  public void onScrolled(int dx, int dy) {
    super.onScrolled(dx, dy);
    if (!loadMore || loading || onLoadMoreListener == null || getAdapter() == null
        || !(getLayoutManager() instanceof LinearLayoutManager)) {
      return;
    }
    int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
    if (last != NO_POSITION && last >= getAdapter().getItemCount() - 1) {
      loading = true;
      onLoadMoreListener.onLoadMore();
    }
  }
}
