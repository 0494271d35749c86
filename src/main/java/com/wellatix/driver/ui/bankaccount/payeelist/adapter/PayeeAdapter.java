/*
 * Binds each payee row: a name and account line plus one of two round buttons. A single select
 * flag, shared by the whole list, puts every row in either delete mode or select mode.
 */
package com.wellatix.driver.ui.bankaccount.payeelist.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.bankaccount.payeelist.entity.PayeeEntity;

import java.util.List;

public class PayeeAdapter extends BaseQuickAdapter<PayeeEntity, BaseViewHolder> {
    /**
     * convert reads this for every row, so changing it only affects rows bound afterwards; visible
     * rows switch buttons only after a rebind is triggered.
     */
    protected boolean select = false;

    public PayeeAdapter(int layoutResId, @Nullable List<PayeeEntity> data) {
        super(layoutResId, data);
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    protected void convert(BaseViewHolder helper, PayeeEntity data) {
        if (data == null) return;


        QMUIRoundButton btn_del = (QMUIRoundButton) helper.getView(R.id.btn_del);
        btn_del.setChangeAlphaWhenPress(true);
        QMUIRoundButton btn_select = (QMUIRoundButton) helper.getView(R.id.btn_select);
        btn_select.setChangeAlphaWhenPress(true);

        // INVISIBLE rather than GONE keeps the hidden button's space, so a row's layout is the
        // same in both modes.
        if (isSelect()) {
            btn_del.setVisibility(View.INVISIBLE);
            btn_select.setVisibility(View.VISIBLE);
        } else {
            btn_del.setVisibility(View.VISIBLE);
            btn_select.setVisibility(View.INVISIBLE);
        }

        helper.setText(R.id.text_TypeName, data.getTypeName() == null ? "" : data.getTypeName());
        // Null parts become empty strings, so a null name with account "123" shows " : 123".
        helper.setText(R.id.text_UserAccount, (data.getUserName() == null ? "" : data.getUserName()) + " : " + (data.getUserAccount() == null ? "" : data.getUserAccount()));
    }

}
