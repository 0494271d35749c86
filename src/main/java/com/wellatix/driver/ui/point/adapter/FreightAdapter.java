/*
 * Binds each PointEntity in a list to one row layout by filling five text views with its date,
 * income, outlay, last and remark values. Implementing LoadMoreModule lets the base quick adapter
 * attach paging to this list.
 */
package com.wellatix.driver.ui.point.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.point.entity.PointEntity;

import java.util.List;

public class FreightAdapter extends BaseQuickAdapter<PointEntity,
        BaseViewHolder> implements LoadMoreModule {
    /**
     * layoutResId must contain all five text view ids that setData writes to, and data is handed
     * to the base adapter as its backing list.
     */
    public FreightAdapter(int layoutResId, List<PointEntity> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, PointEntity item) {
        this.setData(helper,item);
    }

    /**
     * Each getter is checked for null and replaced with an empty string before it reaches setText,
     * so a missing field shows as a blank cell.
     */
    private void setData(BaseViewHolder helper, PointEntity item) {
        helper.setText(R.id.text_CreateDate, item.getCreateDate() == null? "" : item.getCreateDate());
        helper.setText(R.id.text_Income, item.getIncome() == null? "" : item.getIncome());
        helper.setText(R.id.text_Outlay, item.getOutlay() == null? "" : item.getOutlay());
        helper.setText(R.id.text_Last, item.getLast() == null? "" : item.getLast());
        helper.setText(R.id.text_Remark, item.getRemark() == null? "" : item.getRemark());
    }
}
