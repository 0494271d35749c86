/*
 * Binds GdOilData items into list rows for an adapter that also supports load-more paging. For
 * each row, convert strikes through two price text views, colours the header band by whether the
 * row index is even or odd, and shows a distance badge in kilometres only when a meter value
 * exists. Station name and address are filled with empty text when null, so recycled rows never
 * keep an earlier item's text.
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
import com.wellatix.driver.http.entity.GdOilData;

import java.util.List;

public class GdOilLoadMoreAdapter extends BaseQuickAdapter<GdOilData, BaseViewHolder> implements LoadMoreModule {
	public GdOilLoadMoreAdapter(int layoutResId, @Nullable List<GdOilData> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder baseViewHolder, GdOilData entity) {
		//判断数据是否为空
		if(entity == null){
			return;
		}

		TextView tv_gas_price = baseViewHolder.getView(R.id.tv_gas_price);
		// setFlags replaces the whole flag set rather than adding to it, so these two views end up
		// with only strike-through and anti-aliasing.
		tv_gas_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		TextView tv_discounts = baseViewHolder.getView(R.id.tv_discounts);
		tv_discounts.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

		LinearLayout linearLayout = baseViewHolder.getView(R.id.layout_distance);

		QMUIRoundButton roundButton = baseViewHolder.getView(R.id.bt_distance);
		View view = baseViewHolder.getView(R.id.head_bg);

		// The index comes from the adapter's data list, so rows 0, 2, 4 get the first colour and
		// rows 1, 3, 5 the second.
		int position = getItemPosition(entity);
		if(position%2 == 0){
			view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line_item_color_unload));
		}else {
			view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_color_blue));
		}

		if(entity.getMeter() != null){
			linearLayout.setVisibility(View.VISIBLE);
			// The meter value is divided by 1000 and formatted to two decimals with the default
			// locale, so 1500 becomes "1.50km".
			roundButton.setText(String.format("%skm", String.format("%.2f", entity.getMeter().doubleValue() / 1000.0)));
		}else {
			// GONE rather than INVISIBLE collapses the space, so rows without a distance are
			// shorter.
			linearLayout.setVisibility(View.GONE);
		}

		baseViewHolder.setText(R.id.tv_station_name, entity.getOilStationName()== null ? "" : entity.getOilStationName());
		baseViewHolder.setText(R.id.tv_addr, entity.getAddress()!= null ? entity.getAddress() : "");

	}
}
