/*
 * Holds an ad row's close button. render wires that button to remove the ad at the given position
 * from AdManager and then tell the listener that the item was removed.
 */
package com.obdatix.customer.jobs.job.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.customer.jobs.R;

import app.client.jobs.home.job.listener.ItemRemovedListener;
import app.core.jobs.job.home.ad.AdManager;

/** An ad row of the recommended list; without a loaded ad it removes itself. */
public class AtHomeJobAD extends RecyclerView.ViewHolder {
  private final View closeView;

  public AtHomeJobAD(Activity activity, View itemView, boolean typeB) {
    super(itemView);
    closeView = itemView.findViewById(R.id.iv_close);
  }

  public void render(int position, int screenWidthDp, AdManager adManager, ItemRemovedListener listener) {
    // The position is captured at render, and the listener is replaced on every render, so it
    // always uses the latest bound position.
    closeView.setOnClickListener(v -> {
      adManager.removeAd(position);
      listener.notifyItemRemoved(position);
    });
  }
}
