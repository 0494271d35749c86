/*
 * Shows fuel grade options (OilNoData) as a single-choice radio list. It tracks the selected row
 * index, the last checked button and the selected item's dict value. getSelectedOilNo returns "1"
 * until a row is tapped, or until a row is bound while matching a preset selectedPosition.
 */
package com.wellatix.driver.ui.oil.adapter;

import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.http.entity.OilNoData;

import java.util.List;

public class OilNoRecyclerAdapter extends BaseQuickAdapter<OilNoData, BaseViewHolder> {
	private int selectedPosition = -1;
	/**
	 * This is the value getSelectedOilNo returns before any row has been selected.
	 */
	private String selectedOilNo = "1";
	private RadioButton lastChecked;
	private OilOnCheckedListener listener;


	public OilNoRecyclerAdapter(int layoutResId, @Nullable List<OilNoData> data) {
		super(layoutResId, data);
	}

	public void setOilCheckedListener(OilOnCheckedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void convert(BaseViewHolder baseViewHolder, OilNoData entity) {
		RadioButton radioButton = baseViewHolder.getView(R.id.rb_oil_no);
		radioButton.setText(entity.getDictLabel());
		int position = getItemPosition(entity);
		if(selectedPosition == position){
			radioButton.setChecked(true);
			lastChecked = radioButton;
			// Binding the selected row also updates selectedOilNo, so after setSelectedPosition
			// and a rebind the getter reflects that row without a tap.
			selectedOilNo = entity.getDictValue();
		}else{
			radioButton.setChecked(false);
		}

		// This handler is reattached on each bind with this row's entity and index. The previous
		// button is unchecked directly, and notifyDataSetChanged schedules a rebind of every row
		// so the checked state follows selectedPosition.
		radioButton.setOnClickListener(view -> {
			if(lastChecked != null){
				lastChecked.setChecked(false);
			}

			radioButton.setChecked(true);
			selectedPosition = position;
			lastChecked = radioButton;
			notifyDataSetChanged();
			// The value is set from the tapped entity before the listener runs, so the listener
			// and getSelectedOilNo agree.
			selectedOilNo = entity.getDictValue();


			if(listener != null){
				listener.onOilNoChecked(selectedOilNo);
			}
		});

	}

	/**
	 * This does not refresh the list, so bound rows change only when they are bound again.
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}

	public String getSelectedOilNo() {
		return selectedOilNo;
	}

	public interface OilOnCheckedListener{
		void onOilNoChecked(String oilNo);
	}
}
