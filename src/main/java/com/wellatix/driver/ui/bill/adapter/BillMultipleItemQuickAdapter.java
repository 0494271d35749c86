/*
 * Maps each BillEntity's item type to one of four row layouts and fills that layout's text views.
 * The type constants are also used by callers when they create entities, so a type used there
 * needs a layout registered here and a case in convert.
 */
package com.wellatix.driver.ui.bill.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.bill.entity.BillEntity;

import java.util.List;

public class BillMultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<BillEntity, BaseViewHolder> {

    /**
     * These are the type keys registered with addItemType; an entity whose type is not one of them
     * has no layout registered here.
     */
    public static final int HEADER_VIEW = 1;
    public static final int DAY_TOTAL_VIEW = 2;
    public static final int INCOME_VIEW = 3;
    public static final int EXPENDITURE_VIEW = 4;

    public BillMultipleItemQuickAdapter(@Nullable List<BillEntity> data) {
        super(data);
        addItemType(HEADER_VIEW, R.layout.item_bill_header_layout);
        addItemType(DAY_TOTAL_VIEW, R.layout.item_bill_dayheader_layout);
        addItemType(INCOME_VIEW, R.layout.item_bill_income_layout);
        addItemType(EXPENDITURE_VIEW, R.layout.item_bill_expenditure_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BillEntity item) {
        // The holder's view type is the entity's item type, so the case chosen matches the layout
        // inflated for it; a type not listed binds nothing.
        switch (helper.getItemViewType()) {
            case HEADER_VIEW:
                helper.setText(R.id.begin_date, item.getDateBegin());
                helper.setText(R.id.end_date, item.getDateEnd());
                // Signs are added here, so stored amounts stay unsigned: an expenditure of
                // "22879.00" shows as "-22879.00".
                helper.setText(R.id.expenditure, "-" + item.getExpenditure());
                helper.setText(R.id.income, "+" + item.getIncome());
                helper.setText(R.id.balance, item.getBalance());
                break;
            case DAY_TOTAL_VIEW:
                helper.setText(R.id.date, item.getDate());
                // Day totals are shown without a sign prefix, unlike the header and the single
                // entries.
                helper.setText(R.id.income, item.getIncome());
                helper.setText(R.id.expenditure, item.getExpenditure());
                break;
            case INCOME_VIEW:
                helper.setText(R.id.income, "+" + item.getIncome());
                helper.setText(R.id.date, item.getDate());
                break;
            case EXPENDITURE_VIEW:
                helper.setText(R.id.expenditure, "-" + item.getExpenditure());
                helper.setText(R.id.date, item.getDate());
                break;
        }
    }
}
