/*
 * Binds each OrderEntity to a list row: it makes the row's round buttons dim while pressed, shows
 * or hides action buttons from the item's numeric order state and contract path, and fills the
 * text fields. Visibility is recomputed on every bind, so a recycled row reflects only its current
 * item. The state label comes from OrderState.getOrderStateString, and the fee layout is hidden
 * when the item's fee flag equals 1.
 */
package com.wellatix.driver.ui.home.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.ui.home.entity.OrderState;

import java.util.List;

public class OrderLoadMoreAdapter extends BaseQuickAdapter<OrderEntity, BaseViewHolder> implements LoadMoreModule {

    public OrderLoadMoreAdapter(int layoutResId, @Nullable List<OrderEntity> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, OrderEntity item) {
        // A null item returns before any view is touched, leaving a recycled row as it was last
        // bound.
        if (item == null){
            return;
        }
        // Each button is looked up and null-checked before the press effect is enabled, so a
        // layout without that button skips it.
        QMUIRoundButton btnQr = helper.getView(R.id.btn_qr);
        if (btnQr != null) {
            btnQr.setChangeAlphaWhenPress(true);
        }
        QMUIRoundButton btnQxdd = helper.getView(R.id.btn_qxdd);
        if (btnQxdd != null) {
            btnQxdd.setChangeAlphaWhenPress(true);
        }
        QMUIRoundButton btnDdxq = helper.getView(R.id.btn_ddxq);
        if (btnDdxq != null) {
            btnDdxq.setChangeAlphaWhenPress(true);
        }
        QMUIRoundButton btnKfdh = helper.getView(R.id.btn_kfdh);
        if (btnKfdh != null) {
            btnKfdh.setChangeAlphaWhenPress(true);
        }
        QMUIRoundButton btnBxkf = helper.getView(R.id.btn_bxkf);
        if (btnBxkf != null) {
            btnBxkf.setChangeAlphaWhenPress(true);
        }
        QMUIRoundButton btnBdzp = helper.getView(R.id.btn_bdzp);
        if (btnBdzp != null) {
            btnBdzp.setChangeAlphaWhenPress(true);
        }
        QMUIRoundButton btnTs = helper.getView(R.id.btn_ts);
        if (btnTs != null) {
            btnTs.setChangeAlphaWhenPress(true);
        }
        QMUIRoundButton btnYcsb = helper.getView(R.id.btn_ycsb);
        if (btnYcsb != null) {
            btnYcsb.setChangeAlphaWhenPress(true);
        }
        QMUIRoundButton btnPj = helper.getView(R.id.btn_pj);
        if (btnPj != null) {
            btnPj.setChangeAlphaWhenPress(true);
        }
        QMUIRoundButton btnDzht = helper.getView(R.id.btn_dzht);
        if (btnDzht != null) {
            btnDzht.setChangeAlphaWhenPress(true);
        }
        // In BaseQuickAdapter, setGone(id, true) hides a view and false shows it, so the contract
        // button shows only when a contract path exists.
        if (item.getContractPath() != null) {
            helper.setGone(R.id.btn_dzht, false);
        } else {
            helper.setGone(R.id.btn_dzht, true);
        }
        // Only states 1 and 3 show btn_qr, each with its own string resource; state 2, for
        // example, hides it.
        if (item.getOrderState() == 1) {
            helper.setGone(R.id.btn_qr, false);
            helper.setText(R.id.btn_qr, getContext().getString(R.string.wdyd_item_btn_loadcar));
        } else if (item.getOrderState() == 3) {
            helper.setGone(R.id.btn_qr, false);
            helper.setText(R.id.btn_qr, getContext().getString(R.string.wdyd_item_btn_unloadcar));
        } else {
            helper.setGone(R.id.btn_qr, true);
        }
        // States 1 through 4 inclusive show btn_qxdd; state 0 or 5 hides it.
        if (item.getOrderState() >= 1 && item.getOrderState() <= 4) {
            helper.setGone(R.id.btn_qxdd, false);
        } else {
            helper.setGone(R.id.btn_qxdd, true);
        }
        // 先全部显示，再按订单状态隐藏
        btnTs.setVisibility(View.VISIBLE);
        btnYcsb.setVisibility(View.VISIBLE);
        btnPj.setVisibility(View.VISIBLE);
        btnBdzp.setVisibility(View.VISIBLE);
        // btn_ts, btn_ycsb and btn_bdzp need a state from 1 to 11, while btn_pj needs 5 to 11.
        // State 3 shows ts, ycsb and bdzp and hides pj; state 7 shows all four; state 12 hides all
        // four.
        if (item.getOrderState() >= 1 && item.getOrderState() <= 11) {
            helper.setGone(R.id.btn_ts, false);
            helper.setGone(R.id.btn_ycsb, false);
        } else {
            helper.setGone(R.id.btn_ts, true);
            helper.setGone(R.id.btn_ycsb, true);
        }
        // btn_pj's range starts at 5 rather than 1, so early states never show it.
        if (item.getOrderState() >= 5 && item.getOrderState() <= 11) {
            helper.setGone(R.id.btn_pj, false);
        } else {
            helper.setGone(R.id.btn_pj, true);
        }
        if (item.getOrderState() >= 1 && item.getOrderState() <= 11) {
            helper.setGone(R.id.btn_bdzp, false);
        } else {
            helper.setGone(R.id.btn_bdzp, true);
        }


        // Null text fields become empty strings so recycled rows never keep stale text.
        helper.setText(R.id.text_Unit_Name, item.getUnitName() == null ? "" : item.getUnitName());
        // The label for the numeric state is produced by OrderState.getOrderStateString.
        helper.setText(R.id.text_Order_State, OrderState.getOrderStateString(item.getOrderState()));
        helper.setText(R.id.text_Load_Address,  item.getLoadAddress() == null ? "" : item.getLoadAddress());
        helper.setText(R.id.text_UnLoad_Address, item.getUnLoadAddress() == null ? "" : item.getUnLoadAddress());
        helper.setText(R.id.text_Order_Num,  item.getOrderNum() == null ? "" : item.getOrderNum());
        helper.setText(R.id.text_Line_Name, item.getLineName() == null ? "" : item.getLineName());
        helper.setText(R.id.text_GoodsType, item.getGoodsType() == null ? "" : item.getGoodsType());
        helper.setText(R.id.text_Truck_Num, item.getTruckNum() == null ? "" : item.getTruckNum());
        helper.setText(R.id.text_Add_Date, item.getAddDate() == null ? "" : item.getAddDate());
        // A missing insurance fee shows as "0" rather than empty.
        helper.setText(R.id.text_insurance_fee, item.getInsuranceFee() == null ? "0" : item.getInsuranceFee());
        // A flag value of 1 masks the fee and hides its layout; any other value shows the layout
        // with the agreed price.
        if (item.getLineFeeShow() == 1) {
            helper.setText(R.id.text_Truck_Fee, "**");
            helper.getView(R.id.rl_fee_layout).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.rl_fee_layout).setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the price into its text form.
            helper.setText(R.id.text_Truck_Fee, item.getAgreePrice() + "");

        }
    }
}
