/*
 * Binds each MessageEntity to one row of the given layout. It copies the count, icon resource,
 * title, detail text and date into the views with the matching ids, so the layout must contain all
 * five ids.
 */
package com.wellatix.driver.ui.message.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.message.entity.MessageEntity;

import java.util.List;

public class MessageRecyclerAdapter extends BaseQuickAdapter<MessageEntity, BaseViewHolder> {
    public MessageRecyclerAdapter(int layoutResId, @Nullable List<MessageEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageEntity item) {
        helper.setText(R.id.count, item.getCount());
        helper.setImageResource(R.id.icon, item.getImageRes());
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.detailText, item.getDetailText());
        helper.setText(R.id.date, item.getDate());
    }
}
