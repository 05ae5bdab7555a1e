/*
 * Shows one row kind in a RecyclerView by building each row's holder reflectively from a holder
 * class given at construction. The rows' data lives in the adapter's own list, filled by setDatas.
 * Each new holder gets the callback registered at that moment. The adapter also tracks which
 * holders are attached to the window, so that onPageResume can reach only the rows currently on
 * screen.
 */
package com.obdatix.common.commonadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of rows of one kind: each row is drawn by a holder of the given class (a
 * {@link CommonMuliteAdapter.ItemHolder} with a (Context, ViewGroup) constructor), which gets the
 * page's callback registered with {@link #registerHolderCallBack}.
 */
public class CommonSimpleAdapter<T> extends RecyclerView.Adapter<CommonMuliteAdapter.ItemHolder<T>> {
  private final Class<? extends RecyclerView.ViewHolder> holderClass;
  private final Context context;
  private final List<T> datas = new ArrayList<>();
  /**
   * Holds holders between onViewAttachedToWindow and onViewDetachedFromWindow, so it is the set
   * that onPageResume walks.
   */
  private final Set<CommonMuliteAdapter.ItemHolder<T>> attached = new HashSet<>();
  private Object holderCallBack;

  public CommonSimpleAdapter(Class<? extends RecyclerView.ViewHolder> holderClass, Context context) {
    this.holderClass = holderClass;
    this.context = context;
  }

  /**
   * Only holders made after this call receive the new callback, because onCreateViewHolder hands
   * the callback over once; register before the list first lays out.
   */
  public void registerHolderCallBack(Object holderCallBack) {
    this.holderCallBack = holderCallBack;
  }

  public void setDatas(List<T> list) {
    // Copies into the adapter's own list instead of keeping the caller's list; a null list leaves
    // the adapter empty.
    datas.clear();
    if (list != null) {
      datas.addAll(list);
    }
    notifyDataSetChanged();
  }

  /** The page came back: the rows on show report themselves again. */
  public void onPageResume() {
    for (CommonMuliteAdapter.ItemHolder<T> holder : attached) {
      holder.onPageResume();
    }
  }

  @Override
  public int getItemCount() {
    return datas.size();
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  public CommonMuliteAdapter.ItemHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    CommonMuliteAdapter.ItemHolder<T> holder;
    try {
      // getConstructor finds only a public (Context, ViewGroup) constructor, and the holder class
      // must also be an ItemHolder or the cast fails when the holder is used.
      holder = (CommonMuliteAdapter.ItemHolder<T>) holderClass.getConstructor(Context.class, ViewGroup.class).newInstance(context, parent);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot make " + holderClass.getName(), e);
    }
    holder.setHolderCallBack(holderCallBack);
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull CommonMuliteAdapter.ItemHolder<T> holder, int position) {
    holder.onBind(datas.get(position), position);
  }

  @Override
  public void onViewAttachedToWindow(@NonNull CommonMuliteAdapter.ItemHolder<T> holder) {
    super.onViewAttachedToWindow(holder);
    attached.add(holder);
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull CommonMuliteAdapter.ItemHolder<T> holder) {
    super.onViewDetachedFromWindow(holder);
    attached.remove(holder);
  }
}
