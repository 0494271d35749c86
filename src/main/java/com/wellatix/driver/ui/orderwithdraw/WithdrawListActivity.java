/*
 * Shows a paged list of orders the driver can withdraw, lets the user tick rows, and submits one
 * withdraw request per ticked order. A pull-to-refresh or scroll to the end calls refresh or
 * loadMore, which both go through request. request builds a JSON query from the stored user and
 * the withdrawType extra, fetches one page off the main thread, fills the adapter on the main
 * thread and advances pageInfo. withDraw sends the ticked ids one at a time, collects each reply
 * message, then shows a dialog whose confirm button starts a fresh refresh. pageInfo, mDisposables
 * and the checked flag on each OrderEntity are the state shared across these calls.
 */
package com.wellatix.driver.ui.orderwithdraw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageInfo;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.http.entity.WithdrawIdQuery;
import com.wellatix.driver.http.entity.WithdrawQuery;
import com.wellatix.driver.ui.bankaccount.payeelist.entity.PayeeEntity;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.ui.orderwithdraw.adapter.WithdrawListAdapter;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Extends BaseDialogActivity, which supplies the showLoading and hideLoading calls used while
 * withdraw requests run.
 */
public class WithdrawListActivity extends BaseDialogActivity {

    private final String TAG = "WithdrawListActivity";
    private QMUITopBarLayout mTopBar;
    private QMUIRoundButton mBtnWithdraw;
    private RecyclerView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WithdrawListAdapter mLoadMoreAdapter;
    /**
     * Handed to the adapter at creation, then reassigned in request to the rows of the latest page
     * only, so its size reflects one page rather than the whole list.
     */
    private List<OrderEntity> mData;
    private CheckBox mCheckboxAll;
    private List<PayeeEntity> mPayeeData;
    /**
     * Read once from the launching intent; the value "userId" switches request to query by user
     * id, and any other value, including null, queries by card number.
     */
    private String withdrawType;
    /**
     * Holds the page-request subscriptions so refresh and onDestroy can cancel a request still in
     * flight.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawlist);
        // Must be read before refresh runs at the end of onCreate, because request branches on it.
        withdrawType = getIntent().getStringExtra("withdrawType");
        mTopBar = findViewById(R.id.topbar);
        mCheckboxAll = findViewById(R.id.checkbox_all);
        mBtnWithdraw = findViewById(R.id.btn_withdraw);
        mListView = findViewById(R.id.listview);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mData = new ArrayList<>();
        mPayeeData = new ArrayList<>();
        initTopBar();// 初始化顶部Bar
        // Must run before initRefreshLayout and initLoadMore, which both use mLoadMoreAdapter.
        initAdapter();
        initRefreshLayout();// 初始化下拉刷新布局
        initLoadMore();// 上啦加载更多

        // 提现
        mBtnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withDraw();
            }
        });
        // 选择全部
        mCheckboxAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the box's new state to every row currently in the adapter, across all
                // loaded pages, then redraws them all.
                for (OrderEntity d : mLoadMoreAdapter.getData()) {
                    d.setChecked(mCheckboxAll.isChecked());
                }
                mLoadMoreAdapter.notifyDataSetChanged();
            }
        });

        // 刷新数据
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops a pending page response from touching views after the activity is
        // gone.
        mDisposables.clear();
        super.onDestroy();
    }

    private void initAdapter() {
        mLoadMoreAdapter = new WithdrawListAdapter(
                R.layout.item_withdrawlist_layout, mData);
        // Overridden so item views default to full width and their own height when their layout
        // gives no params.
        mListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        View view = getLayoutInflater().inflate(R.layout.footer_view_layout, mListView, false);
        // No header is added, so adapter positions passed to the child-click listener line up with
        // indexes in getData.
        mLoadMoreAdapter.addFooterView(view,0);
        // Registers the checkbox id so taps on it reach the child-click listener below.
        mLoadMoreAdapter.addChildClickViewIds(R.id.checkbox);
        mLoadMoreAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view == null) {
                    return;
                }
                OrderEntity entity = mLoadMoreAdapter.getData().get(position);
                if (view.getId() == R.id.checkbox) {
                    CheckBox checkBox = (CheckBox) view;
                    checkBox.setChecked(checkBox.isChecked());
                    // Copies the box's state into the row so withDraw, which reads only the entity
                    // flags, sees the user's choice.
                    entity.setChecked(checkBox.isChecked());
                }
            }
        });

        mListView.setAdapter(mLoadMoreAdapter);
    }

    /**
     * 初始化顶部Bar
     */
    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle(getResources().getString(R.string.title_withdrawlist));
    }

    /**
     * 初始化下拉刷新布局
     */
    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_blue));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * 刷新请求新数据
     */
    private void refresh() {
        // Turns load-more off while the first page loads so a scroll cannot start a second request
        // at the same time; every exit path in request turns it back on.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // Cancels any page request still running so its late response cannot be appended after the
        // reset below.
        mDisposables.clear();
        // Resets paging so request fetches the first page and its result replaces the list instead
        // of being appended.
        pageInfo.reset();
        String condation = "";

        request(condation);
    }

    /**
     * 上啦加载更多
     */
    private void initLoadMore() {
        mLoadMoreAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // Load-more fires by itself when the list is scrolled to the footer.
        mLoadMoreAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // Keeps a first page too short to fill the screen from starting a load-more at once.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private PageInfo pageInfo = new PageInfo();

    /**
     * Appends the page pageInfo now points at; nextPage in request's success path has already
     * moved it past the last loaded page.
     */
    private void loadMore() {
        String condation = "";
        request(condation);
    }

    // 请求数据
    private void request(String condition) {
        // Reads the logged-in user saved in default shared preferences; without it no query can be
        // built, so the spinner stops and load-more is re-enabled before returning.
        LoginResult user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(),"User",LoginResult.class);
        if (user == null) {
            ToastUtils.toast("获取用户信息失败");
            mSwipeRefreshLayout.setRefreshing(false);
            mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
            return;
        }

        Gson gson = new Gson();
        String jsonCondition = "";

        if (TextUtils.equals(withdrawType,"userId")) {
            WithdrawIdQuery q = new WithdrawIdQuery();
            q.setUserId(user.getId());
            q.setOrderState("6");
            jsonCondition = gson.toJson(q);
        } else {
            // Sends a query only when a card number is known, preferring the user's; with neither,
            // it returns early after stopping the spinner, and the list keeps its old rows.
            if (!TextUtils.isEmpty(user.getCardNum()) || !TextUtils.isEmpty(condition)) {
                WithdrawQuery q = new WithdrawQuery();
                q.setCardNum(TextUtils.isEmpty(user.getCardNum()) ? condition : user.getCardNum());
                q.setOrderState("6");
                jsonCondition = gson.toJson(q);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                return;
            }
        }
        // Only the page number varies between calls; the other numeric arguments are fixed here.
        io.reactivex.Observable<PageResponse<OrderEntity>> o = RetrofitManager.getInstance().getDriverService().orderWithDrawList(0L, 1000L, pageInfo.getPage(), jsonCondition);
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<OrderEntity>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(PageResponse<OrderEntity> response) {
                        try {
                            // A missing body or missing rows counts as a failure: loadMoreFail
                            // lets the footer offer a retry, while rows already shown stay.
                            if (response == null || response.getRows() == null) {
                                ToastUtils.toast("获取数据失败");
                                mSwipeRefreshLayout.setRefreshing(false);
                                mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                                return;
                            }
                            if (response.getRows().size() <= 0 ) {
                                ToastUtils.toast("没有查询到数据");
                            }
                            mData = response.getRows();
                            mSwipeRefreshLayout.setRefreshing(false);
                            mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                            // isFirstPage is true only until nextPage runs below, so the first
                            // page after a reset replaces the list and later pages are added to
                            // it.
                            if (pageInfo.isFirstPage()) {
                                mLoadMoreAdapter.setList(mData);
                            } else {
                                mLoadMoreAdapter.addData(response.getRows());
                            }

                            // A page of fewer than 15 rows is taken as the last one; for example
                            // 12 rows calls loadMoreEnd so no further page is requested, while
                            // exactly 15 leaves load-more open.
                            if (mData.size() < 15) {
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                ToastUtils.toast("没有更多数据");
                            } else {
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                            // A new list starts with every row checked. Rows from a later page
                            // take the state of the select-all box, and earlier rows keep theirs.
                            if (pageInfo.isFirstPage()) {
                                mCheckboxAll.setChecked(true);
                            }
                            for (OrderEntity d : response.getRows()) {
                                d.setChecked(mCheckboxAll.isChecked());
                            }
                            mLoadMoreAdapter.notifyDataSetChanged();
                            // Advanced only after a successful page, so a failed request retries
                            // the same page on the next load-more.
                            pageInfo.nextPage();
                            ToastUtils.toast("数据获取成功");
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("获取数据失败" + e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG,"request onError");
                        ToastUtils.toast("获取数据失败" + ErrorUtil.getMessage(e));
                        mSwipeRefreshLayout.setRefreshing(false);
                        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // Marks the footer failed so the user can retry; pageInfo is unchanged, so
                        // the retry asks for the same page.
                        mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG,"request onComplete");
                    }
                });
    }

    private void withDraw() {
        LoginResult user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (user == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }

        // Only rows with the checked flag set are sent, in list order; loaded rows the user
        // unticked are skipped.
        List<OrderEntity> data = mLoadMoreAdapter.getData();
        List<Long> ids = new ArrayList<>();
        for (OrderEntity d : data) {
            if (d.isChecked()) {
                ids.add(d.getId());
            }
        }

        List<String> msgList = new ArrayList<>();
        Observable.fromIterable(ids)
                .concatMap(new Function<Long, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> apply(Long id) throws Exception {
                        Observable<BaseResponse> o = RetrofitManager.getInstance().getDriverService().orderWithDraw(Long.toString(user.getId()),Long.toString(id));
                        return o;
                    }
                })
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        L.d(TAG,"withDraw onSubscribe");
                        // The loading overlay stays up until onError or onComplete hides it.
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse aLong) {
                        L.d(TAG,"withDraw onNext");
                        try {
                            if (aLong == null) {
                                Toast.makeText(WithdrawListActivity.this, "获取数据失败",Toast.LENGTH_SHORT);
                                return;
                            }
                            L.d(TAG,aLong.getMessage() == null ? "提交完成" : aLong.getMessage());
                            // A reply with no message is recorded as a failure text, so msgList
                            // holds one entry for every reply received.
                            msgList.add(aLong.getMessage() == null ? "提交失败" : aLong.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WithdrawListActivity.this, "提交失败" + e.getMessage(),Toast.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG,"withDraw onError");
                        hideLoading();
                        // One failed call ends the whole chain, so later ids are not sent and no
                        // summary dialog appears.
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG,"withDraw onComplete");
                        hideLoading();
                        // Runs only after every id has been sent, so the dialog reports all
                        // collected replies at once.
                        withdrawComplete(msgList);
                    }
                });
    }

    private void withdrawComplete(List<String> msgList) {

        String msg = "";
        for (String m : msgList) {
            // Each message gets its own line; for example two replies give "a\nb\n".
            msg += (m+"\n");
        }
        new QMUIDialog.MessageDialogBuilder(WithdrawListActivity.this)
                .setTitle("" + msgList.size() + "/" + msgList.size() + "已完成")
                .setMaxPercent(0.85f)
                .setMessage(msg)
                .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // Confirming reloads from the first page with the spinner shown, so rows
                        // changed by the withdraw calls are fetched again.
                        mSwipeRefreshLayout.setRefreshing(true);
                        refresh();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

}
