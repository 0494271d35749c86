/*
 * Binds each LineEntity to a list row, showing its load and unload addresses and making two round
 * buttons dim while pressed.
 */
package com.wellatix.driver.ui.home.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.home.entity.LineEntity;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * LoadMoreModule gives this adapter BaseQuickAdapter's paging footer support.
 */
public class LineRecyclerAdapter extends BaseQuickAdapter<LineEntity, BaseViewHolder> implements LoadMoreModule {
    public LineRecyclerAdapter(int layoutResId, @Nullable List<LineEntity> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(@NonNull @NotNull BaseViewHolder helper, LineEntity item) {
        // A null item returns before any view is touched, leaving a recycled row as it was last
        // bound.
        if (item == null){
            return;
        }
        ((QMUIRoundButton)helper.getView(R.id.btn_scxl)).setChangeAlphaWhenPress(true);
        ((QMUIRoundButton)helper.getView(R.id.btn_xlhy)).setChangeAlphaWhenPress(true);
        // Null addresses are written as empty strings so a recycled row does not keep stale text.
        helper.setText(R.id.text_Load_Address, item.getLoad_Address() == null ? "" : item.getLoad_Address());
        helper.setText(R.id.text_Unload_Address, item.getUnload_Address() == null ? "" : item.getUnload_Address());
    }
}
