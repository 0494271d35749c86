/*
 * Binds OilData items into load-more list rows. It reads the distance, station name and address
 * from the item's nested gas station object. It also fills three price fields: the saving per
 * litre, the member price and the struck-through station price. Each field is left empty when a
 * needed value is null.
 */
package com.wellatix.driver.ui.oil.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.http.entity.OilData;

import java.util.List;

public class OilLoadMoreAdapter extends BaseQuickAdapter<OilData, BaseViewHolder> implements LoadMoreModule {


	public OilLoadMoreAdapter(int layoutResId, @Nullable List<OilData> data) {
		super(layoutResId, data);
	}


	@Override
	protected void convert(BaseViewHolder baseViewHolder, OilData entity) {
		//判断数据是否为空
		if(entity == null){
			return;
		}
		// setFlags replaces all paint flags, so the gas price and discount texts show only
		// strike-through and anti-aliasing.
		TextView tv_gas_price = baseViewHolder.getView(R.id.tv_gas_price);
		tv_gas_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		TextView tv_discounts = baseViewHolder.getView(R.id.tv_discounts);
		tv_discounts.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

		LinearLayout linearLayout = baseViewHolder.getView(R.id.layout_distance);

		QMUIRoundButton roundButton = baseViewHolder.getView(R.id.bt_distance);
		View view = baseViewHolder.getView(R.id.head_bg);

		// Even indexes from the data list get the first header colour and odd indexes get the
		// second.
		int position = getItemPosition(entity);
		if(position%2 == 0){
			view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line_item_color_unload));
		}else {
			view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_color_blue));
		}

		if(entity.getGasStation().getDistance() != null){
			linearLayout.setVisibility(View.VISIBLE);
			// The distance is divided by 1000 and formatted to two decimals with the default
			// locale, so 2345 gives "2.35km" and 800 gives "0.80km".
			roundButton.setText(String.format("%skm", String.format("%.2f", entity.getGasStation().getDistance().doubleValue() / 1000.0)));
		}else {
			linearLayout.setVisibility(View.GONE);
		}

		// The saving is the station price minus the member price, rounded to two decimals by the
		// format. For example, 7.50 and 6.80 give "省0.70/L". The text is empty when either price
		// is missing.
		baseViewHolder.setText(R.id.tv_discounts, entity.getGasPrice() == null || entity.getMbrPrice() == null ? "" : String.format("省%.2f/L", entity.getGasPrice().doubleValue() - entity.getMbrPrice().doubleValue()));
		// Concatenating with "" renders the value's own text form, so no decimal formatting is
		// applied here.
		baseViewHolder.setText(R.id.tv_mbr_price, entity.getMbrPrice()== null ? "" : entity.getMbrPrice() + "");
		baseViewHolder.setText(R.id.tv_gas_price, entity.getGasPrice()== null ? "" : "油站价¥" + entity.getGasPrice());
		baseViewHolder.setText(R.id.tv_station_name, entity.getGasStation().getStationName() == null ? "" : entity.getGasStation().getStationName());
		baseViewHolder.setText(R.id.tv_addr, entity.getGasStation().getAddr() != null ? entity.getGasStation().getAddr() : "");

	}
}
