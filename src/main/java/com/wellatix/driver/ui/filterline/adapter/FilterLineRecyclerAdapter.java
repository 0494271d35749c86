/*
 * Binds a list of LineEntity rows into a RecyclerView. Each row shows the line name in its text
 * view, and row backgrounds alternate colours by position.
 */
package com.wellatix.driver.ui.filterline.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.home.entity.LineEntity;

import java.util.List;

public class FilterLineRecyclerAdapter extends BaseQuickAdapter<LineEntity, BaseViewHolder> {

    public FilterLineRecyclerAdapter(int layoutResId, @Nullable List<LineEntity> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Even positions (0, 2, 4...) get item_color_blue and odd positions white. The colour is
        // set on every bind, so recycled views never keep the stripe of their previous position.
        if ((position % 2) == 0) {
            holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.item_color_blue));
        } else {
            holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LineEntity item) {
        if (item == null) {
            return;
        }

        // A null line name is shown as an empty string.
        holder.setText(R.id.text, item.getLine_Name() == null ? "" : item.getLine_Name());
    }
}
