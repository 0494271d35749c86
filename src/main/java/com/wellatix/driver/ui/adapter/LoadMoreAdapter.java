/*
 * Same row binding as BaseRecyclerAdapter, showing each GoodsEntity's company name in
 * text_Unit_Name, but the adapter also supports load-more paging.
 */
package com.wellatix.driver.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.entity.GoodsEntity;

import java.util.List;

/**
 * Implementing LoadMoreModule is what makes BaseQuickAdapter give this adapter its load-more
 * footer and callbacks.
 */
public class LoadMoreAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> implements LoadMoreModule {

    public LoadMoreAdapter(int layoutResId, List<GoodsEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        helper.setText(R.id.text_Unit_Name, item.getCompanyName());
    }

}
