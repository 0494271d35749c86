/*
 * Binds BankEntity rows for the bank search list: convert writes each bank's name into the row's
 * text view, and onBindViewHolder stripes the rows by position.
 */
package com.wellatix.driver.ui.bankaccount.banklist.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.bankaccount.banklist.entity.BankEntity;

import java.util.List;

public class BanksAdapter extends BaseQuickAdapter<BankEntity, BaseViewHolder> {

    public BanksAdapter(int layoutResId, List<BankEntity> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        // super runs first so convert fills in the text. The background is set afterwards, so
        // positions 0, 2, 4 get the blue item color and 1, 3, 5 get white.
        super.onBindViewHolder(holder,position);
        if(position%2==0){
            holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.item_color_blue));
        }
        else
        {
            holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BankEntity entity) {
        if(entity==null){
            return;
        }

        // A null name is shown as empty text rather than passed to the view.
        holder.setText(R.id.text, entity.getName()==null?"":entity.getName());
    }
}
