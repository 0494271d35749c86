/*
 * Lists area names in a four-column grid and sends the tapped one to the shared view model through
 * setRegion. getAreaList() on the activity-scoped MyViewModel drives the grid. Every emission
 * replaces the names, the adapter and the selection, which goes back to -1. Selection is kept in
 * mInt index mLastPosition: the tapped button turns blue and the one at the old index turns grey
 * if it is still on screen.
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
import androidx.recyclerview.widget.GridLayoutManager;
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

public class RegionFragment extends Fragment {
    private final String TAG = RegionFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private RegionGridAdapter mRegionGridAdapter;
    private MyViewModel viewModel;
    private List<String> mData;
    /**
     * Index of the highlighted area button; -1 means no area has been tapped since the list last
     * changed.
     */
    private int mLastPosition = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region, container, false);
        mRecyclerView = view.findViewById(R.id.rv_region);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //创建ViewModelProvider
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        // Same activity-level instance the other grids use, so a value set here can be read by
        // them through MyViewModel.
        viewModel = provider.get(MyViewModel.class);
        //订阅数据变更
        viewModel.getAreaList().observe(getViewLifecycleOwner(), datas -> {
            mData = convertListToStringList(datas);
            initAdapter();
            // Reset after the new adapter is in place; an index from the previous list would grey
            // out an unrelated button.
            mLastPosition = -1;
        });
    }

    private void initAdapter() {
        mRegionGridAdapter = new RegionGridAdapter(R.layout.item_grid_region, mData);
        // Four columns per row: 7 areas, for example, give one full row of 4 and a second row of
        // 3.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.setAdapter(mRegionGridAdapter);

        // 设置子控件点击监听
        mRegionGridAdapter.addChildClickViewIds(R.id.bt_region);
        // The handler below acts only on bt_region, the one child id registered for clicks.
        mRegionGridAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.bt_region) {
                    QMUIRoundButton button = (QMUIRoundButton) view;
                    // The button's displayed text is what goes to the view model, so it must match
                    // the name taken from getName().
                    viewModel.setRegion(button.getText().toString());

                    button.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_blue));
                    button.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_blue));
                    // No earlier choice (-1) or a repeat tap on the same area means there is
                    // nothing to reset.
                    if (mLastPosition >= 0 && mLastPosition != position) {
                        QMUIRoundButton lastBtn = (QMUIRoundButton) adapter.getViewByPosition(mLastPosition, R.id.bt_region);
                        // A row scrolled off screen has no bound view here, so its colour is left
                        // as it is.
                        if (lastBtn != null) {
                            lastBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bill_bg_cologrey));
                            lastBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_gray));
                        }
                    }
                    // Saved last so the comparison above still saw the previous choice.
                    mLastPosition = position;
                }
            }
        });
    }

    // 方法：将List<AreaList>转换为List<String>
    public List<String> convertListToStringList(List<RegionBean.CityList.AreaList> areaList) {
        List<String> stringList = new ArrayList<>();
        for (RegionBean.CityList.AreaList area : areaList) {
            stringList.add(area.getName());
        }
        return stringList;
    }
}
