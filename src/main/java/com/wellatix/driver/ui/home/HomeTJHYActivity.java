/*
 * Shows a paged, pull-to-refresh list of contracts fetched from the driver service, with an
 * automatic load-more footer and an optional line filter. The filter comes either from the
 * launching intent's "Line_Id" or from the filter screen's result, and refreshData decides whether
 * a refresh keeps it. Row buttons show toasts, add a contract to the user's follows after
 * confirmation, or start a grab. A grab first fetches fresh user info: a rejected review leads to
 * the first missing document screen; otherwise a confirm dialog shows payee details, which the
 * payee screen may replace through the param_ fields before the grab request is sent. Every
 * network subscription is collected in mDisposables and disposed when the activity is destroyed.
 */
package com.wellatix.driver.ui.home;

import android.content.Context;
import android.content.Intent;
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
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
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

public class HomeTJHYActivity extends BaseDialogActivity {

    private final String TAG = "HomeTJHYActivity";

    private QMUITopBarLayout mTopBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mListView;

    private List<ContractEntity> mData;
    private ContractLoadMoreAdapter mLoadMoreAdapter;
    private Button mRightButton;

    /**
     * Page cursor for request(): reset on every refresh and advanced only after a non-empty page
     * arrives, so a failed or empty page is asked for again at the same number.
     */
    private PageInfo pageInfo = new PageInfo();

    /**
     * Line filter sent as Line_Id in every list query; "" means no filter. It can become null if
     * the intent or the filter result lacks the extra. refresh() clears it, while
     * refreshByLineId() keeps it.
     */
    private String mLineId = "";
    /**
     * Set only when the activity was launched with a non-empty line id; it hides the filter button
     * and makes every refresh keep mLineId.
     */
    private boolean mIsFromCPXL = false;

    /**
     * The param_ fields carry one grab between steps: toOrder fills them, a result for request 8
     * overwrites them all, and the dialog's confirm action reads them when it is clicked.
     */
    private long param_id;
    private long param_unit_id;
    private long param_user_id;
    private String param_card_bank;
    private String param_card_num;
    private String param_card_holder;
    private String param_agree_price;

    private QMUIDialog mGrabDialog;
    /**
     * Kept after the dialog is created so onActivityResult can rewrite the open dialog's message
     * through setMessageText.
     */
    private MessageBuilder mGrabBuilder;

    /**
     * Holds every subscription made here; clearing it in onDestroy disposes them, so no late
     * response touches views or dialogs of a finished activity.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * The most recent list request, also held in mDisposables. It is disposed before each refresh
     * so an older page cannot arrive after pageInfo has been reset.
     */
    private Disposable mListDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_hydt);

        mTopBar = findViewById(R.id.topbar);
        mListView = findViewById(R.id.listview);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);

        // The intent must be read before initTopBar, which hides the filter button from
        // mIsFromCPXL.
        Intent intent = getIntent();
        if (null != intent) {
            mLineId = intent.getStringExtra("Line_Id");
            if (null != mLineId && !mLineId.isEmpty()) {
                mIsFromCPXL = true;
            }
        }

        // mData must exist before initAdapter, because the adapter is built on this list.
        mData = new ArrayList<>();
        initTopBar();
        initAdapter();
        initRefreshLayout();
        initLoadMore();

        // setRefreshing(true) only shows the spinner and does not call the refresh listener, so
        // the first load is started directly.
        mSwipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops pending callbacks from running against torn-down
        // views.
        mDisposables.clear();
        super.onDestroy();
    }

    private void initAdapter() {
        // The adapter starts out sharing mData. Rows arrive later, once request() succeeds.
        mLoadMoreAdapter = new ContractLoadMoreAdapter(R.layout.item_hydt_layout, mData, false);
        mLoadMoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent(HomeTJHYActivity.this, ContractDetailActivity.class);
                // Uses the adapter's list, which holds the rows of all loaded pages.
                intent.putExtra("ContractEntity", (Serializable) mLoadMoreAdapter.getItem(position));
                startActivity(intent);
            }
        });
        // Child clicks reach the listener below only for view ids registered here.
        mLoadMoreAdapter.addChildClickViewIds(R.id.text_Unit_Name,
                R.id.text_Load_Address,
                R.id.text_UnLoad_Address,
                R.id.order,
                R.id.collection);
        mLoadMoreAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view == null) return;
                // The first three ids are cast to TextView, so those ids must stay TextViews in
                // the item layout.
                if (view.getId() == R.id.text_Unit_Name) {
                    ToastUtils.toast("公司名称：" + ((TextView) view).getText().toString(), 1);
                } else if (view.getId() == R.id.text_Load_Address) {
                    ToastUtils.toast("装货地：" + ((TextView) view).getText().toString(), 1);
                } else if (view.getId() == R.id.text_UnLoad_Address) {
                    ToastUtils.toast("卸货地：" + ((TextView) view).getText().toString(), 1);
                } else if (view.getId() == R.id.order) {
                    // A grab does not open the confirm dialog straight away; requestUserInfo first
                    // checks the user's review state and only then calls toOrder.
                    requestUserInfo(position); // 抢单
                } else if (view.getId() == R.id.collection) {
                    // The entity and the cached user are captured when the button is tapped, not
                    // when the dialog is confirmed.
                    ContractEntity entity = mLoadMoreAdapter.getItem(position);
                    LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(),
                            "User",
                            LoginResult.class);
                    QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(HomeTJHYActivity.this)
                            .setTitle("关注").setMessage("确认关注货源吗？")
                            .setSkinManager(QMUISkinManager.defaultInstance(HomeTJHYActivity.this))
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            }).addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    collectionAdd(entity.getId(), loginResult.getId());
                                    dialog.dismiss();
                                }
                            }).create(R.style.QMUI_Dialog);
                    dialog.show();
                }
            }
        });
        // Rows whose views carry no layout params get full width and wrapped height instead of the
        // manager's wrap-both default.
        mListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        // Inflating with the list as parent but not attaching gives the footer matching layout
        // params; it is then added as the adapter's first footer.
        View footerView = getLayoutInflater().inflate(R.layout.footer_view_layout, mListView, false);
        mLoadMoreAdapter.addFooterView(footerView, 0);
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

        mTopBar.setTitle(getResources().getString(R.string.title_tjhy));

        // 创建右侧“筛选+”
        mRightButton = mTopBar.addRightTextButton("筛选+",
                QMUIViewHelper.generateViewId());
        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.f);
        mRightButton.setBackgroundResource(R.mipmap.bk_contract_topbar_rightbutton);
        // Starts from the top bar's standard text-button params and halves the height, e.g. 96 px
        // becomes 48 px, then centres the button vertically on the right edge.
        RelativeLayout.LayoutParams layoutParams = mTopBar.getTopBar().generateTopBarTextButtonLayoutParams();
        layoutParams.height = layoutParams.height / 2;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.alignWithParent = true;
        mRightButton.setLayoutParams(layoutParams);
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeTJHYActivity.this,
                        FilterLine2Activity.class);
                // Request code 1 is handled in onActivityResult, which takes the chosen line and
                // reloads with it.
                startActivityForResult(intent, 1);
            }
        });
        // INVISIBLE rather than GONE keeps the button's space. The list stays fixed to the line
        // that was passed in.
        if (mIsFromCPXL) {
            mRightButton.setVisibility(View.INVISIBLE);
        }
    }

    // 进入确认承运
    private void toOrder(int position) {
        // Reads the user object that requestUserInfo has just stored under "User", so the bank and
        // truck details are current.
        ContractEntity contractEntity = mLoadMoreAdapter.getItem(position);
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(),
                "User",
                LoginResult.class);
        // Copies the grab parameters into fields so the payee screen's result can replace them
        // before confirmation.
        param_id = contractEntity.getId();
        param_unit_id = loginResult.getUnitId();
        param_user_id = loginResult.getId();
        param_card_bank = loginResult.getCardBank();
        param_card_num = loginResult.getCardNum();
        param_card_holder = loginResult.getCardHolder();
        param_agree_price = contractEntity.getTruck_Fee();
        // 弹出确认承运对话框
        mGrabBuilder = new MessageBuilder(this)
                .setTitle("确认承运吗？")
                .setMessage((TextUtils.isEmpty(param_card_bank)?"":param_card_bank)
                        + "\n" + (TextUtils.isEmpty(param_card_num)?"":param_card_num)
                        + "(" + loginResult.getCardHolder() + ")\n车牌:\n"
                        + loginResult.getTruckNum()
                        + "\n请在装卸车5公里内操作");
        // Opens the payee screen with the current parameters under request code 8. This dialog
        // stays open so its text can be updated when the screen returns.
        mGrabBuilder.addAction("其他收款方式",
                new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        Intent intent = new Intent(HomeTJHYActivity.this,
                                PayeesActivity.class);
                        intent.putExtra("id", param_id);
                        intent.putExtra("user_id", param_user_id);
                        intent.putExtra("unit_id", param_unit_id);
                        intent.putExtra("card_bank", param_card_bank);
                        intent.putExtra("card_num", param_card_num);
                        intent.putExtra("card_holder", param_card_holder);
                        intent.putExtra("agree_price", param_agree_price);
                        // 其他收款人
                        startActivityForResult(intent, 8);
                    }
                })
        .addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        }).addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                // 抢单时无须同意合同
                orderGrabNoAgree(param_id, param_user_id, param_unit_id, param_card_bank, param_card_num, param_card_holder, param_agree_price);
                dialog.dismiss();
            }
        });

        mGrabDialog = mGrabBuilder.create(R.style.QMUI_DialogTheme);
        mGrabDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from the filter button. The returned line id replaces mLineId, and
        // refreshByLineId reloads from the first page keeping it.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                mLineId = data.getStringExtra("Line_Id");
                refreshByLineId();
            }
        } else if (requestCode == 8) {
            // Request 8 replaces every grab parameter. Missing numeric extras become 0.
            if (resultCode == RESULT_OK && data != null) {
                param_id = data.getLongExtra("id", 0);
                param_user_id = data.getLongExtra("user_id", 0);
                param_unit_id = data.getLongExtra("unit_id", 0);
                param_card_bank = data.getStringExtra("card_bank");
                param_card_num = data.getStringExtra("card_num");
                param_card_holder = data.getStringExtra("card_holder");
                param_agree_price = data.getStringExtra("agree_price");

                // The new text has only bank, number and holder, so the truck line shown at first
                // disappears. It does nothing if the dialog built no message view.
                mGrabBuilder.setMessageText(param_card_bank + ":\n" + param_card_num + "(" + param_card_holder + ")");
            }
        }
    }

    /**
     * 加载空数据
     */
    private View getEmptyDataView() {
        // A new empty view is inflated on each call. Tapping it shows the spinner and reloads with
        // the current filter rule.
        View view = getLayoutInflater().inflate(R.layout.empty_view, mListView, false);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshData();
            }
        });
        return view;
    }

    /**
     * 加载失败时的数据
     */
    private View getErrorView() {
        // Same retry-on-tap behaviour as the empty view, used when the list request fails.
        View view = getLayoutInflater().inflate(R.layout.error_view, mListView, false);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshData();
            }
        });
        return view;
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_blue));
        // A swipe shows the spinner itself; request()'s onComplete or onError hides it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    /**
     * 刷新数据列表
     */
    private void refreshData() {
        // The launch filter survives refreshes. Without it, refresh() wipes mLineId, so a line
        // picked on the filter screen applies only until the next pull-to-refresh.
        if(mIsFromCPXL) {
            refreshByLineId();
        } else {
            refresh();
        }
    }

    private void refresh() {
        // Load-more is switched off while page one reloads so scrolling cannot fire a request
        // against a reset cursor. onNext or onError turns it back on.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        if (mListDisposable != null) {
            mListDisposable.dispose();
        }
        pageInfo.reset();
        mLineId = "";
        request();
    }

    private void refreshByLineId() {
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        if (mListDisposable != null) {
            mListDisposable.dispose();
        }
        // Same reset as refresh(), but mLineId is kept.
        pageInfo.reset();
        request();
    }

    /**
     * 初始化加载更多数据
     */
    private void initLoadMore() {
        mLoadMoreAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // Load-more fires by itself when the list scrolls to the footer.
        mLoadMoreAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);//是否开启在数据不满一页的时候，也可以上拉加载
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // Asks for pageInfo's current page, which the last successful page already advanced, using
        // the same mLineId.
        request();
    }

    /**
     * 请求数据
     */
    private void request() {
        // The filter is sent as a JSON-serialised ContractQuery in the keyword argument.
        ContractQuery contractQuery = new ContractQuery();
        contractQuery.setLine_Id(mLineId);

        String keyword = new Gson().toJson(contractQuery);

        RetrofitManager.getInstance().getDriverService()
                .getContractList(0,15,
                        pageInfo.getPage(),
                        keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<ContractEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the next refresh can cancel this request.
                        mListDisposable = d;
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(PageResponse<ContractEntity> trainListPageResponse) {
                        try {
                            // With no rows, a later page only marks load-more failed and keeps the
                            // rows already shown; page one clears the list and shows the empty
                            // view.
                            if (null == trainListPageResponse ||
                                null == trainListPageResponse.getRows()) {
                                ToastUtils.toast("获取数据失败");
                                if (!pageInfo.isFirstPage()) {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                                    return;
                                }
                                mData.clear();
                                mLoadMoreAdapter.setList(mData);
                                mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                            } else if (trainListPageResponse.getRows().size() <= 0) {
                                ToastUtils.toast("没有查询到数据");
                                if (pageInfo.isFirstPage()) {
                                    mData = trainListPageResponse.getRows();
                                    mLoadMoreAdapter.setList(mData);
                                    mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                                } else {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                }
                            } else {
                                // mData now holds only this page. Page one replaces the adapter's
                                // list, and later pages are appended to it.
                                mData = trainListPageResponse.getRows();
                                mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                if (pageInfo.isFirstPage()) {
                                    mLoadMoreAdapter.setList(mData);
                                } else {
                                    mLoadMoreAdapter.addData(trainListPageResponse.getRows());
                                }
                                // Decided by this page's size, e.g. 15 rows keeps load-more alive,
                                // while 7 rows ends it.
                                if (mData.size() < 15) {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                    ToastUtils.toast("没有更多数据");
                                } else {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreComplete();
                                }
                                // The page number advances only here, after rows were received.
                                pageInfo.nextPage();
                                ToastUtils.toast("数据获取成功");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("获取数据失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        // The error view replaces the empty view. Load-more is re-enabled and
                        // marked failed so the footer offers a retry of the same page.
                        mLoadMoreAdapter.setEmptyView(getErrorView());
                        ToastUtils.toast("获取数据失败" + ErrorUtil.getMessage(e));
                        // RxJava calls no onComplete after onError, so the spinner must be stopped
                        // here too.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                        // Stops the spinner after a page, whether it was full, short or empty.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 抢单 无须同意合同
     */
    private void orderGrabNoAgree(long id, long four_party_id, long collector, String receiving_bank, String receiving_bank_no, String receiving_bank_owner, String state) {
        // Arguments are passed by position, so the caller's user id goes out as four_party_id, the
        // unit id as collector and the agreed price as state.
        RetrofitManager.getInstance().getDriverService()
                .orderGrabNoAgree(
                        "1.0",
                        id,
                        four_party_id,
                        collector,
                        receiving_bank,
                        receiving_bank_no,
                        receiving_bank_owner,
                        state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<OrderEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        // The loading dialog shown here is hidden in onError or onComplete,
                        // whichever ends the call.
                        showLoading(); // 抢单时显示加载框
                    }

                    @Override
                    public void onNext(BaseResponse<OrderEntity> orderEntityBaseResponse) {
                        L.d(TAG, "orderGrabNoAgree onNext");
                        try {
                            if (null == orderEntityBaseResponse) {
                                ToastUtils.toast("抢单失败");
                            } else if (!orderEntityBaseResponse.isActive()) {
                                ToastUtils.toast(null == orderEntityBaseResponse.getMessage() ? "抢单失败" : orderEntityBaseResponse.getMessage());
                            } else if (orderEntityBaseResponse.isActive()) {
                                ToastUtils.toast("抢单成功");
                                toOrderLoad(orderEntityBaseResponse.getObj());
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

    private void toOrderLoad(OrderEntity entity) {
        // A successful grab without an order object shows a toast and no dialog.
        if (null == entity) {
            ToastUtils.toast("获取订单数据失败");
            return;
        }
        QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(HomeTJHYActivity.this)
                .setTitle("抢单成功")
                .setMessage("请在运单中装车")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The load screen opens only when the user confirms; dismissing by other
                        // means keeps the user on this list.
                        Intent intent = new Intent(HomeTJHYActivity.this, OrderLoadActivity.class);
                        intent.putExtra("OrderEntity", entity);
                        startActivity(intent);// 跳转到运单 - 装车
                        dialog.dismiss();
                    }
                }).create(R.style.QMUI_Dialog);
        dialog.show();
    }

    /**
     * 添加关注
     * @param id ID
     * @param user_id 用户ID
     */
    private void collectionAdd(long id, long user_id) {
        // Same response handling as the grab call, with no payload. Success shows only a toast and
        // leaves the list as it is.
        RetrofitManager.getInstance().getDriverService()
                .collectionAdd(id, user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        // Hidden again in onError or onComplete.
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse orderEntityBaseResponse) {
                        L.d(TAG, "collectionAdd onNext");
                        try {
                            if (null == orderEntityBaseResponse) {
                                ToastUtils.toast("关注失败");
                            } else if (!orderEntityBaseResponse.isActive()) {
                                ToastUtils.toast(null == orderEntityBaseResponse.getMessage() ? "关注失败" : orderEntityBaseResponse.getMessage());
                            } else if (orderEntityBaseResponse.isActive()) {
                                ToastUtils.toast("关注成功");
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

    private void requestUserInfo(int position) {
        // Without a cached login, nothing happens and no message is shown.
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(),
                "User", LoginResult.class);
        if (loginResult == null) {
            return;
        }
        RetrofitManager.getInstance().getDriverService()
                .getUserInfoById(loginResult.getId(),0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        L.d(TAG, "request onSubscribe");
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> loginEntityResponse) {
                        L.d(TAG, "request onNext");
                        try {
                            if (null == loginEntityResponse) {
                                ToastUtils.toast("获取用户信息失败");
                            } else if (!loginEntityResponse.isActive()) {
                                ToastUtils.toast(null == loginEntityResponse.getMessage() ? "获取用户信息失败" : loginEntityResponse.getMessage());
                            } else {
                                LoginEntity user = loginEntityResponse.getObj();
                                Log.d(TAG, "onNext: " + user);
                                if (null != user) {
                                    // The fresh user replaces the cached "User" entry before
                                    // toOrder reads it back from that same entry.
                                    SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), "User", user);
                                    // Review state 2 shows the rejection dialog, using the
                                    // server's license reason or a default text. Any other state
                                    // goes on to the confirm dialog, and a null user object does
                                    // nothing.
                                    if (user.getReviewState() == 2) {
                                        if (!TextUtils.isEmpty(user.getLicenseReason())) {
                                            showErrDialog(user.getLicenseReason(), user);
                                        } else {
                                            showErrDialog("您的证件可能不清晰或者过期，请重新上传", user);
                                        }
                                    } else {
                                        toOrder(position);
                                    }
                                }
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
     * The title argument becomes the dialog's message; the dialog's title is fixed.
     */
    private void showErrDialog(String title, LoginEntity loginEntity) {
        QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage(title)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        startAuthActivity(loginEntity);
                        dialog.dismiss();
                    }
                }).create(R.style.QMUI_Dialog);
        dialog.show();
    }

    private void startAuthActivity(LoginEntity loginEntity) {
        // The documents are checked in a fixed order, and only the first missing one is opened.
        // For example, with both ID images present and licenseJS empty, the driver screen opens
        // even if later documents are missing too.
        if (null == loginEntity) return;
        Intent intent = null;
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
        if (TextUtils.isEmpty(licenseSF) ||
                TextUtils.isEmpty(licenseSF2)) {
            // 2、进入身份证上传页面
            intent = new Intent(this, AuthInfoIDActivity.class);
        } else if (TextUtils.isEmpty(licenseJS)) {
            // 3、进入司机执照上传页面
            intent = new Intent(this, AuthDriverActivity.class);
        } else if (TextUtils.isEmpty(licenseCYZGZ)) {
            // 4、进入从业资格证上传页面
            intent = new Intent(this, AuthQualActivity.class);
        } else if (TextUtils.isEmpty(licenseXS) ||
                TextUtils.isEmpty(licenseXSFY)) {
            // 5、进入车辆行驶证上传页面
            intent = new Intent(this, AuthTruckActivity.class);
        } else if (!TextUtils.equals(truckType, "重型自卸货车") &&
                (TextUtils.isEmpty(licenseXSGC) ||
                        TextUtils.isEmpty(licenseXSGCFY))) {
            // 6、进入挂车行驶证上传页面
            intent = new Intent(this, AuthTrailerActivity.class);
        } else if (TextUtils.isEmpty(licenseDLYS)) {
            // 7、进入道路运输证上传页面
            intent = new Intent(this, AuthTranActivity.class);
        }
        // When every checked document is present, no intent is built and nothing opens.
        if (null != intent) {
            intent.putExtra("isBack", true);
            startActivity(intent);
        }
    }

    /**
     * Message dialog builder that keeps a reference to its message view, so the text can be
     * changed while the dialog is showing.
     */
    public static class MessageBuilder extends QMUIDialogBuilder<MessageBuilder> {

        protected CharSequence mMessage;
        /**
         * Null until onCreateContent builds the content, and it stays null when the message is
         * empty.
         */
        private QMUISpanTouchFixTextView messageTv;

        public MessageBuilder(Context context) {
            super(context);
        }

        /**
         * 设置内容
         *
         * @param msg 内容
         */
        public MessageBuilder setMessage(CharSequence msg) {
            mMessage = msg;
            return this;
        }

        /**
         * 设置内容
         *
         * @param stringId 内容的资源id
         */
        public MessageBuilder setMessage(int stringId) {
            return setMessage(getBaseContext().getResources().getString(stringId));
        }

        public void setMessageText(CharSequence msg) {

            // Before the dialog is created, or when it had no message, the call is ignored.
            if (null == messageTv) return;

            messageTv.setText(msg);
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog, QMUIDialogView parent, Context context) {
            // An empty or null message yields no content view at all.
            if (mMessage == null || mMessage.length() == 0) {
                return null;
            }
            QMUISpanTouchFixTextView messageTextView = new QMUISpanTouchFixTextView(context);
            assignMessageTvWithAttr(messageTextView, hasTitle(), R.attr.qmui_dialog_message_content_style);
            messageTextView.setText(mMessage);
            messageTextView.setMovementMethodDefault();
            // The skin builder comes from a pool, so it is released once its value has been
            // applied.
            QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
            builder.textColor(R.attr.qmui_skin_support_dialog_message_text_color);
            QMUISkinHelper.setSkinValue(messageTextView, builder);
            QMUISkinValueBuilder.release(builder);
            // Stored so setMessageText can later replace the text.
            messageTv = messageTextView;
            return wrapWithScroll(messageTextView);
        }

        public static void assignMessageTvWithAttr(TextView target, boolean hasTitle, int messageAttr) {
            QMUIResHelper.assignTextViewWithAttr(target, messageAttr);
            // Without a title, the message's top padding is taken from the custom message style,
            // defaulting to the current top padding.
            if (!hasTitle) {
                TypedArray ta = target.getContext().obtainStyledAttributes(null,
                        com.qmuiteam.qmui.R.styleable.QMUIDialogMessageTvCustomDef, messageAttr, 0);
                int count = ta.getIndexCount();
                for (int i = 0; i < count; i++) {
                    int attr = ta.getIndex(i);
                    // 首个属性为上边距
                    if (attr == 0) {
                        target.setPadding(target.getPaddingLeft(),
                                ta.getDimensionPixelSize(attr, target.getPaddingTop()),
                                target.getPaddingRight(),
                                target.getPaddingBottom());
                    }
                }
                // The TypedArray is recycled once the padding has been read.
                ta.recycle();
            }
        }
    }
}
