/*
 * Binds one JumpEntity to a card: title, pay and tag text, a rounded picture, and a tap that hands
 * the same entity to RouteJumper.jump. Views are looked up once in the constructor and reused on
 * each bind.
 */
package com.galrarel.customer.featured.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrarel.customer.featured.R;
import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.route.entity.JumpEntity;

import app.base.image.ImageLoaderHolder;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.work.apply.DensityUtils;

/** A featured card: picture, title, pay and tag; a tap opens what the card points at. */
public class FeatureJobViewHolder extends CommonMuliteAdapter.ItemHolder<JumpEntity> {
  private final ImageView image;
  private final TextView title;
  private final TextView salary;
  private final TextView tag;

  public FeatureJobViewHolder(ViewGroup parent) {
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_job_card, parent, false));
    image = itemView.findViewById(R.id.iv_image);
    title = itemView.findViewById(R.id.tv_title);
    salary = itemView.findViewById(R.id.tv_salary);
    tag = itemView.findViewById(R.id.tv_tag);
  }

  @Override
  public void onBind(JumpEntity data, int position) {
    title.setText(data.title);
    salary.setText(data.salaryDesc);
    tag.setText(data.tagDesc);
    // A null or empty tag hides the view with GONE, so it takes no space.
    tag.setVisibility(data.tagDesc == null || data.tagDesc.isEmpty() ? View.GONE : View.VISIBLE);
    // The 6 dp corner radius is converted to pixels for the screen's density before the loader
    // uses it.
    ImageLoaderHolder.getLoader().displayRoundCornersImage(image, data.image, DensityUtils.dp2px(itemView.getContext(), 6), 0);
    // The listener is set on every bind, so a reused card opens the entry it now shows.
    itemView.setOnClickListener(v -> RouteJumper.jump(v.getContext(), data));
  }
}
