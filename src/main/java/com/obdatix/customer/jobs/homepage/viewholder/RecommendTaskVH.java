/*
 * Binds one WorkEntity into a ranked list row: title, salary, a rank badge for the first three
 * positions, a fixed text ending in the 1-based rank, and an optional tag strip. The holder looks
 * up its four views once in the constructor, and render fills them again on every bind.
 */
package com.obdatix.customer.jobs.homepage.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.commonwidget.tag.TagSingleLayout;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.R;

import app.work.apply.CollectionUtil;
import app.work.apply.DensityUtils;

public class RecommendTaskVH extends RecyclerView.ViewHolder {


    public TextView titleView;
    public TextView contentView;
    public TextView priceView;
    public TagSingleLayout tagLayout;

    public RecommendTaskVH(View itemView) {
        super(itemView);
        titleView =  itemView.findViewById(R.id.title);
        contentView = itemView.findViewById(R.id.content);
        priceView = itemView.findViewById(R.id.price);
        tagLayout = itemView.findViewById(R.id.tmlTags);
    }


    /**
     * Does nothing when item is null, so the views keep whatever the previous bind put in them.
     */
    public void render(WorkEntity item, int position) {

        if(item != null){
            titleView.setText(item.getTitle());
            priceView.setText(item.getSalary());

            // Positions past 2 leave drawable null, and the setCompoundDrawables call below then
            // clears any badge left on a recycled row.
            Drawable drawable = null;
            if(position == 0){
                drawable = ContextCompat.getDrawable(itemView.getContext(),R.drawable.numb_one);
            }else if(position == 1){
                drawable = ContextCompat.getDrawable(itemView.getContext(),R.drawable.numb_tow);
            }else if(position == 2){
                drawable = ContextCompat.getDrawable(itemView.getContext(),R.drawable.numb_three);
            }
            // setCompoundDrawables draws nothing without bounds, so the intrinsic size is applied
            // first.
            if(drawable!= null)
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            contentView.setCompoundDrawables(drawable,null,null,null);
            contentView.setCompoundDrawablePadding(DensityUtils.dp2px(itemView.getContext(),4));

            // The rank is 1-based: position 0 shows 1 and position 4 shows 5.
            contentView.setText("提现金额top"+(position+1));

            //标签
            if (CollectionUtil.isNotEmpty(item.labels)) {
                // The strip is hidden when labels are empty rather than left as it is, so a
                // recycled row does not show another item's tags.
                tagLayout.setVisibility(View.VISIBLE);
                tagLayout.setTagDatas(item.labels);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        }

    }

}
