/*
 * Builds the content of a bottom sheet: a five-column grid of sixteen fixed vehicle types under a
 * header holding confirm and cancel buttons. The selection lives both in this builder's
 * mCheckedIndex and in the adapter, and item clicks update both. setCheckedName and
 * setCheckedIndex must be called before the sheet content is created, because onCreateContentView
 * reads them once to choose the first highlight. On confirm, the chosen name is placed in the
 * clicked view's tag, the sheet is dismissed, and then the caller's listener runs.
 */
package com.wellatix.driver.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetBaseBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetRootLayout;
import com.wellatix.driver.R;

import java.util.ArrayList;
import java.util.List;

public class BottomListSheetBuilder2 extends QMUIBottomSheetBaseBuilder<BottomListSheetBuilder2> {
    private List<CarTypeEntity> mData;
    private OnSheetItemClickListener mOnSheetItemClickListener;
    private View.OnClickListener mCancelClickListener;
    private View.OnClickListener mConfimClickListener;
    /**
     * Index into mData of the current choice; it starts at 0 when nothing sets it.
     */
    private int mCheckedIndex;
    /**
     * Name to preselect; it is matched against entry names when the content is built.
     */
    private String mCheckedName;

    public BottomListSheetBuilder2(Context context) {
        super(context);
    }

    public void setCheckedIndex(int index) {
        mCheckedIndex = index;
    }

    public void setCheckedName(String name) {
        mCheckedName = name;
    }

    @Override
    protected View onCreateContentView(final QMUIBottomSheet dialog, final QMUIBottomSheetRootLayout rootLayout, final Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The list is rebuilt each time content is created, so indices always refer to this fixed
        // order.
        mData = new ArrayList<>();
        mData.add(new CarTypeEntity("平板", "1"));
        mData.add(new CarTypeEntity("高栏", "2"));
        mData.add(new CarTypeEntity("厢式", "3"));
        mData.add(new CarTypeEntity("集装箱", "4"));
        mData.add(new CarTypeEntity("自卸", "5"));
        mData.add(new CarTypeEntity("冷藏", "6"));
        mData.add(new CarTypeEntity("保温", "7"));
        mData.add(new CarTypeEntity("高低板", "8"));
        mData.add(new CarTypeEntity("面包车", "9"));
        mData.add(new CarTypeEntity("棉被车", "10"));
        mData.add(new CarTypeEntity("爬梯车", "11"));
        mData.add(new CarTypeEntity("飞翼车", "12"));
        mData.add(new CarTypeEntity("依维柯", "13"));
        mData.add(new CarTypeEntity("微型面包", "14"));
        mData.add(new CarTypeEntity("槽罐", "15"));
        mData.add(new CarTypeEntity("半挂牵引车", "16"));
        // Each entry's getName() is the text shown on its button and the value that name matching
        // and the listeners use.
        final BottomListSheetAdapter adapter = new BottomListSheetAdapter(R.layout.item_button_layout, mData);

        View headerView = LayoutInflater.from(context).inflate(R.layout.cartype_dialog_header_view_layout, rootLayout, false);

        TextView buttonConfirm = headerView.findViewById(R.id.confirm_button);
        if (buttonConfirm != null) {
            // The caller's confirm listener can read the chosen name from v.getTag(), because it
            // is set before that listener is invoked.
            buttonConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView)v).setTag(mData.get(mCheckedIndex).getName());
                    if(dialog.isShowing()) dialog.dismiss();
                    if (mConfimClickListener != null) {
                        mConfimClickListener.onClick(v);
                    }
                }
            });
        }

        TextView buttonCancel = headerView.findViewById(R.id.cancel_button);
        if (buttonCancel != null) {
            // Cancel only dismisses the sheet and forwards the click; it leaves the selection
            // unchanged.
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog.isShowing()) dialog.dismiss();
                    if (mCancelClickListener != null) {
                        mCancelClickListener.onClick(v);
                    }
                }
            });
        }

        // 单击事件监听
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter1, View view, int position) {
                // Shows a one-based number, so position 0 appears as "Item click 1".
                Toast.makeText(context, "Item click " + (position + 1), Toast.LENGTH_SHORT).show();
                // Stores the index here so that confirm reads the same entry the adapter
                // highlights.
                mCheckedIndex = position;
                adapter.setCheckedIndex(position);
                if (mOnSheetItemClickListener != null) {
                    // Passes the entry name as the tag argument along with the sheet, so the
                    // caller can dismiss it or keep it open.
                    mOnSheetItemClickListener.onClick(dialog, view, position, mData.get(position).getName());
                }
            }
        });

        // The header is added as the first header view, which is why the adapter subtracts one
        // from its positions.
        adapter.addHeaderView(headerView, 0);

        // The last entry whose name equals mCheckedName wins. For example, "冷藏" gives index 5. If
        // no name matches, including when mCheckedName is null, the earlier mCheckedIndex is kept.
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(mData.get(i).getName(), mCheckedName)) {
                mCheckedIndex = i;
            }
        }

        adapter.setCheckedIndex(mCheckedIndex);

        // Five columns for sixteen entries give three full rows plus one row holding a single
        // button.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Children created without their own layout params fill the cell width and wrap
                // their height.
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        recyclerView.setAdapter(adapter);
        // Adds 4dp of padding on the left, right and bottom, and none on top.
        rootLayout.setPadding(QMUIDisplayHelper.dp2px(context, 4), 0,
                QMUIDisplayHelper.dp2px(context, 4), QMUIDisplayHelper.dp2px(context, 4));
        return recyclerView;
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        mCancelClickListener = listener;
    }

    public void setOnConfimlClickListener(View.OnClickListener listener) {
        mConfimClickListener = listener;
    }

    public void setOnItemClickListener(OnSheetItemClickListener listener) {
        mOnSheetItemClickListener = listener;
    }

    /**
     * The position passed in is the one the adapter's item click reports, and tag is that entry's
     * name.
     */
    public interface OnSheetItemClickListener {
        void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag);
    }
}
