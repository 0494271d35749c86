/*
 * Binds each ContractEntity to one row of a load-more list, writing its text fields into the row
 * layout and turning the sender's phone number into a tap target. The RxPermissions helper is
 * built when the adapter is attached to its RecyclerView, and the click listeners set in convert
 * read it later, so attachment must come before any row is tapped. The isRecommend flag is fixed
 * at construction and, when true, hides the contact block in every bound row. Each item's fee flag
 * decides whether the fee layout is shown or masked.
 */
package com.wellatix.driver.ui.home.adapter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.home.entity.ContractEntity;
import com.wellatix.driver.utils.CommonUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Implementing LoadMoreModule lets BaseQuickAdapter attach its load-more footer and paging
 * callbacks to this adapter.
 */
public class ContractLoadMoreAdapter extends BaseQuickAdapter<ContractEntity, BaseViewHolder> implements LoadMoreModule {
    /**
     * Stays null until onAttachedToRecyclerView runs; each phone click listener reads it only at
     * click time.
     */
    private RxPermissions rxPermissions;
    private boolean isRecommend;

    public ContractLoadMoreAdapter(int layoutResId, @Nullable List<ContractEntity> data, boolean isRecommend) {
        super(layoutResId, data);
        this.isRecommend = isRecommend;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull @NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires the adapter's context to be a FragmentActivity; any other Context
        // throws ClassCastException on attach.
        rxPermissions = new RxPermissions((FragmentActivity) getContext());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContractEntity item) {
        if (isRecommend){
            // 推荐货源列表隐藏联系人信息
            helper.getView(R.id.layout_Person).setVisibility(View.GONE);
        }

        // Each null text field is written as an empty string, so a recycled row never keeps the
        // previous item's text.
        helper.setText(R.id.text_Unit_Name, item.getUnit_Name() == null ? "" : item.getUnit_Name());
        helper.setText(R.id.text_Load_Address, item.getLoad_Address() == null ? "" : item.getLoad_Address());
        helper.setText(R.id.text_UnLoad_Address, item.getUnLoad_Address() == null ? "" : item.getUnLoad_Address());
        helper.setText(R.id.text_Line_Name, item.getLine_Name() == null ? "" : item.getLine_Name());
        helper.setText(R.id.text_Goods_Type, item.getGoods_Type() == null ? "" : item.getGoods_Type());
        // A missing start or end date becomes a single space, so both null gives " 至 " and only a
        // start of "A" gives "A至 ".
        helper.setText(R.id.text_loadDate, (item.getLoad_Date_Start() == null ? " " : item.getLoad_Date_Start()) + "至"
                + (item.getLoad_Date_End() == null ? " " : item.getLoad_Date_End()));
        // Only a non-null sender name goes through CommonUtils.desensitizeName; null shows as
        // empty.
        helper.setText(R.id.text_Person_Send, item.getPerson_Send() == null ? "" : CommonUtils.desensitizeName(item.getPerson_Send()) );
        String personSendPhone = item.getPerson_Send_Phone() ;

        // Rows are recycled, so both branches reset the listener: a non-null phone gets a new
        // listener that captures this item's number, and a null phone clears it.
        if (personSendPhone != null) {
            helper.setText(R.id.text_Person_Send_Phone, "");
            helper.setText(R.id.text_Person_Send_Phone, personSendPhone);
            helper.getView(R.id.text_Person_Send_Phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The permission request runs on every tap, and the dial Intent is built only
                    // after it is granted; a phone of "123" gives the data URI tel:123, started
                    // from the adapter's context.
                    rxPermissions
                            .request(Manifest.permission.CALL_PHONE)

                            .subscribe(granted -> {
                                if (granted) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + personSendPhone));
                                    getContext().startActivity(intent);
                                } else {
                                    // A denied permission only shows a toast, and no dial screen
                                    // opens.
                                    ToastUtils.toast("请允许电话权限");
                                }

                            });

                }
            });

        } else {
            helper.setText(R.id.text_Person_Send_Phone, "");
            // Clearing the listener stops a recycled view from dialling the number of an item
            // bound to it earlier.
            helper.getView(R.id.text_Person_Send_Phone).setOnClickListener(null);
        }
        helper.setText(R.id.text_Person_Receive, item.getPerson_Receive() == null ? "" :  CommonUtils.desensitizeName(item.getPerson_Receive()));
        helper.setText(R.id.text_Person_Receive_Phone, item.getPerson_Receive_Phone() == null ? "" : item.getPerson_Receive_Phone());
        // LineFeeShow equal to 1 masks the fee text and hides its whole layout; any other value,
        // including the default 0, shows it.
        if (item.getLineFeeShow() == 1) {
            helper.setText(R.id.text_Truck_Fee, "**");
            helper.getView(R.id.rl_fee_layout).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.rl_fee_layout).setVisibility(View.VISIBLE);
            // A null fee still shows the currency sign alone, and "120" becomes "¥120".
            helper.setText(R.id.text_Truck_Fee, item.getTruck_Fee() == null ? "¥" : ("¥" + item.getTruck_Fee()));

        }
    }
}
