package com.wellatix.driver.ui.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史下拉列表，每行一条"装货地-卸货地"。
 */
public class HistoryAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String> mDataList = new ArrayList<>();

    public HistoryAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<String> dataList) {
        mDataList = dataList;
    }

    public List<String> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mDataList.get(position));
        return convertView;
    }
}
