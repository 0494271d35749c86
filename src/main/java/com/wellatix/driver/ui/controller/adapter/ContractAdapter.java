/*
 * Binds each ContractEntity to one list item; BaseQuickAdapter holds the layout id and list, and
 * calls convert for each item it shows. Implementing LoadMoreModule lets callers reach the
 * adapter's load-more module. Every nullable field is turned into display text with a fallback, so
 * setText never gets null.
 */
package com.wellatix.driver.ui.controller.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.home.entity.ContractEntity;

import java.util.List;

/**
 * 合同adapter
 */
public class ContractAdapter extends BaseQuickAdapter<ContractEntity, BaseViewHolder> implements LoadMoreModule {
    private RxPermissions rxPermissions;

    public ContractAdapter(int resId, List<ContractEntity> list) {
        super(resId, list);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder baseViewHolder, ContractEntity data) {
        String loadAddress = data.getLoad_Address();
        // A null address is shown as an empty string rather than being passed to setText.
        baseViewHolder.setText(R.id.text_Load_Address, loadAddress == null ? "" : data.getLoad_Address());

        String unloadAddress = data.getUnLoad_Address();
        baseViewHolder.setText(R.id.text_UnLoad_Address, unloadAddress == null ? "" : data.getUnLoad_Address());

        // A missing fee is shown as "0", not blank; a fee of 12.5 becomes "12.5" through string
        // concatenation.
        String truckFee = data.getTruck_Fee() == null ? "0" : data.getTruck_Fee() + "";
        baseViewHolder.setText(R.id.text_Truck_Fee, truckFee);

        // The km suffix is added only when a distance exists, so 30 shows as "30km" and null shows
        // nothing.
        String transportationDistance = data.getTransportationDistance() == null ? "" : data.getTransportationDistance() + "km";
        baseViewHolder.setText(R.id.tv_transportation_distance, transportationDistance);

        String lineSend = data.getLineSend() == null ? "" : data.getLineSend();
        String goodsType = data.getGoods_Type() == null ? "" : data.getGoods_Type();
        //总吨数+品名
        String descp = !TextUtils.isEmpty(lineSend) ? (lineSend + "吨 | " + goodsType) : goodsType;
        baseViewHolder.setText(R.id.tv_detail, descp);
    }
}
