/*
 * Shows city names as a four-column grid of buttons and lets the user pick one. The names come
 * from the activity-scoped MyViewModel. Each emission of getCityList() is turned into plain
 * strings, a fresh adapter is built and the selection index is cleared. A tap sends the button's
 * text to viewModel.setCity, paints that button blue and greys out the earlier choice, so at most
 * one row looks selected. An attach listener repaints rows as they scroll into view, which keeps
 * their colours in step with mLastPosition.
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

public class CityFragment extends Fragment {

    private final String TAG = CityFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private RegionGridAdapter mRegionGridAdapter;
    private MyViewModel viewModel;
    private List<String> mData;
    /**
     * Adapter position of the row shown as selected, or -1 when nothing is chosen yet or a new
     * list has just arrived.
     */
    private int mLastPosition = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_city, container, false);
        mRecyclerView = view.findViewById(R.id.rv_region);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each row that comes on screen takes its colours from mLastPosition, so recycled views
        // do not keep the look of the row they showed before.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
                QMUIRoundButton btn = child.findViewById(R.id.bt_region);
                if (btn == null) {
                    return;
                }
                // getChildAdapterPosition gives -1 for a view that has no adapter position. That
                // can never equal a non-negative mLastPosition, so such a view is drawn grey.
                boolean selected = mLastPosition >= 0 && mRecyclerView.getChildAdapterPosition(child) == mLastPosition;
                btn.setBackgroundColor(ContextCompat.getColor(getContext(), selected ? R.color.bg_color_blue : R.color.bill_bg_cologrey));
                btn.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.text_color_blue : R.color.text_light_gray));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View child) {
            }
        });
        //创建ViewModelProvider
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        // The provider is keyed to the activity, so every fragment in that activity that asks for
        // MyViewModel gets the same instance and shares its lists and selections.
        viewModel = provider.get(MyViewModel.class);
        //订阅数据变更
        viewModel.getCityList().observe(getViewLifecycleOwner(), datas -> {
            mData = convertListToStringList(datas);
            initAdapter();
            // Positions from the old list mean nothing in the new one. Resetting to -1 means the
            // next tap has no earlier row to grey out.
            mLastPosition = -1;
        });
    }

    private void initAdapter() {
        mRegionGridAdapter = new RegionGridAdapter(R.layout.item_grid_region, mData);
        // Four buttons per row; for example, 10 cities fill rows of 4, 4 and 2.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.setAdapter(mRegionGridAdapter);

        // Only registered child ids reach the child-click listener below, so taps on bt_region are
        // delivered there.
        mRegionGridAdapter.addChildClickViewIds(R.id.bt_region);//添加子控件点击
        // 设置子控件点击监听
        mRegionGridAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The id check keeps the QMUIRoundButton cast from running on any other child
                // view.
                if (view.getId() == R.id.bt_region) {
                    QMUIRoundButton button = (QMUIRoundButton) view;
                    viewModel.setCity(button.getText().toString());

                    button.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_blue));
                    button.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_blue));

                    // Skipped on the first tap, when mLastPosition is -1, and when the same button
                    // is tapped again, so a re-tap leaves it blue.
                    if (mLastPosition >= 0 && mLastPosition != position) {
                        QMUIRoundButton lastBtn = (QMUIRoundButton) adapter.getViewByPosition(mLastPosition, R.id.bt_region);
                        // getViewByPosition gives null for rows not currently bound; those rows
                        // are reset when they come back on screen.
                        if (lastBtn != null) {
                            lastBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bill_bg_cologrey));
                            lastBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_gray));
                        }
                    }
                    // Stored after the old row is reset, because the check above needs the
                    // previous value.
                    mLastPosition = position;
                }
            }
        });
    }

    // 方法：将List<RegionBean.CityList>转换为List<String>
    public List<String> convertListToStringList(List<RegionBean.CityList> cityListList) {
        List<String> stringList = new ArrayList<>();
        for (RegionBean.CityList cityList : cityListList) {
            stringList.add(cityList.getName());
        }
        return stringList;
    }
}
