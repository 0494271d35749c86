/*
 * Shows a grid of vehicle-type buttons in a bottom sheet and paints exactly one of them as
 * selected. convert() writes each entry's name into the button, and onBindViewHolder then applies
 * the blue or grey colours according to mCheckedIndex. That index counts data entries only, so the
 * header row is skipped and, when a header exists, positions are shifted back by one.
 */
package com.wellatix.driver.dialog;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.utils.L;

import java.util.List;

public class BottomListSheetAdapter extends BaseQuickAdapter<CarTypeEntity, BaseViewHolder> {
    /**
     * Index into the data list, not the adapter position; -1 means no button is highlighted.
     */
    private int mCheckedIndex = -1; // 默认不选中

    public BottomListSheetAdapter(int layoutResId, List<CarTypeEntity> data) {
        super(layoutResId, data);
    }

    /**
     * Rebinds every row rather than one item, so the previously highlighted button is repainted
     * grey in the same pass.
     */
    public void setCheckedIndex(int index) {
        mCheckedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // super binds first, which runs convert() and sets the text; the colours below are applied
        // afterwards so they are not overwritten.
        super.onBindViewHolder(holder, position);

        L.d("BottomListSheetAdapter onBindViewHolder", "position:" + position + "," +
                "ItemViewType:" + holder.getItemViewType());
        // Header rows carry no data entry and are left uncoloured.
        if (holder.getItemViewType() == HEADER_VIEW) {
            return;
        }

        // Turns the adapter position into a data index. For example, with a header, position 3
        // becomes data index 2.
        int pos = position;
        if (hasHeaderLayout()) {
            pos = pos - 1;
        }

        if (mCheckedIndex > -1 && pos == mCheckedIndex) {
            holder.setTextColor(R.id.button, getContext().getResources().getColor(R.color.text_color_blue));
            holder.setBackgroundColor(R.id.button, getContext().getResources().getColor(R.color.bg_color_blue));
        } else {
            holder.setTextColor(R.id.button, getContext().getResources().getColor(R.color.text_color_grey));
            holder.setBackgroundColor(R.id.button, getContext().getResources().getColor(R.color.bg_color_grey));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CarTypeEntity item) {
        helper.setText(R.id.button, item.getName());
    }
}
