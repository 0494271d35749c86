/*
 * Shows a bill statement from a fixed in-memory list: a header item with a begin and end month and
 * totals, then day summaries, each followed by its income and expenditure entries. initData fills
 * mList before the multi-type adapter is built over it, and the adapter renders each entry by its
 * type. Tapping the header's begin or end date opens a year-month picker covering the last ten
 * years. The chosen month is written both to the tapped TextView and to the backing entity, so a
 * later rebind shows the same value. Other item taps only show a toast with the one-based
 * position.
 */
package com.wellatix.driver.ui.bill;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.bill.adapter.BillMultipleItemQuickAdapter;
import com.wellatix.driver.ui.bill.entity.BillEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillActivity extends AppCompatActivity {

    QMUILinearLayout mLayout;
    QMUITopBarLayout mTopBar;
    RecyclerView mListView;
    List<BillEntity> mList;
    BillMultipleItemQuickAdapter mBaseRecyclerAdapter;
    /**
     * Each date tap builds a new dialog and stores it here, so only the latest one is referenced.
     */
    TimePickerDialog mDialogYearMonthDay;
    /**
     * 87600 hours is 3650 days, so leap days are not counted. The L suffix makes the product a
     * long, since 87600*60*60*1000 = 315,360,000,000 is far above the int range.
     */
    long tenYears = 87600L * 60 * 60 * 1000;//10年的毫秒数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        mTopBar = findViewById(R.id.topbar);
        initTopBar();

        mLayout = findViewById(R.id.layout);
        int radius = QMUIDisplayHelper.dp2px(this, 6);
        mLayout.setRadius(radius, 3);

        mListView = findViewById(R.id.listview);
        // This must run before the adapter is built, because the adapter is constructed over
        // mList.
        initData();
        mBaseRecyclerAdapter = new BillMultipleItemQuickAdapter(mList);
        mBaseRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // position is zero-based, so tapping the first row shows "Item click 1".
                Toast.makeText(BillActivity.this, "Item click " + (position + 1), Toast.LENGTH_SHORT).show();
            }
        });
        // The child-click listener below fires only for the ids registered here; in convert these
        // ids are filled only for header items.
        mBaseRecyclerAdapter.addChildClickViewIds(R.id.begin_date, R.id.end_date);
        mBaseRecyclerAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // view is the tapped date TextView and position is its row; the picker callback
                // captures both.
                if (view.getId() == R.id.begin_date) {
                    mDialogYearMonthDay = new TimePickerDialog.Builder()
                            .setCallBack(new OnDateSetListener() {
                                @Override
                                public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                    ((TextView) view).setText(getDateToString(millseconds));
                                    mList.get(position).setDateBegin(getDateToString(millseconds));
                                }
                            }).setCancelStringId("取消")
                            .setSureStringId("确定")
                            .setTitleStringId("选择开始日期")
                            .setYearText("年")
                            .setMonthText("月")
                            .setCyclic(false)
                            .setMinMillseconds(System.currentTimeMillis() - tenYears)
                            .setMaxMillseconds(System.currentTimeMillis())
                            .setThemeColor(getResources().getColor(R.color.main_color_blue))
                            .setType(Type.YEAR_MONTH)
                            .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                            .setWheelItemTextSize(12)
                            .build();
                    mDialogYearMonthDay.show(getSupportFragmentManager(), "all");
                } else if (view.getId() == R.id.end_date) {
                    mDialogYearMonthDay = new TimePickerDialog.Builder()
                            .setCallBack(new OnDateSetListener() {
                                @Override
                                public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                    ((TextView) view).setText(getDateToString(millseconds));
                                    // This follows the same flow as the begin-date branch but
                                    // stores the value in the end field of the tapped entity.
                                    mList.get(position).setDateEnd(getDateToString(millseconds));
                                }
                            }).setCancelStringId("取消")
                            .setSureStringId("确定")
                            .setTitleStringId("选择结束日期")
                            .setYearText("年")
                            .setMonthText("月")
                            .setCyclic(false)
                            .setMinMillseconds(System.currentTimeMillis() - tenYears)
                            .setMaxMillseconds(System.currentTimeMillis())
                            .setThemeColor(getResources().getColor(R.color.main_color_blue))
                            .setType(Type.YEAR_MONTH)
                            .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                            .setWheelItemTextSize(12)
                            .build();
                    mDialogYearMonthDay.show(getSupportFragmentManager(), "all");
                }
            }
        });

        mListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Overridden so that each row fills the list width and wraps its content height.
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        mListView.setAdapter(mBaseRecyclerAdapter);
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("账单明细");
    }

    /**
     * Formats epoch milliseconds as year-month in the device's default time zone; for example, a
     * time in mid-March 2023 gives "2023-03". A new formatter is created on each call.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
        return sf.format(d);
    }

    /**
     * Entries are added in display order and the adapter renders them as listed, so each day-total
     * row appears above the entries added after it.
     */
    public void initData() {
        mList = new ArrayList<>();
        // Header amounts are stored and shown as the given strings; the balance is not computed
        // from income and expenditure here.
        BillEntity entity = new BillEntity(BillMultipleItemQuickAdapter.HEADER_VIEW);
        entity.setDateBegin("2023-01");
        entity.setDateEnd("2023-03");
        entity.setIncome("12358.00");
        entity.setExpenditure("22879.00");
        entity.setBalance("8500.00");
        mList.add(entity);

        entity = new BillEntity(BillMultipleItemQuickAdapter.DAY_TOTAL_VIEW);
        entity.setDate("02-12 周日");
        entity.setIncome("4050");
        entity.setExpenditure("1200");
        mList.add(entity);
        entity = new BillEntity(BillMultipleItemQuickAdapter.EXPENDITURE_VIEW);
        entity.setDate("2023年2月12日");
        entity.setExpenditure("1200");
        mList.add(entity);
        entity = new BillEntity(BillMultipleItemQuickAdapter.INCOME_VIEW);
        entity.setDate("2023年2月12日");
        entity.setIncome("2650");
        mList.add(entity);
        entity = new BillEntity(BillMultipleItemQuickAdapter.INCOME_VIEW);
        entity.setDate("2023年2月12日");
        entity.setIncome("1500");
        mList.add(entity);

        // Day totals are stored as given rather than summed; for this day, 2500 + 2350 = 4850 and
        // 4000 + 4680 = 8680 match the entries below.
        entity = new BillEntity(BillMultipleItemQuickAdapter.DAY_TOTAL_VIEW);
        entity.setDate("03-13 周一");
        entity.setIncome("8680");
        entity.setExpenditure("4850");
        mList.add(entity);
        entity = new BillEntity(BillMultipleItemQuickAdapter.EXPENDITURE_VIEW);
        entity.setDate("2023年3月13日");
        entity.setExpenditure("2500");
        mList.add(entity);
        entity = new BillEntity(BillMultipleItemQuickAdapter.INCOME_VIEW);
        entity.setDate("2023年3月12日");
        entity.setIncome("4000");
        mList.add(entity);
        entity = new BillEntity(BillMultipleItemQuickAdapter.EXPENDITURE_VIEW);
        entity.setDate("2023年3月13日");
        entity.setExpenditure("2350");
        mList.add(entity);
        entity = new BillEntity(BillMultipleItemQuickAdapter.INCOME_VIEW);
        entity.setDate("2023年3月12日");
        entity.setIncome("4680");
        mList.add(entity);
    }
}
