/*
 * Binds OilPayData payment records into load-more list rows. Each row shows the station name,
 * creation time and paid amount. Null fields are shown as empty text.
 */
package com.wellatix.driver.ui.oil.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.http.entity.OilPayData;

import java.util.List;

public class OrderLoadMoreAdapter extends BaseQuickAdapter<OilPayData, BaseViewHolder> implements LoadMoreModule {


	public OrderLoadMoreAdapter(int layoutResId, @Nullable List<OilPayData> data) {
		super(layoutResId, data);
	}


	@Override
	protected void convert(BaseViewHolder baseViewHolder, OilPayData entity) {
		//判断数据是否为空
		if(entity == null){
			return;
		}

		baseViewHolder.setText(R.id.tv_station_name, entity.getStationName()== null ? "" : entity.getStationName());
		baseViewHolder.setText(R.id.tv_create_time, entity.getCreateTime()== null ? "" : entity.getCreateTime());
		// A non-null amount is prefixed with a minus sign, so 200 is shown as "-200".
		baseViewHolder.setText(R.id.tv_pay_amount, entity.getPayAmount() != null ? "-" + entity.getPayAmount() : "");

	}
}
