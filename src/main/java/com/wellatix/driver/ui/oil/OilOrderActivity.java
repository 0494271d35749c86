/*
 * Shows the signed-in driver's oil orders for one year and month as a paged list that can be
 * filtered to all, paid or refunded orders. A change of filter or month, a pull-to-refresh and a
 * tap on the empty or error view all go through refresh(), which cancels pending requests and
 * restarts at the first page. Scrolling to the end calls request() again for the next page. Each
 * response either fills or extends the adapter, or hands a 401 to the oil login helper. A
 * successful login comes back through onSuccess and repeats the request for the same page. The
 * page counter, filter, year and month are fields shared by all of these paths.
 */
package com.wellatix.driver.ui.oil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.OilPayData;
import com.wellatix.driver.http.entity.OilResponse;
import com.wellatix.driver.http.entity.PageInfo;
import com.wellatix.driver.ui.oil.adapter.OrderLoadMoreAdapter;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OilOrderActivity extends BaseDialogActivity implements OilLoginManage.OnLoginListener, OnDatePickedListener {

    private RecyclerView mListView;

    private List<OilPayData> mData = new ArrayList<>();

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private OrderLoadMoreAdapter mLoadMoreAdapter;

    private QMUITopBarLayout mTopBar;

    private RadioGroup mRadioGroup;

    private RadioButton mRbAll;

    private RadioButton mRbPay;

    private RadioButton mRbRefund;

    /**
     * The status sent with each request: -1 for all orders, 0 for payments and 1 for refunds, as
     * set by the radio group.
     */
    private long mCurStatus = -1;

    /**
     * The year and month sent with each request. They start at today's date and change only
     * through the date picker.
     */
    private long mCurYear, mCurMonth;

    private TextView mYearMonth, mTvTotal;

    /**
     * The page counter. Its value plus one is the page that request() asks for, and it moves on
     * only after a page with rows arrives.
     */
    private PageInfo pageInfo = new PageInfo();

    private OilLoginManage mOilLoginManage = new OilLoginManage();

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_order);

        // With no stored token, a login starts first. The refresh below still runs, with the empty
        // token.
        String token = SPUtils.getString(SPUtils.getDefaultSharedPreferences(), "login_token", "");
        if (TextUtils.isEmpty(token)) {
            mOilLoginManage.oilLogin();
        }


        // The order of these calls matters. initData writes to a view that initView looks up, and
        // the refresh layout, load-more setup and refresh() all use the adapter that initAdapter
        // creates.
        initView();
        initData();
        initTopBar();
        initAdapter();
        initRefreshLayout();
        initLoadMore();

        refresh();
    }

    @Override
    protected void onResume() {
        // The login listener is attached only while the activity is resumed, so login results call
        // onSuccess only in the foreground.
        super.onResume();
        if (mOilLoginManage != null) {
            mOilLoginManage.setOnSomeActionListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOilLoginManage != null) {
            mOilLoginManage.setOnSomeActionListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any list request still in flight, so its callbacks cannot touch the views of a
        // destroyed activity.
        mDisposables.clear();
        super.onDestroy();
    }

    @Override
    public void onSuccess() {
        // Repeats the request without resetting the page counter, so a page that met a 401 is
        // asked for again.
        request();
    }

    @Override
    public void onError() {

    }

    private void initView() {
        mListView = findViewById(R.id.listview);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mTopBar = findViewById(R.id.topbar);

        mRadioGroup = findViewById(R.id.radio_group);
        mRbAll = findViewById(R.id.rb_all);
        mRbPay = findViewById(R.id.rb_pay);
        mRbRefund = findViewById(R.id.rb_refund);
        mYearMonth = findViewById(R.id.tv_year_month);
        mTvTotal = findViewById(R.id.tv_total);

        // An unknown checked id falls back to all orders, the same as the first button. Every
        // change starts again from the first page.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.rb_all == checkedId) {
                mCurStatus = -1;
            } else if (R.id.rb_pay == checkedId) {
                mCurStatus = 0;
            } else if (R.id.rb_refund == checkedId) {
                mCurStatus = 1;
            } else {
                mCurStatus = -1;
            }

            refresh();
        });
    }

    private void initData() {
        DateEntity today = DateEntity.today();
        mCurYear = today.getYear();
        mCurMonth = today.getMonth();
        // Builds the label from year and month only, for example 2025 and 3 into "2025年3月".
        mYearMonth.setText(String.format("%d年%d月", mCurYear, mCurMonth));
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("订单");

    }

    private void initLoadMore() {
        mLoadMoreAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // Loading of the next page starts on its own when the list reaches its end, but not while
        // the first page fills less than the screen.
        mLoadMoreAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void loadMore() {
        request();
    }

    private void refresh() {
        // Load-more stays off until a page with rows arrives. Clearing the disposables drops any
        // response from the old filter or page, so it cannot mix into the new list.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        mDisposables.clear();
        pageInfo.reset();
        request();
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_blue));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initAdapter() {
        mLoadMoreAdapter = new OrderLoadMoreAdapter(R.layout.item_oil_order_layout, mData);

        mLoadMoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // getItem is cast to the adapter's row type. Rows without an order number only
                // show a toast.
                OilPayData item = (OilPayData) adapter.getItem(position);
                if (TextUtils.isEmpty(item.getOrderNo())) {
                    ToastUtils.toast("未获取到订单号");
                } else {
                    Intent intent = new Intent(OilOrderActivity.this, OrderDetailActivity.class);
                    intent.putExtra("orderNo", item.getOrderNo());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        mListView.setLayoutManager(new LinearLayoutManager(this) {

            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Each row fills the list's width and takes its content's height.
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });

        View view = getLayoutInflater().inflate(R.layout.footer_view_layout, mListView, false);
        // Inserts the footer as the first footer view.
        mLoadMoreAdapter.addFooterView(view, 0);

        mListView.setAdapter(mLoadMoreAdapter);
    }

    private void request() {
        String token = SPUtils.getString(SPUtils.getDefaultSharedPreferences(), "login_token", "");
        // The page size of 10 must match the size check in onNext, which treats a shorter page as
        // the last one.
        int page = pageInfo.getPage() + 1;
        long pagesize = 10;
        String sidx = "createTime";
        String sord = "desc";
        RetrofitManager.getInstance().getDriverService().getOilOrderList(token, page, pagesize, mCurStatus, sidx, sord, mCurYear, mCurMonth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OilResponse<OilPayData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        // mLoadingDialog comes from the base activity. onComplete or onError hides
                        // it.
                        mLoadingDialog.show();

                    }

                    @Override
                    public void onNext(OilResponse<OilPayData> result) {
                        // A 401 only starts the login. The list and page counter stay as they are
                        // until onSuccess asks again.
                        if (result.getCode() == 401) {
                            Log.d(TAG, "onNext: 登录逻辑");
                            mOilLoginManage.oilLogin();
                        } else {
                            if (result.getCode() == 200) {
                                // Only a 200 response updates the total line, and it uses the
                                // response message as the text. Rows from other codes are still
                                // handled below.
                                mTvTotal.setText(result.getMsg());
                            }

                            // On the first page null rows clear the list and empty rows replace
                            // it; both show the empty view. On a later page the shown rows stay and
                            // the footer fails or ends. Neither advances the page.
                            if (result.getRows() == null) {
                                ToastUtils.toast("获取数据失败");
                                if (pageInfo.isFirstPage()) {
                                    mData.clear();
                                    mLoadMoreAdapter.setList(mData);
                                    mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                                } else {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                                }
                            } else if (result.getRows().size() <= 0) {
                                ToastUtils.toast("没有查询到数据");
                                if (pageInfo.isFirstPage()) {
                                    // The empty list from the response becomes the adapter's list.
                                    mData = result.getRows();
                                    mLoadMoreAdapter.setList(mData);

                                    mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                                } else {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                }
                            } else {
                                // mData is rebound to this response's rows, so the size check
                                // below counts only this page.
                                mData = result.getRows();
                                mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);

                                if (pageInfo.isFirstPage()) {
                                    mLoadMoreAdapter.setList(mData);
                                } else {
                                    mLoadMoreAdapter.addData(mData);
                                }

                                // A page of, say, 7 rows ends load-more. A full page of 10 marks
                                // it complete, so the next page can be fetched.
                                if (mData.size() < 10) {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                    ToastUtils.toast("没有更多数据");
                                } else {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreComplete();
                                }
                                pageInfo.nextPage();
                                ToastUtils.toast("数据获取成功");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "sendMsg onError");
                        hideLoading();
                        // The error view replaces the empty view. Because the page counter did not
                        // advance, the next load-more or refresh asks for the same page again.
                        mLoadMoreAdapter.setEmptyView(getErrorView());
                        ToastUtils.toast("获取数据失败" + ErrorUtil.getMessage(e));
                        mSwipeRefreshLayout.setRefreshing(false);
                        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "sendMsg onComplete");
                        hideLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private View getEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.empty_view, mListView, false);
        view.setClickable(true);
        // A tap on the empty view shows the refresh spinner and reloads from the first page, the
        // same as pull-to-refresh.
        view.setOnClickListener(v -> {
            mSwipeRefreshLayout.setRefreshing(true);
            refresh();
        });
        return view;
    }

    private View getErrorView() {
        View view = getLayoutInflater().inflate(R.layout.error_view, mListView, false);
        view.setClickable(true);
        // Behaves like the empty view's tap: spinner on, then reload from the first page.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setRefreshing(true);
                refresh();
            }
        });
        return view;
    }

    @Override
    public void onDatePicked(int year, int month, int day) {
        mCurYear = year;
        mCurMonth = month;

        mYearMonth.setText(String.format("%d年%d月", mCurYear, mCurMonth));

        refresh();
    }

    /**
     * The View parameter lets this method act as a click handler. The picker reports back through
     * onDatePicked.
     */
    public void onYearMonth(View view) {
        DatePicker picker = new DatePicker(this);
        picker.setBodyWidth(240);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        // year-month mode
        wheelLayout.setDateMode(1);
        wheelLayout.setDateLabel("年", "月", "");
        // Years from 2025 to 2175 can be chosen, and the wheels start on today.
        wheelLayout.setRange(DateEntity.target(2025, 1, 1), DateEntity.target(2175, 12, 31), DateEntity.today());
        picker.setOnDatePickedListener(this);
        picker.show();
    }
}
