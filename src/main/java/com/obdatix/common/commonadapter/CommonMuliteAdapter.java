package com.obdatix.common.commonadapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.base.common.adapter.listener.LoadMoreListener;

/**
 * A list of rows of several kinds, each kind drawn by the holder registered for its type, with a
 * load-more footer: after {@link #loadMoreComplete()} the footer coming into view asks the
 * {@link LoadMoreListener} for the next page; after {@link #loadMoreEnd()} it says there is no more.
 */
public class CommonMuliteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final int TYPE_FOOTER = Integer.MIN_VALUE;
  private static final int TYPE_EMPTY = Integer.MIN_VALUE + 1;
  private static final int STATE_NONE = 0;
  private static final int STATE_READY = 1;
  private static final int STATE_LOADING = 2;
  private static final int STATE_END = 3;

  /** Makes the holder of one row type. */
  public interface HolderCreator {
    ItemHolder<?> create(ViewGroup parent);
  }

  /** Draws one kind of row. */
  public abstract static class ItemHolder<T> extends RecyclerView.ViewHolder {
    /** What the page offers this kind of row (registered with registerHolderCallBack). */
    protected Object holderCallBack;

    public ItemHolder(View itemView) {
      super(itemView);
    }

    public void setHolderCallBack(Object holderCallBack) {
      this.holderCallBack = holderCallBack;
    }

    public abstract void onBind(T data, int position);

    /** Whether the row takes the whole width of a grid. */
    public boolean isFullSpan() {
      return false;
    }

    public void onPageResume() {}

    public void onPagePause() {}
  }

  /** One row: its type and its data. */
  public static class Item {
    public final int type;
    public final Object data;

    public Item(int type, Object data) {
      this.type = type;
      this.data = data;
    }
  }

  private final Activity activity;
  private final SparseArray<HolderCreator> creators = new SparseArray<>();
  private final SparseArray<Object> holderCallBacks = new SparseArray<>();
  private final List<Item> items = new ArrayList<>();
  private final Set<ItemHolder<?>> attached = new HashSet<>();
  private LoadMoreListener loadMoreListener;
  private int loadState = STATE_NONE;
  private int emptyLayout;

  public CommonMuliteAdapter(Activity activity) {
    this.activity = activity;
  }

  public Activity getActivity() {
    return activity;
  }

  public void registerItemHolder(int type, HolderCreator creator) {
    creators.put(type, creator);
  }

  /** What the page offers the holders of one row type (their callback). */
  public void registerHolderCallBack(int type, Object callBack) {
    holderCallBacks.put(type, callBack);
  }

  public Object getHolderCallBack(int type) {
    return holderCallBacks.get(type);
  }

  /** Takes one row out of the list. */
  public void remove(int position) {
    if (position >= 0 && position < items.size()) {
      items.remove(position);
      if (items.isEmpty()) {
        notifyDataSetChanged();
      } else {
        notifyItemRemoved(position);
      }
    }
  }

  /** The number of rows, not counting the load-more footer. */
  public int getDataCount() {
    return items.size();
  }

  public void setLoadMoreListener(LoadMoreListener listener) {
    this.loadMoreListener = listener;
  }

  /** The layout shown as the only row while the list has no rows. */
  public void setEmptyView(int layout) {
    emptyLayout = layout;
    notifyDataSetChanged();
  }

  public void setDatas(List<Item> rows) {
    items.clear();
    items.addAll(rows);
    notifyDataSetChanged();
  }

  public void addDatas(List<Item> rows) {
    int start = items.size();
    items.addAll(rows);
    if (start == 0) {
      notifyDataSetChanged();
    } else {
      notifyItemRangeInserted(start, rows.size());
    }
  }

  public List<Item> getDatas() {
    return items;
  }

  /** The page asked for arrived and more may follow. */
  public void loadMoreComplete() {
    setLoadState(STATE_READY);
  }

  /** The last page arrived. */
  public void loadMoreEnd() {
    setLoadState(STATE_END);
  }

  private void setLoadState(int state) {
    boolean hadFooter = hasFooter();
    loadState = state;
    if (hadFooter && hasFooter()) {
      notifyItemChanged(items.size());
    } else if (hasFooter()) {
      notifyItemInserted(items.size());
    }
  }

  private boolean hasFooter() {
    return loadState != STATE_NONE && !items.isEmpty();
  }

  public void onPageResume() {
    for (ItemHolder<?> holder : attached) {
      holder.onPageResume();
    }
  }

  public void onPagePause() {
    for (ItemHolder<?> holder : attached) {
      holder.onPagePause();
    }
  }

  @Override
  public int getItemCount() {
    if (items.isEmpty() && emptyLayout != 0) {
      return 1;
    }
    return items.size() + (hasFooter() ? 1 : 0);
  }

  @Override
  public int getItemViewType(int position) {
    if (items.isEmpty() && emptyLayout != 0) {
      return TYPE_EMPTY;
    }
    return position == items.size() ? TYPE_FOOTER : items.get(position).type;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == TYPE_EMPTY) {
      return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(emptyLayout, parent, false)) {};
    }
    if (viewType == TYPE_FOOTER) {
      TextView footer = new TextView(parent.getContext());
      footer.setGravity(Gravity.CENTER);
      int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
      footer.setPadding(0, padding, 0, padding);
      footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      return new RecyclerView.ViewHolder(footer) {};
    }
    ItemHolder<?> holder = creators.get(viewType).create(parent);
    holder.setHolderCallBack(holderCallBacks.get(viewType));
    return holder;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ItemHolder) {
      ((ItemHolder<Object>) holder).onBind(items.get(position).data, position);
      return;
    }
    if (holder.getItemViewType() == TYPE_EMPTY) {
      return;
    }
    TextView footer = (TextView) holder.itemView;
    footer.setText(loadState == STATE_END ? "没有更多了" : "加载中...");
    if (loadState == STATE_READY && loadMoreListener != null) {
      loadState = STATE_LOADING;
      footer.post(() -> loadMoreListener.loadMore());
    }
  }

  @Override
  public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
    boolean fullSpan = !(holder instanceof ItemHolder) || ((ItemHolder<?>) holder).isFullSpan();
    if (fullSpan && params instanceof StaggeredGridLayoutManager.LayoutParams) {
      ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
    }
    if (holder instanceof ItemHolder) {
      attached.add((ItemHolder<?>) holder);
    }
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    attached.remove(holder);
  }
}
