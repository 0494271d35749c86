/*
 * Binds order entities to list rows, one call to convert per visible row, and implements the
 * library's LoadMoreModule so the list can be extended page by page. Each null text field is shown
 * as an empty string, or as empty brackets where the field is wrapped in brackets.
 */
package com.wellatix.driver.ui.bill2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.home.entity.OrderEntity;

import java.util.List;

public class BillListAdapter extends BaseQuickAdapter<OrderEntity, BaseViewHolder> implements LoadMoreModule {

    public BillListAdapter(int layoutResId, List<OrderEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrderEntity orderEntity) {
        baseViewHolder.setText(R.id.text_Order_Num, orderEntity.getOrderNum() == null ? "" : orderEntity.getOrderNum());
        baseViewHolder.setText(R.id.text_Add_Date, orderEntity.getAddDate() == null ? "" : orderEntity.getAddDate());
        baseViewHolder.setText(R.id.text_Load_Address, orderEntity.getLoadAddress() == null ? "" : orderEntity.getLoadAddress());
        baseViewHolder.setText(R.id.text_UnLoad_Address, orderEntity.getUnLoadAddress() == null ? "" : orderEntity.getUnLoadAddress());
        // If the settled amount is null, only the fuel-fee bracket is shown. Otherwise the amount
        // is followed by an "already received" bracket and then the fuel bracket. For example, an
        // amount of "100" with a null fuel fee gives "100【已到账】【油费】".
        baseViewHolder.setText(R.id.text_JsMny, orderEntity.getJsMny() == null ? "【油费"+(orderEntity.getOilMny() == null ? "" : orderEntity.getOilMny())+"】":
                orderEntity.getJsMny()+"【已到账】【油费"+(orderEntity.getOilMny() == null ? "" : orderEntity.getOilMny())+"】");
        baseViewHolder.setText(R.id.text_Card_Bank, orderEntity.getCardBank() == null ? "" : orderEntity.getCardBank());
        baseViewHolder.setText(R.id.text_Card_Num, orderEntity.getCardNum() == null ? "" : orderEntity.getCardNum());
        // The holder is wrapped in parentheses, so a null holder shows as "()".
        baseViewHolder.setText(R.id.text_Card_Holder, orderEntity.getCardHolder() == null ? "()" : "("+orderEntity.getCardHolder()+")");
        baseViewHolder.setText(R.id.text_Truck_Num, orderEntity.getTruckNum() == null ? "【】" : "【"+orderEntity.getTruckNum()+"】");


    }
}
