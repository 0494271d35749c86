/*
 * Fills a grid with plain strings, writing each string as the text of the item's bt_region view.
 */
package com.wellatix.driver.ui.filterline.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;

import java.util.List;

public class RegionGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public RegionGridAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    /**
     * Adds nothing beyond the base adapter's binding, so each cell is bound only through convert.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        holder.setText(R.id.bt_region, item);
    }
}
