/*
 * Shows a list of orders fetched page by page from a server query, with pull-to-refresh, automatic
 * load-more and a filter screen. Refresh and load-more both end in request, which builds a JSON
 * filter from the bill type, the stored user and the current filter fields. request then fetches
 * the page held in pageInfo on an IO thread and binds the result on the main thread. refresh
 * resets pageInfo and cancels any pending call first, and each response with rows advances the
 * page. A result from the filter screen replaces the three filter fields and triggers a refresh.
 */
package com.wellatix.driver.ui.bill2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BillQuery;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageInfo;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.bill2.adapter.BillListAdapter;
import com.wellatix.driver.ui.home.entity.OrderEntity;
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

public class BillListActivity extends BaseDialogActivity {
    private final String TAG = BillListActivity.class.getSimpleName();
    /**
     * Holds the next page to request; refresh resets it, and it advances only after a response
     * with rows, so a failed page is requested again on the next load-more.
     */
    private PageInfo pageInfo = new PageInfo();

    private QMUITopBarLayout mTopBar;
    private Button mRightButton;
    private RecyclerView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Read once from the launching intent: "userId" selects a query by user id, and any other
     * value, including none, selects a query by card number.
     */
    private String mBillType;
    private List<OrderEntity> mData;
    private BillListAdapter mLoadMoreAdapter;
    /**
     * Holds every in-flight request so that refresh and onDestroy can cancel them; clear()
     * disposes them but leaves the container usable for later requests.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * These stay empty until the filter screen returns, and empty strings go into the query
     * unchanged.
     */
    private String mFilterBegin = "", mFilterEnd = "", mFilterCard = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billlist);

        mBillType = getIntent().getStringExtra("billType");

        mTopBar = findViewById(R.id.topbar);
        mListView = findViewById(R.id.listview);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mData = new ArrayList<>();

        initTopBar();
        initAdapter();
        initRefreshLayout();
        initLoadMore();
        // Setting refreshing from code does not call the refresh listener, so the spinner is shown
        // by hand and refresh is called directly.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    private void initAdapter() {
        mLoadMoreAdapter = new BillListAdapter(R.layout.item_billlist_layout, mData);
        mListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        View view = getLayoutInflater().inflate(R.layout.footer_view_layout, mListView, false);
        mLoadMoreAdapter.addFooterView(view, 0);
        mListView.setAdapter(mLoadMoreAdapter);
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.title_billlist));

        mRightButton = mTopBar.addRightTextButton("查询", QMUIViewHelper.generateViewId());
        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mRightButton.setTextColor(getResources().getColor(R.color.s_topbar_btn_color));
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BillListActivity.this, FilterBillActivity.class);
                // Request code 10 is matched in onActivityResult to read the chosen filter.
                startActivityForResult(intent, 10);
            }
        });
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

    private void refresh() {
        // Load-more is disabled while a fresh first page loads; the success, failure and
        // missing-user paths turn it back on.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // Cancels any pending page request, so a late response cannot be appended after the list
        // has been reset.
        mDisposables.clear();
        pageInfo.reset();
        request();
    }

    private void initLoadMore() {
        mLoadMoreAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        mLoadMoreAdapter.getLoadMoreModule().setAutoLoadMore(true);
        //当自动加载开启，同时数据不满一屏时，是否继续执行自动加载更多
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * Load-more calls request without resetting, so it fetches the page pageInfo holds after the
     * last success.
     */
    private void loadMore() {
        request();
    }

    private void request() {
        // The logged-in user is read from the default shared preferences under "User"; without it
        // no request is sent, and the spinner and load-more state are released.
        LoginResult user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (user == null) {
            ToastUtils.toast("获取用户信息失败");
            mSwipeRefreshLayout.setRefreshing(false);
            mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
            return;
        }

        String filter = "";
        Gson gson = new Gson();
        // For "userId" the query filters by user id plus the filter card. Otherwise the card is
        // the filter card if one is set, else the user's own card, else "". For example, an empty
        // filter card and a user card "88" give card "88".
        if (TextUtils.equals(mBillType, "userId")) {
            BillQuery q = new BillQuery();
            q.setOrder_State$IN("9");
            q.setUser_Id$EQ(Long.toString(user.getId()));
            q.setCard_Num$EQ(mFilterCard);
            q.setAdd_Date$GT(mFilterBegin);
            q.setAdd_Date$LT(mFilterEnd);
            filter = gson.toJson(q);
        } else {
            BillQuery q = new BillQuery();
            q.setOrder_State$IN("9");
            q.setCard_Num$EQ(!TextUtils.isEmpty(mFilterCard) ? mFilterCard : TextUtils.isEmpty(user.getCardNum()) ? "" : user.getCardNum());
            q.setAdd_Date$GT(mFilterBegin);
            q.setAdd_Date$LT(mFilterEnd);
            filter = gson.toJson(q);
        }
        L.d(TAG, filter);

        // The first two arguments are fixed at 0 and 1000, and the page comes from pageInfo.
        // Network work runs on the IO scheduler and callbacks run on the main thread, so they can
        // touch views.
        RetrofitManager.getInstance().getDriverService().getOrderSJList(0L, 1000L, pageInfo.getPage(), filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<OrderEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable here is what lets refresh and onDestroy
                        // cancel this call.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(PageResponse<OrderEntity> response) {
                        try {
                            // A null body shows a toast, stops the spinner and returns without
                            // advancing the page.
                            if (response == null || response.getRows() == null) {
                                ToastUtils.toast("获取数据失败");
                                mSwipeRefreshLayout.setRefreshing(false);
                                mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                                return;
                            }
                            // An empty result still falls through: on the first page it clears the
                            // list, and having fewer than 15 rows, it ends load-more.
                            if (response.getRows().size() <= 0) {
                                ToastUtils.toast("没有查询到数据");
                            }

                            mData = response.getRows();
                            mSwipeRefreshLayout.setRefreshing(false);
                            mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);

                            // The first page replaces the adapter's contents, and later pages are
                            // appended.
                            if (pageInfo.isFirstPage()) {
                                mLoadMoreAdapter.setList(mData);
                            } else {
                                mLoadMoreAdapter.addData(response.getRows());
                            }
                            // Fewer than 15 rows is treated as the last page. For example, 12 rows
                            // calls loadMoreEnd so no further load-more fires, while 15 or more
                            // marks the load complete and allows the next one.
                            if (mData.size() < 15) {
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                ToastUtils.toast("没有更多数据");
                            } else {
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                            // The page advances only here, after binding, so isFirstPage above
                            // still refers to the page just fetched.
                            pageInfo.nextPage();

                            ToastUtils.toast("数据获取成功");
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("获取数据失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        ToastUtils.toast("获取数据失败" + ErrorUtil.getMessage(e));
                        mSwipeRefreshLayout.setRefreshing(false);
                        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply carrying data updates the filters; a cancelled filter screen
        // leaves the previous filter in place.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
            mFilterBegin = data.getStringExtra("Begin");
            mFilterEnd = data.getStringExtra("End");
            mFilterCard = data.getStringExtra("Card");
            // Refreshing restarts from the first page, so results for the new filter replace the
            // old ones instead of being appended.
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling pending requests here stops their callbacks from touching this activity's
        // views after it is destroyed.
        mDisposables.clear();
        super.onDestroy();
    }
}
