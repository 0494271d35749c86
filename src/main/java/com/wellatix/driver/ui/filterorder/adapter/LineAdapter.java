/*
 * Feeds a list of strings to a spinner as one TextView per row; a null list counts as no rows and
 * a null entry shows as an empty string.
 */
package com.wellatix.driver.ui.filterorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatix.driver.R;

import java.util.List;

/**
 * @ClassName LineAdapter
 * @Description Spinner的线路选择adapter
 */
public class LineAdapter extends BaseAdapter {

    private Context mContext;

    private List<String> mSpinnerData;

    public LineAdapter(Context context, List<String> spinnerData) {
        mContext = context;
        mSpinnerData = spinnerData;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the spinner never asks getItem or getView for a
        // position.
        return mSpinnerData == null ? 0 : mSpinnerData.size();
    }

    @Override
    public String getItem(int position) {
        // Null entries become "", so getView never passes null to setText. The position must still
        // be from 0 to size minus one, or List.get throws.
        return (mSpinnerData == null || mSpinnerData.get(position) == null) ? "" : mSpinnerData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            // Inflating with a null parent returns the layout's own root, which must be a TextView
            // for the cast to work. A recycled convertView is reused instead of inflating again.
            view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.line_spinner_item, null);
        } else {
            view = (TextView) convertView;
        }
        view.setText(getItem(position));
        return view;
    }
}
