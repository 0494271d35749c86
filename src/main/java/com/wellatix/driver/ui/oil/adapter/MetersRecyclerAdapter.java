/*
 * Shows MetersBean items as a single-choice list of radio buttons. The adapter keeps the selected
 * row index and the last checked button. Each tap reports the item's name and value to an optional
 * listener. setSelectedPosition presets the choice before binding.
 */
package com.wellatix.driver.ui.oil.adapter;

import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.oil.bean.MetersBean;

import java.util.List;

public class MetersRecyclerAdapter extends BaseQuickAdapter<MetersBean, BaseViewHolder> {
	/**
	 * -1 matches no row index, so no button starts checked.
	 */
	private int selectedPosition = -1;
	private RadioButton lastChecked;
	private MetersCheckedListener listener;


	public MetersRecyclerAdapter(int layoutResId, @Nullable List<MetersBean> data) {
		super(layoutResId, data);
	}

	public void setMetersCheckedListener(MetersCheckedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void convert(BaseViewHolder baseViewHolder, MetersBean entity) {
		RadioButton radioButton = baseViewHolder.getView(R.id.rb_oil_no);
		radioButton.setText(entity.getName());
		int position = getItemPosition(entity);
		if(selectedPosition == position){
			radioButton.setChecked(true);
			lastChecked = radioButton;
		}else{
			radioButton.setChecked(false);
		}

		// The click handler is reattached on every bind and captures this row's entity and index.
		// It unchecks the previous button at once, and notifyDataSetChanged then rebinds every row
		// so the checked state follows selectedPosition.
		radioButton.setOnClickListener(view -> {
			if(lastChecked != null){
				lastChecked.setChecked(false);
			}

			radioButton.setChecked(true);
			selectedPosition = position;
			lastChecked = radioButton;
			notifyDataSetChanged();

			if(listener != null){
				listener.onMetersChecked(entity.getName(), entity.getValue());
			}
		});

	}

	/**
	 * This does not refresh the list, so rows already on screen keep their state until they are
	 * bound again.
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}

	public interface MetersCheckedListener{
		void onMetersChecked(String meter, String dictValue);
	}

}
