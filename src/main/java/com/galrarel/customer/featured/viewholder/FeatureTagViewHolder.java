/*
 * Binds one JumpEntity to a single picture with square corners; a tap passes the entity to
 * RouteJumper.jump.
 */
package com.galrarel.customer.featured.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galrarel.customer.featured.R;
import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.route.entity.JumpEntity;

import app.base.image.ImageLoaderHolder;
import app.client.framework.route.navigation.jump.RouteJumper;

/** A full-width entry picture above the cards; a tap opens what it points at. */
public class FeatureTagViewHolder extends CommonMuliteAdapter.ItemHolder<JumpEntity> {
  private final ImageView image;

  public FeatureTagViewHolder(ViewGroup parent) {
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_tag_entry, parent, false));
    image = itemView.findViewById(R.id.iv_tag_entry);
  }

  /**
   * Returning true makes CommonMuliteAdapter mark the row full span when it attaches inside a
   * staggered grid.
   */
  @Override
  public boolean isFullSpan() {
    return true;
  }

  @Override
  public void onBind(JumpEntity data, int position) {
    // A radius of 0 keeps the corners square.
    ImageLoaderHolder.getLoader().displayRoundCornersImage(image, data.image, 0, 0);
    // The listener is set again on each bind, so a reused row jumps to its current entity.
    itemView.setOnClickListener(v -> RouteJumper.jump(v.getContext(), data));
  }
}
