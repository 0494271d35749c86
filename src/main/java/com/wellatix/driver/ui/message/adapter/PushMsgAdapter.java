/*
 * Binds each push message to a row, showing sender, recipient, content and add date, and exposes a
 * load-more module that PushMsgActivity drives for paging.
 */
package com.wellatix.driver.ui.message.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.message.entity.PushMsgEntity;

import java.util.List;

/**
 * Implementing LoadMoreModule is what makes getLoadMoreModule available to the activity.
 */
public class PushMsgAdapter extends BaseQuickAdapter<PushMsgEntity, BaseViewHolder> implements LoadMoreModule {
    public PushMsgAdapter(int layoutResId, @Nullable List<PushMsgEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PushMsgEntity item) {
        // Null fields are shown as empty strings.
        helper.setText(R.id.text_FromUserName, item.getFromUserName() == null ? "" : item.getFromUserName());
        helper.setText(R.id.text_ToUserName, item.getToUserName() == null ? "" : item.getToUserName());
        helper.setText(R.id.text_Content, item.getContent() == null ? "" : item.getContent());
        helper.setText(R.id.text_Add_Date, item.getAddDate() == null ? "" : item.getAddDate());
    }
}
