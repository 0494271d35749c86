/*
 * Shows a paged, pull-to-refresh list of contracts from the driver service, optionally narrowed to
 * one line ID that comes from the launching intent or back from the filter page. Every list load
 * goes through request(), which turns the filter into JSON, asks for the page held in pageInfo,
 * and then replaces, appends to or ends the adapter's list. Both refresh paths reset pageInfo and
 * dispose the previous list call first. Row taps open contract details or follow a source after a
 * confirm dialog, and a grab flow keeps its carriage parameters in fields so a payee page can
 * replace them before the grab request, whose success leads on to the order-loading screen. All
 * subscriptions share one CompositeDisposable that is cleared on destroy.
 */
package com.wellatix.driver.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.ContractQuery;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageInfo;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.OrderLoad.OrderLoadActivity;
import com.wellatix.driver.ui.bankaccount.payeelist.PayeesActivity;
import com.wellatix.driver.ui.contract.ContractDetailActivity;
import com.wellatix.driver.ui.filterline.FilterLine2Activity;
import com.wellatix.driver.ui.home.adapter.ContractLoadMoreAdapter;
import com.wellatix.driver.ui.home.entity.ContractEntity;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.ui.my.auth.AuthDriverActivity;
import com.wellatix.driver.ui.my.auth.AuthInfoIDActivity;
import com.wellatix.driver.ui.my.auth.AuthQualActivity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.ui.truck.auth.AuthTrailerActivity;
import com.wellatix.driver.ui.truck.auth.AuthTranActivity;
import com.wellatix.driver.ui.truck.auth.AuthTruckActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseDialogActivity, whose showLoading() and hideLoading() bracket the grab and follow
 * requests made here.
 */
public class HomeHYDTActivity extends BaseDialogActivity {

    private final String TAG = "HomeHYDTActivity";

    private QMUITopBarLayout mTopBar;
    private Button mRightButton;

    private RecyclerView mListView;
    /**
     * Holds the rows last handed to the adapter: the list built in onCreate until the first load,
     * then the row list of the latest page received, so after a later page it holds only that page
     * and not the full list the adapter shows.
     */
    private List<ContractEntity> mData;
    private ContractLoadMoreAdapter mLoadMoreAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page cursor for request(); both refresh paths reset it before a new query, and request()
     * calls nextPage() on it only after a non-empty page.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Line filter sent as Line_Id; an empty string means no filter, refresh() sets it back to
     * empty, and refreshByLineId() keeps whatever the intent or the filter page put here.
     */
    private String mLineId = "";

    // 抢单界面用
    private QMUIDialog mGrabDialog;
    /**
     * Kept after the grab dialog is built so onActivityResult can rewrite that dialog's message
     * when the payee page returns.
     */
    private MessageBuilder mGrabBuilder;
    /**
     * True only when the intent carried a non-empty Line_Id; it hides the filter button and makes
     * refreshData() keep the line filter.
     */
    private boolean mIsFromCPXL = false; // 是否带线路ID进入

    /**
     * Carriage parameters for the grab request, filled by toOrder() from the tapped row and the
     * stored user, and overwritten by the payee page's result under request code 8; the confirm
     * action reads them only when clicked, so any replacement made meanwhile is what gets sent.
     */
    private long param_id;
    private long param_unit_id;
    private long param_user_id;
    private String param_card_bank;
    private String param_card_num;
    private String param_card_holder;
    private String param_agree_price;

    /**
     * Collects every subscription made in this activity so onDestroy can dispose them together and
     * no late response touches views after the activity is gone.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Handle of the latest list request only, so a refresh can dispose an in-flight page load
     * before resetting pageInfo and a late answer cannot be merged into the new list.
     */
    private Disposable mListDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_hydt);

        mTopBar = findViewById(R.id.topbar);
        mListView = findViewById(R.id.listview);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);

        // The line filter must be read before initTopBar(), which checks mIsFromCPXL to hide the
        // filter button.
        Intent intent = getIntent();
        if (intent != null) {
            mLineId = intent.getStringExtra("Line_Id");
            if (mLineId != null && !mLineId.isEmpty()) {
                mIsFromCPXL = true;
            }
        }

        // The list must exist before initAdapter() hands it to the adapter, and the adapter must
        // exist before the refresh and load-more setup that both use it.
        mData = new ArrayList<>();
        initTopBar();
        initAdapter();
        initRefreshLayout();
        initLoadMore();
        // 马上刷新
        mSwipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    @Override
    protected void onDestroy() {
        // clear() disposes every pooled subscription; it runs before super so no in-flight
        // response reaches a destroyed activity.
        mDisposables.clear();
        super.onDestroy();
    }

    private void initAdapter() {
        mLoadMoreAdapter = new ContractLoadMoreAdapter(R.layout.item_hydt_layout, mData, false);
        // A tap on the row itself opens the contract detail page with the row's entity passed as a
        // Serializable extra.
        mLoadMoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // go to contract's detail info page
                Intent intent = new Intent(HomeHYDTActivity.this, ContractDetailActivity.class);
                intent.putExtra("ContractEntity", (Serializable) mLoadMoreAdapter.getItem(position));
                startActivity(intent);
            }
        });
        // Init childView click listener
        mLoadMoreAdapter.addChildClickViewIds(R.id.text_Unit_Name, R.id.text_Load_Address, R.id.text_UnLoad_Address, R.id.order, R.id.collection);
        mLoadMoreAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The company name and both addresses only echo their full text in a toast with a
            // label in front.
            if (view == null) return;
            else if (view.getId() == R.id.text_Unit_Name) {
                ToastUtils.toast("公司名称：" + ((TextView) view).getText().toString(), 1);
                return;
            } else if (view.getId() == R.id.text_Load_Address) {
                ToastUtils.toast("装货地：" + ((TextView) view).getText().toString(), 1);
                return;
            } else if (view.getId() == R.id.text_UnLoad_Address) {
                ToastUtils.toast("卸货地：" + ((TextView) view).getText().toString(), 1);
                return;
            } else if (view.getId() == R.id.order) {
                // The order button opens the same detail page as a tap on the row.
                Intent intent = new Intent(this, ContractDetailActivity.class);
                intent.putExtra("ContractEntity", mLoadMoreAdapter.getItem(position));
                startActivity(intent);
            } else if (view.getId() == R.id.collection) {
                // The follow action reads the row and the stored user when tapped; the confirm
                // button then sends both IDs to collectionAdd().
                ContractEntity item = mLoadMoreAdapter.getItem(position);
                SharedPreferences preferences = SPUtils.getDefaultSharedPreferences();
                LoginResult loginResult = SPUtils.getObject(preferences, "User", LoginResult.class);
                new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("关注")
                        .setMessage("确认关注货源吗？")
                        .setSkinManager(QMUISkinManager.defaultInstance(this))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                            collectionAdd(item.getId(), loginResult.getId());
                            dialog.dismiss();
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        });

        // Items inflated without layout params get full width and wrap-content height instead of
        // the LinearLayoutManager default of wrap-content both ways.
        mListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
        });

        // 添加底部布局
        View view = getLayoutInflater().inflate(R.layout.footer_view_layout, mListView, false);
        mLoadMoreAdapter.addFooterView(view, 0);
        mListView.setAdapter(mLoadMoreAdapter);
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.title_hydt));

        // generateViewId() gives the button a fresh ID that cannot clash with IDs from the layout.
        mRightButton = mTopBar.addRightTextButton("筛选+", QMUIViewHelper.generateViewId());
        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mRightButton.setBackgroundResource(R.mipmap.bk_contract_topbar_rightbutton);

        // 调整右侧按钮的布局参数：半高、垂直居中、靠右
        RelativeLayout.LayoutParams rightBuutonParam = mTopBar.getTopBar().generateTopBarTextButtonLayoutParams();
        // Halving the generated height makes the half-height button; for example a generated
        // height of 96 px becomes 48 px.
        rightBuutonParam.height /= 2;
        rightBuutonParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rightBuutonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightBuutonParam.alignWithParent = true;
        mRightButton.setLayoutParams(rightBuutonParam);

        // button 事件处理
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // go to filter line page
                Intent intent = new Intent(HomeHYDTActivity.this, FilterLine2Activity.class);
                // Request code 1 ties the filter page's result to the refresh branch in
                // onActivityResult.
                startActivityForResult(intent,1);
            }
        });

        // 隐藏最右边按钮
        if (mIsFromCPXL) {
            // INVISIBLE rather than GONE keeps the button's space in the bar.
            mRightButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds and shows the grab confirmation for the row at position, reading the bank card,
     * holder and truck plate from the stored User preference.
     */
    private void toOrder(int position) {
        ContractEntity item = mLoadMoreAdapter.getItem(position);
        SharedPreferences preferences = SPUtils.getDefaultSharedPreferences();
        LoginResult loginResult = SPUtils.getObject(preferences, "User", LoginResult.class);

        // The row and user values are copied into fields so the payee page and the confirm button
        // both work from one shared set that onActivityResult can replace.
        param_id = item.getId();
        param_unit_id = loginResult.getUnitId();
        param_user_id = loginResult.getId();
        param_card_bank = loginResult.getCardBank();
        param_card_num = loginResult.getCardNum();
        param_card_holder = loginResult.getCardHolder();
        param_agree_price = item.getTruck_Fee();

        // A new builder for each dialog, so setMessageText always targets the dialog built last.
        mGrabBuilder = new HomeHYDTActivity.MessageBuilder(this);
        mGrabBuilder.setTitle("确认承运吗？")
                .setMessage((TextUtils.isEmpty(param_card_bank) ? "" : param_card_bank) + "\n" +
                        (TextUtils.isEmpty(param_card_num) ? "" : param_card_num )+ "(" +
                        loginResult.getCardHolder() + ")" + "\n" +
                        "车牌:" + "\n" +
                        loginResult.getTruckNum() + "\n" + "请在装卸车5公里内操作");

        // The payee button leaves the dialog open and sends the current parameters with request
        // code 8, so the result can refresh both the message and the fields the confirm button
        // sends.
        mGrabDialog = mGrabBuilder.addAction("其他收款方式", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                // 其他收款方式界面
                Intent intent = new Intent(HomeHYDTActivity.this, PayeesActivity.class);
                intent.putExtra("id", param_id);
                intent.putExtra("user_id", param_user_id);
                intent.putExtra("unit_id", param_unit_id);
                intent.putExtra("card_bank", param_card_bank);
                intent.putExtra("card_num", param_card_num);
                intent.putExtra("card_holder", param_card_holder);
                intent.putExtra("agree_price", param_agree_price);
                startActivityForResult(intent, 8);
            }
        }).addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        }).addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                // 抢单
                orderGrabNoAgree(param_id, param_user_id, param_unit_id, param_card_bank, param_card_num, param_card_holder,
                        param_agree_price);
                dialog.dismiss();
            }
        }).create(R.style.QMUI_DialogTheme);

        mGrabDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two request codes are handled, 1 from the filter page and 8 from the payee page; any
        // other code is ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // 筛选页面返回，执行刷新
                    mLineId = data.getStringExtra("Line_Id");
                    refreshByLineId();
                }
                break;
            case 8:
                // 其他收款信息
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // 更新弹窗信息
                    param_id = data.getLongExtra("id", 0);
                    param_user_id = data.getLongExtra("user_id", 0);
                    param_unit_id = data.getLongExtra("unit_id", 0);
                    param_card_bank = data.getStringExtra("card_bank");
                    param_card_num = data.getStringExtra("card_num");
                    param_card_holder = data.getStringExtra("card_holder");
                    param_agree_price = data.getStringExtra("agree_price");

                    // Only the text view changes, through the reference the builder kept in
                    // onCreateContent; this text is "bank:", a line break, then card and holder,
                    // shorter than the message toOrder() built.
                    mGrabBuilder.setMessageText(param_card_bank + ":" + "\n" + param_card_num + "(" +
                            param_card_holder + ")");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shown when a first page is empty or unusable; a tap restarts the load with the spinner
     * shown, through the same filter choice as refreshData().
     */
    private View getEmptyDataView() {
        View noDataView = getLayoutInflater().inflate(R.layout.empty_view, mListView, false);
        noDataView.setClickable(true);
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshData();
            }
        });
        return noDataView;
    }

    /**
     * Shown after a network error; a tap retries the same way the empty view does.
     */
    private View getErrorView() {
        View errorView = getLayoutInflater().inflate(R.layout.error_view, mListView, false);
        errorView.setClickable(true);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshData();
            }
        });
        return errorView;
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_blue));
        // A swipe runs refreshData(); for a swipe the layout shows its own spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    /**
     * With an intent line ID the filter is kept; otherwise refresh() loads the unfiltered list.
     */
    private void refreshData() {
        if (mIsFromCPXL) {
            refreshByLineId();
        } else {
            refresh();
        }
    }

    private void refresh() {
        // Load more is off while the first page loads so the footer cannot fire a request against
        // the old paging; request() turns it back on after a non-empty page or an error.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        if (mListDisposable != null) {
            mListDisposable.dispose();
        }
        // pageInfo is reset before the request so the new query starts over rather than continuing
        // the old paging.
        pageInfo.reset();
        mLineId = "";
        request();
    }

    /**
     * Same steps as refresh() but mLineId is kept, so the current line filter applies to the new
     * list.
     */
    private void refreshByLineId() {
        // 根据条件刷新
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        if (mListDisposable != null) {
            mListDisposable.dispose();
        }
        pageInfo.reset();
        request();
    }

    private void initLoadMore() {
        // Each load-more asks for pageInfo's current page with the same mLineId the last refresh
        // used.
        mLoadMoreAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // 滑到底部时自动加载更多
        mLoadMoreAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // 列表不满一页时不触发加载更多
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * Load more does not touch pageInfo; it relies on request() having called nextPage() after the
     * previous non-empty page.
     */
    private void loadMore() {
        request();
    }

    private void request() {
        // Conditions go out as the JSON form of ContractQuery, holding the current line filter and
        // IsCancel 0.
        ContractQuery contractQuery = new ContractQuery();
        contractQuery.setLine_Id(mLineId);
        contractQuery.setIsCancel(0);

        // 生成需要传递的Json字符串
        Gson gson = new Gson();
        String strConditions = gson.toJson(contractQuery);

        // The 15L here matches the 15 that onNext compares a page's row count against to decide
        // whether paging ends.
        RetrofitManager.getInstance()
                .getDriverService()
                .getContractList(0L, 15L, pageInfo.getPage(), strConditions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<ContractEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so the next refresh can dispose this call, and also pooled so
                        // onDestroy disposes it.
                        mListDisposable = d;
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(PageResponse<ContractEntity> entityPageResponse) {
                        try {
                            // A null body or a null row list is treated as a failure. On a later
                            // page the footer fails and the rows stay; on the first page the list
                            // is cleared and the empty view is shown.
                            if (entityPageResponse == null || entityPageResponse.getRows() == null) {
                                ToastUtils.toast("获取数据失败");
                                if (!pageInfo.isFirstPage()) {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                                    return;
                                }
                                mData.clear();
                                mLoadMoreAdapter.setList(mData);
                                mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                            } else {
                                // Three outcomes: an empty later page ends paging and keeps the
                                // rows shown, an empty first page shows the empty view, and
                                // otherwise rows are set or appended.
                                if (entityPageResponse.getRows().size() <= 0 && !pageInfo.isFirstPage()) {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                    ToastUtils.toast("没有更多数据");
                                } else if (entityPageResponse.getRows().size() <= 0) {
                                    ToastUtils.toast("没有查询到数据");
                                    // The empty row list replaces the adapter's data, removing any
                                    // old rows before the empty view shows.
                                    mData = entityPageResponse.getRows();
                                    mLoadMoreAdapter.setList(mData);
                                    mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                                } else {
                                    mData = entityPageResponse.getRows();
                                    // Load more is re-enabled here because both refresh paths
                                    // turned it off.
                                    mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                    // A first page replaces the list, as after a refresh or a
                                    // filter change; later pages are appended.
                                    if (pageInfo.isFirstPage()) {
                                        mLoadMoreAdapter.setList(mData);
                                    } else {
                                        mLoadMoreAdapter.addData(entityPageResponse.getRows());
                                    }
                                    // A page shorter than 15 is taken as the last one: 15 rows
                                    // then 7 rows give loadMoreComplete after the first and
                                    // loadMoreEnd after the second, while a final page of exactly
                                    // 15 leads to one more request that comes back empty and ends
                                    // paging in the branch above.
                                    if (mData.size() < 15) {
                                        mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                        ToastUtils.toast("没有更多数据");
                                    } else {
                                        mLoadMoreAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                    // Reached only for a non-empty page, so empty or failed
                                    // answers leave pageInfo where it was and a retry asks for the
                                    // same page.
                                    pageInfo.nextPage();
                                    ToastUtils.toast("数据获取成功");
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("获取数据失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        // The error view replaces the empty view, and load more is re-enabled and
                        // marked failed so the footer shows the failed request.
                        mLoadMoreAdapter.setEmptyView(getErrorView());
                        ToastUtils.toast("获取数据失败"+ErrorUtil.getMessage(e));
                        mSwipeRefreshLayout.setRefreshing(false);
                        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                        // The spinner stops here, once a successful stream ends, rather than in
                        // onNext.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Sends the grab with the given carriage parameters; the first argument "1.0" is passed
     * unchanged to the service.
     */
    private void orderGrabNoAgree(long id, long user_id, long unit_id, String card_bank, String card_num,
                                  String card_holder, String agree_price) {
        RetrofitManager.getInstance()
                .getDriverService()
                .orderGrabNoAgree("1.0", id, user_id, unit_id, card_bank, card_num, card_holder,
                        agree_price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<OrderEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        // The loading dialog stays up until onError or onComplete hides it.
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<OrderEntity> res) {
                        L.d(TAG, "orderGrabNoAgree onNext");
                        try {
                            if (res == null) {
                                ToastUtils.toast("抢单失败");
                            } else {
                                // An inactive response shows the server message, or a generic
                                // failure when there is none; an active one leads on to
                                // toOrderLoad with the returned order.
                                if (!res.isActive()) {
                                    ToastUtils.toast(res.getMessage() == null ? "抢单失败" : res.getMessage());
                                } else {
                                    if (res.isActive()) {
                                        ToastUtils.toast("抢单成功");
                                        toOrderLoad(res.getObj());
                                    }
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("抢单失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "orderGrabNoAgree onError");
                        hideLoading();
                        ToastUtils.toast("抢单失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "orderGrabNoAgree onComplete");
                        hideLoading();
                    }
                });
    }

    private void toOrderLoad(OrderEntity orderEntity) {
        // A successful grab with no order object only toasts; otherwise the user confirms before
        // the loading screen opens with the order as an extra.
        if (orderEntity == null) {
            ToastUtils.toast("获取订单数据失败");
        } else {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("抢单成功")
                    .setMessage("请在运单中装车")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            // 跳转到装车界面
                            Intent intent = new Intent(HomeHYDTActivity.this, OrderLoadActivity.class);
                            intent.putExtra("OrderEntity", orderEntity);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .create(R.style.QMUI_Dialog).show();
        }
    }

    /**
     * Follows a source for the user; like the grab call it wraps the request in the loading dialog
     * and shows the server message when the response is inactive.
     */
    private void collectionAdd(long id, long user_id) {
        RetrofitManager.getInstance()
                .getDriverService()
                .collectionAdd(id, user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse res) {
                        L.d(TAG, "collectionAdd onNext");
                        try {
                            if (res == null) {
                                ToastUtils.toast("关注失败");
                            } else {
                                if (!res.isActive()) {
                                    ToastUtils.toast(res.getMessage() == null ? "关注失败" : res.getMessage());
                                } else {
                                    if (res.isActive()) {
                                        ToastUtils.toast("关注成功");
                                    }
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("关注失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "collectionAdd onError");
                        hideLoading();
                        ToastUtils.toast("关注失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "collectionAdd onComplete");
                        hideLoading();
                    }
                });
    }

    /**
     * Reloads the stored user before a grab: with no user in preferences it returns at once,
     * otherwise the server record chooses between the review error dialog and the grab dialog for
     * position.
     */
    private void requestUserInfo(int position ) {
        SharedPreferences preferences = SPUtils.getDefaultSharedPreferences();
        LoginResult loginResult = SPUtils.getObject(preferences, "User", LoginResult.class);
        if (loginResult == null) {
            return;
        }

        RetrofitManager.getInstance().getDriverService().getUserInfoById(loginResult.getId(), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        L.d(TAG, "request onSubscribe");
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> res) {
                        L.d(TAG, "request onNext");
                        try {
                            if (res != null) {
                                if (!res.isActive()) {
                                    ToastUtils.toast(res.getMessage() != null ?
                                            res.getMessage() :
                                            "获取用户信息失败");
                                } else {
                                    // get the login entity user info
                                    LoginEntity loginEntity = res.getObj();
                                    Log.d(TAG, "onNext: " + loginEntity);
                                    if (loginEntity != null) {
                                        // update preference user info
                                        SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), "User", loginEntity);
                                        // Review state 2 shows the license reason, or a default
                                        // prompt when the reason is empty; any other state opens
                                        // the grab dialog.
                                        if (loginEntity.getReviewState() == 2) {
                                            if (!TextUtils.isEmpty(loginEntity.getLicenseReason())) {
                                                showErrDialog(loginEntity.getLicenseReason(), loginEntity);
                                            } else {
                                                showErrDialog("您的证件可能不清晰或者过期，请重新上传", loginEntity);
                                            }
                                        } else {
                                            toOrder(position);
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.toast("获取用户信息失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("获取用户信息失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        ToastUtils.toast("获取用户信息失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                    }
                });
    }

    /**
     * Confirm goes to the first missing document screen through startAuthActivity(); cancel only
     * closes the dialog.
     */
    private void showErrDialog(String message, final LoginEntity loginEntity) {
        new QMUIDialog.MessageDialogBuilder(HomeHYDTActivity.this).setTitle("提示").setMessage(message).setSkinManager(QMUISkinManager.defaultInstance(HomeHYDTActivity.this)).addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        }).addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                startAuthActivity(loginEntity);
                dialog.dismiss();
            }
        }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Picks the first missing document in a fixed order: both ID sides, driving license,
     * qualification, both truck license sides, both trailer license sides, then the transport
     * permit; for example a present ID front with an empty back opens the ID screen even if every
     * later document is missing too.
     */
    private void startAuthActivity(LoginEntity loginEntity) {
        Intent intent = null;
        if (loginEntity != null) {
            String licenseSF = loginEntity.getLicenseSF();
            String licenseSF2 = loginEntity.getLicenseSF2();
            String licenseJS = loginEntity.getLicenseJS();
            String licenseCYZGZ = loginEntity.getLicenseCYZGZ();
            String licenseXS = loginEntity.getLicenseXS();
            String licenseXSFY = loginEntity.getLicenseXSFY();
            String licenseXSGC = loginEntity.getLicenseXSGC();
            String licenseXSGCFY = loginEntity.getLicenseXSGCFY();
            String licenseDLYS = loginEntity.getLicenseDLYS();
            String truckType = loginEntity.getTruckType();
            if (TextUtils.isEmpty(licenseSF) || TextUtils.isEmpty(licenseSF2)) {
                intent = new Intent(HomeHYDTActivity.this, AuthInfoIDActivity.class);
            } else if (TextUtils.isEmpty(licenseJS)) {
                intent = new Intent(HomeHYDTActivity.this, AuthDriverActivity.class);
            } else if (TextUtils.isEmpty(licenseCYZGZ)) {
                intent = new Intent(HomeHYDTActivity.this, AuthQualActivity.class);
            } else if (TextUtils.isEmpty(licenseXS) || TextUtils.isEmpty(licenseXSFY)) {
                intent = new Intent(HomeHYDTActivity.this, AuthTruckActivity.class);
            } else if (!TextUtils.equals(truckType, "重型自卸货车")
                    && (TextUtils.isEmpty(licenseXSGC) || TextUtils.isEmpty(licenseXSGCFY))) {
                intent = new Intent(HomeHYDTActivity.this, AuthTrailerActivity.class);
            } else if (TextUtils.isEmpty(licenseDLYS)) {
                intent = new Intent(HomeHYDTActivity.this, AuthTranActivity.class);
            }

            // With every document present no screen opens; each auth screen receives isBack set to
            // true.
            if (intent != null) {
                intent.putExtra("isBack", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Message dialog builder that keeps the text view it creates, so the message can be rewritten
     * while the dialog is showing.
     */
    public static class MessageBuilder extends QMUIDialogBuilder<MessageBuilder> {
        protected CharSequence mMessage;

        public MessageBuilder(Context context) {
            super(context);
        }

        public MessageBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public MessageBuilder setMessage(int resId) {
            return setMessage(getBaseContext().getResources().getString(resId));
        }

        /**
         * Set only in onCreateContent, so it stays null until the dialog is created, and also when
         * the message was empty.
         */
        private QMUISpanTouchFixTextView messageTv;

        // 修改内容
        public void setMessageText(CharSequence MessageText) {
            // Before creation, or with no message view, the call does nothing; mMessage is not
            // changed, so content built again shows the old text.
            if (messageTv == null) return;
            messageTv.setText(MessageText);
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog, QMUIDialogView parent, Context context) {
            // 消息文本设置为可点击模式
            if (mMessage == null || mMessage.length() == 0) {
                return null;
            }
            QMUISpanTouchFixTextView messageTv = new QMUISpanTouchFixTextView(context);
            assignMessageTvWithAttr(messageTv, hasTitle(), R.attr.qmui_dialog_message_content_style);
            messageTv.setText(mMessage);
            messageTv.setMovementMethodDefault();
            // The skin text colour is applied through a pooled value builder, which is released
            // right after use.
            QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
            builder.textColor(R.attr.qmui_skin_support_dialog_message_text_color);
            QMUISkinHelper.setSkinValue(messageTv, builder);
            QMUISkinValueBuilder.release(builder);
            this.messageTv = messageTv;
            return wrapWithScroll(messageTv);
        }

        /**
         * Applies the style attribute's text settings; when the dialog has no title it also reads
         * index 0 of the QMUIDialogMessageTvCustomDef styleable as top padding, keeping the
         * current padding as the fallback.
         */
        public static void assignMessageTvWithAttr(TextView tv, boolean hasTitle, int attr) {
            QMUIResHelper.assignTextViewWithAttr(tv, attr);
            if (!hasTitle) {
                TypedArray ta = tv.getContext().obtainStyledAttributes(null, com.qmuiteam.qmui.R.styleable.QMUIDialogMessageTvCustomDef, attr, 0);
                int count = ta.getIndexCount();
                for (int i = 0; i < count; i++) {
                    int index = ta.getIndex(i);
                    if (index == 0) {
                        int paddingTop = ta.getDimensionPixelSize(index, tv.getPaddingTop());
                        tv.setPadding(tv.getPaddingLeft(), paddingTop, tv.getPaddingRight(), tv.getPaddingBottom());
                    }
                }
                // Recycling returns the TypedArray to the framework, so it must not be read after
                // this line.
                ta.recycle();
            }
        }
    }
}
