/*
 * Binds each OrderEntity to one row of a paged list: the order number, date, load and unload
 * addresses, amount, bank and card fields are copied into the row's text views, and the row's
 * checkbox mirrors the entity's checked flag. A null field is shown as empty text, so a recycled
 * row never keeps an earlier item's value. Implementing LoadMoreModule lets the BaseQuickAdapter
 * library attach its load-more footer to this adapter.
 */
package com.wellatix.driver.ui.orderwithdraw.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.home.entity.OrderEntity;

import java.util.List;

public class WithdrawListAdapter extends BaseQuickAdapter<OrderEntity, BaseViewHolder> implements LoadMoreModule {
  public WithdrawListAdapter(int layoutResId, List<OrderEntity> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder holder, OrderEntity orderEntity) {
    holder.setText(R.id.text_Order_Num, orderEntity.getOrderNum() == null ? "" : orderEntity.getOrderNum());
    holder.setText(R.id.text_Add_Date, orderEntity.getAddDate() == null ? "" : orderEntity.getAddDate());
    holder.setText(R.id.text_Load_Address, orderEntity.getLoadAddress() == null ? "" : orderEntity.getLoadAddress());
    holder.setText(R.id.text_UnLoad_Address, orderEntity.getUnLoadAddress() == null ? "" : orderEntity.getUnLoadAddress());
    holder.setText(R.id.text_JsMny, orderEntity.getJsMny() == null ? "" : orderEntity.getJsMny());
    holder.setText(R.id.text_Card_Bank, orderEntity.getCardBank() == null ? "" : orderEntity.getCardBank());
    holder.setText(R.id.text_Card_Num, orderEntity.getCardNum() == null ? "" : orderEntity.getCardNum());
    // The holder name is wrapped in parentheses; a null holder still shows the empty pair "()".
    holder.setText(R.id.text_Card_Holder, orderEntity.getCardHolder() == null ? "()" : ("(" + orderEntity.getCardHolder() + ")"));
    // The truck number sits inside 【】 brackets, which stay visible even when the number is null.
    holder.setText(R.id.text_Truck_Num, orderEntity.getTruckNum() == null ? "【】" : ("【" + orderEntity.getTruckNum() + "】"));

    CheckBox checkBox = holder.getView(R.id.checkbox);

    // Set on every bind, because a recycled row's checkbox would otherwise keep the previous
    // item's state.
    checkBox.setChecked(orderEntity.isChecked());
  }
}
