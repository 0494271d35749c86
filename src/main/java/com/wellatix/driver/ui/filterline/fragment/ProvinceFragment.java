/*
 * Shows province names as a grid of buttons and records the one the user taps. It observes
 * getDataList() on the MyViewModel shared by the activity. Each emission is reduced to names,
 * wrapped in a new RegionGridAdapter and given a cleared selection. A tap passes the button's text
 * to viewModel.setProvince, turns that button blue and turns the previously tapped one grey,
 * tracked through mLastPosition.
 */
package com.wellatix.driver.ui.filterline.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.filterline.adapter.RegionGridAdapter;
import com.wellatix.driver.ui.filterline.bean.RegionBean;
import com.wellatix.driver.viewModel.MyViewModel;

import java.util.ArrayList;
import java.util.List;

public class ProvinceFragment extends Fragment {
    private final String TAG = ProvinceFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private RegionGridAdapter mRegionGridAdapter;
    private MyViewModel viewModel;
    private List<String> mData;
    /**
     * Position of the last tapped province, or -1 after each new list arrives; it is used to find
     * the button to grey out.
     */
    private int mLastPosition = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_province, container, false);
        mRecyclerView = view.findViewById(R.id.rv_region);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //创建ViewModelProvider
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        // Created with the activity as owner, so this fragment shares one MyViewModel with its
        // sibling fragments.
        viewModel = provider.get(MyViewModel.class);
        //订阅数据变更
        viewModel.getDataList().observe(getViewLifecycleOwner(), datas -> {
            mData = convertListToStringList(datas);
            initAdapter();
            // Cleared after each rebuild because the old index may point past the end of the new
            // list or at a different province.
            mLastPosition = -1;
        });
    }

    private void initAdapter() {
        mRegionGridAdapter = new RegionGridAdapter(R.layout.item_grid_region, mData);
        // A new adapter replaces the old one on every data change, so the click listener below is
        // attached afresh each time.
        mRecyclerView.setAdapter(mRegionGridAdapter);

        // 设置子控件点击监听
        mRegionGridAdapter.addChildClickViewIds(R.id.bt_region);

        // The listener reads mLastPosition at tap time, not at setup, so it always sees the latest
        // selection.
        mRegionGridAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.bt_region) {
                    QMUIRoundButton button = (QMUIRoundButton) view;
                    viewModel.setProvince(button.getText().toString());

                    button.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_blue));
                    button.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_blue));
                    // The old button is reset only when a different position was selected before;
                    // a repeated tap on the same province changes nothing else.
                    if (mLastPosition >= 0 && mLastPosition != position) {
                        // getViewByPosition returns null when that row is not bound to a view, and
                        // the null check below then leaves it alone.
                        QMUIRoundButton lastBtn = (QMUIRoundButton) adapter.getViewByPosition(mLastPosition, R.id.bt_region);
                        if (lastBtn != null) {
                            lastBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bill_bg_cologrey));
                            lastBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_gray));
                        }
                    }
                    mLastPosition = position;
                }
            }
        });
    }

    // 方法：将List<RegionBean>转换为List<String>
    public List<String> convertListToStringList(List<RegionBean> regionList) {
        List<String> stringList = new ArrayList<>();
        for (RegionBean region : regionList) {
            stringList.add(region.getName());
        }
        return stringList;
    }
}
