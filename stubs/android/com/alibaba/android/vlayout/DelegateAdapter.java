// Stand-in for the vlayout library (not served): joins sub-adapters one after another in one
// RecyclerView, in the order they were added, each with its own LayoutHelper.
package com.alibaba.android.vlayout;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /** A sub-adapter: a plain RecyclerView adapter that says how its rows are laid out. */
  public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract LayoutHelper onCreateLayoutHelper();
  }

  private final List<Adapter> adapters = new ArrayList<>();
  private final List<LayoutHelper> helpers = new ArrayList<>();
  /** Global view types: one per sub-adapter class and its own type, kept across clear(). */
  private final List<Object[]> types = new ArrayList<>();
  private final boolean hasConsistItemType;
  // Every change in a sub-adapter is passed on here as a full data-set change, whereas vlayout's
  // DelegateAdapter passes each range change on at its position shifted by the sub-adapter's
  // start.
  private final RecyclerView.AdapterDataObserver forward = new RecyclerView.AdapterDataObserver() {
    @Override
    public void onChanged() {
      notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
      notifyDataSetChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      notifyDataSetChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      notifyDataSetChanged();
    }
  };

  public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
    this.hasConsistItemType = hasConsistItemType;
    // Rows are sized here by a GridLayoutManager.SpanSizeLookup giving each row SPANS divided by
    // its helper's span count, whereas vlayout lays rows out through the layout helpers it hands
    // to VirtualLayoutManager.
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        int index = adapterIndex(position);
        if (index < 0) {
          return VirtualLayoutManager.SPANS;
        }
        return VirtualLayoutManager.SPANS / Math.max(1, helpers.get(index).getSpanCount());
      }
    });
  }

  public void addAdapter(Adapter adapter) {
    adapters.add(adapter);
    helpers.add(adapter.onCreateLayoutHelper());
    adapter.registerAdapterDataObserver(forward);
  }

  public void clear() {
    for (Adapter adapter : adapters) {
      adapter.unregisterAdapterDataObserver(forward);
    }
    adapters.clear();
    helpers.clear();
  }

  public int getAdaptersCount() {
    return adapters.size();
  }

  @Override
  public int getItemCount() {
    int count = 0;
    for (Adapter adapter : adapters) {
      count += adapter.getItemCount();
    }
    return count;
  }

  private int adapterIndex(int position) {
    for (int i = 0; i < adapters.size(); i++) {
      int count = adapters.get(i).getItemCount();
      if (position < count) {
        return i;
      }
      position -= count;
    }
    return -1;
  }

  private int localPosition(int position) {
    for (Adapter adapter : adapters) {
      int count = adapter.getItemCount();
      if (position < count) {
        return position;
      }
      position -= count;
    }
    return -1;
  }

  @Override
  public int getItemViewType(int position) {
    Adapter adapter = adapters.get(adapterIndex(position));
    int subType = adapter.getItemViewType(localPosition(position));
    if (hasConsistItemType) {
      return subType;
    }
    for (int i = 0; i < types.size(); i++) {
      Object[] known = types.get(i);
      if (known[0] == adapter.getClass() && (Integer) known[1] == subType) {
        return i;
      }
    }
    types.add(new Object[] {adapter.getClass(), subType});
    return types.size() - 1;
  }

  /** The current sub-adapter that makes holders of this global type, and its own type. */
  private Object[] typeOf(int viewType) {
    if (hasConsistItemType) {
      for (Adapter adapter : adapters) {
        for (int p = 0; p < adapter.getItemCount(); p++) {
          if (adapter.getItemViewType(p) == viewType) {
            return new Object[] {adapter, viewType};
          }
        }
      }
      return null;
    }
    Object[] known = viewType < types.size() ? types.get(viewType) : null;
    if (known == null) {
      return null;
    }
    for (Adapter adapter : adapters) {
      if (adapter.getClass() == known[0]) {
        return new Object[] {adapter, known[1]};
      }
    }
    return null;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    Object[] known = typeOf(viewType);
    return ((Adapter) known[0]).onCreateViewHolder(parent, (Integer) known[1]);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    adapters.get(adapterIndex(position)).onBindViewHolder(holder, localPosition(position));
  }

  private Adapter ownerOf(RecyclerView.ViewHolder holder) {
    Object[] known = typeOf(holder.getItemViewType());
    return known == null ? null : (Adapter) known[0];
  }

  @Override
  public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    Adapter owner = ownerOf(holder);
    if (owner != null) {
      owner.onViewAttachedToWindow(holder);
    }
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    Adapter owner = ownerOf(holder);
    if (owner != null) {
      owner.onViewDetachedFromWindow(holder);
    }
  }
}
