/*
 * Binds a list of GoodsEntity rows to a given layout, putting each item's company name into
 * text_Unit_Name.
 */
package com.wellatix.driver.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.entity.GoodsEntity;

import java.util.List;

public class BaseRecyclerAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {

    public BaseRecyclerAdapter(int layoutResId, List<GoodsEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        // BaseQuickAdapter calls convert once for each visible row. The layout passed to the
        // constructor must contain text_Unit_Name.
        helper.setText(R.id.text_Unit_Name, item.getCompanyName());
    }
}
