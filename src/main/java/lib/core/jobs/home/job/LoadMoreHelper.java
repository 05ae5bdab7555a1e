package lib.core.jobs.home.job;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to its last rows, one request at a time:
 * after a request, the next waits for {@link #initLoading()} (the page arrived) or
 * {@link #reset()} (back to page 1).
 */
public class LoadMoreHelper {
  /** Asked for the page with this number (2, 3, ...). */
  public interface LoadMoreListener {
    void onLoadMore(int curPage);
  }

  private final RecyclerView recyclerView;
  private LoadMoreListener listener;
  private boolean loadMoreAble;
  private boolean loading;
  private int curPage = 1;

  public LoadMoreHelper(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        checkLoadMore();
      }
    });
  }

  public void setLoadMoreListener(LoadMoreListener listener) {
    this.listener = listener;
  }

  public void setLoadMoreAble(boolean loadMoreAble) {
    this.loadMoreAble = loadMoreAble;
  }

  /** Back to the first page. */
  public void reset() {
    curPage = 1;
    loading = false;
  }

  /** The requested page arrived: the next one may be asked for. */
  public void initLoading() {
    loading = false;
  }

  /** Asks for the next page if the last row shows and no request is running. */
  public void checkLoadMore() {
    if (!loadMoreAble || loading || listener == null) {
      return;
    }
    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
    if (!(lm instanceof LinearLayoutManager) || recyclerView.getAdapter() == null) {
      return;
    }
    int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
    if (last >= 0 && last >= recyclerView.getAdapter().getItemCount() - 2) {
      loading = true;
      curPage++;
      listener.onLoadMore(curPage);
    }
  }
}
