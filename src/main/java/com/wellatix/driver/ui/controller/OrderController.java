/*
 * Shows the logged-in driver's orders in a paged, pull-to-refresh list split over three tabs. Each
 * row's buttons lead to detail, load, unload, pound-bill, complaint, exception, evaluation and
 * contract screens, to the dialer, or to order cancellation. refresh() cancels any running list
 * request, resets pageInfo and calls request(). request() builds an OrderQuery from the selected
 * tab and filter fields, sends it as JSON, and replaces or appends rows depending on whether the
 * page is the first. Tab changes, pull-down, taps on the empty or error view, onShow, a successful
 * cancel and an ACTIVITY_ORDER_REFRESH event all go through refresh(); reaching the list end goes
 * through loadMore().
 */
package com.wellatix.driver.ui.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellatix.driver.R;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.OrderQuery;
import com.wellatix.driver.http.entity.PageInfo;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.OrderLoad.OrderLoadActivity;
import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.home.HomeYDXQActivity;
import com.wellatix.driver.ui.home.adapter.OrderLoadMoreAdapter;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.ui.order.complaint.OrderComplaintActivity;
import com.wellatix.driver.ui.order.evaluate.OrderEvaluateActivity;
import com.wellatix.driver.ui.order.exception.OrderExceptionActivity;
import com.wellatix.driver.ui.orderunload.OrderUnLoadActivity;
import com.wellatix.driver.ui.poundbill.PoundBillActivity;
import com.wellatix.driver.ui.web.PdfActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderController extends MainController {

    private final String TAG = OrderController.class.getSimpleName();
    private Context mContext;
    /**
     * Set by isLogin(); holds the last "User" record read as LoginEntity.
     */
    private LoginEntity mLoginResult;
    private QMUITabSegment mTabSegment;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mListView;

    private OrderLoadMoreAdapter mLoadMoreAdapter;
    /**
     * Handed to the adapter in initAdapter; request() later reassigns it to each fetched page's
     * rows.
     */
    private List<OrderEntity> mData;
    /**
     * Page cursor for request(): refresh() resets it and only a non-empty page advances it.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Stored in onSubscribe so refresh() can cancel a list request still in flight before starting
     * a new one.
     */
    private Disposable mListDisposable;

    private Button mRightButton;

    /**
     * Tab index read by getOrderState(); kept in step with the tab widget by the listener in
     * initTab.
     */
    private int mSelectedIndex = 0;
    /**
     * Line-name and plate filters. While null, request() leaves the matching LIKE field out of the
     * query. A pull-to-refresh sets both to empty strings, which are non-null and so are sent.
     */
    private String mFHUnitEntity = null, mTruckNum = null;

    public OrderController(Context context) {
        super(context);
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.page_order, this);

        mTabSegment = findViewById(R.id.tabSegment);

        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mListView = findViewById(R.id.listview);

        initTab();
        // Must run before initLoadMore, which configures this adapter's load-more module.
        initAdapter();
        initRefreshLayout();
        initLoadMore();
        // Nothing here starts a request; the spinner clears only when a request completes or
        // errors, or when no login is found.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private boolean isLogin() {
        // Returns false with a toast when no "User" record is stored.
        mLoginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (mLoginResult == null) {
            ToastUtils.toast("您尚未登录,请登录后使用");
            return false;
        }
        Log.d(TAG, "mLoginResult: " + mLoginResult.toString());
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Must stay paired with the unregister in onDetachedFromWindow; EventBus throws if the
        // same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onShow() {
        super.onShow();
        // With a login, reload from the first page. Without one, empty the list, show the empty
        // view and stop any running spinner.
        if (isLogin()) {
            refresh();
        } else {
            mData.clear();
            mLoadMoreAdapter.setList(mData);
            mLoadMoreAdapter.setEmptyView(getEmptyDataView());
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Delivered on the main thread through ThreadMode.MAIN, so refresh() may touch views
        // directly.
        if (event.message == MessageEvent.ACTIVITY_ORDER_REFRESH) {
            //刷新
            refresh();
        }
    }

    private void initTab() {
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        // 2 dp converted to pixels for the current screen density, used for the tab indicator.
        int space = QMUIDisplayHelper.dp2px(getContext(), 2);
        mTabSegment.setIndicator(new QMUITabIndicator(space, false, true));
        mTabSegment.addTab(builder.setText(getContext().getString(R.string.wdyd_tabSegment_item_1_title)).build(getContext()));
        mTabSegment.addTab(builder.setText(getContext().getString(R.string.wdyd_tabSegment_item_5_title)).build(getContext()));
        mTabSegment.addTab(builder.setText(getContext().getString(R.string.wdyd_tabSegment_item_6_title)).build(getContext()));
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        mTabSegment.notifyDataChanged();
        // Selected before the listener is attached, so this initial selection does not trigger a
        // refresh.
        mTabSegment.selectTab(0);
        mSelectedIndex = 0;
        mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                Log.d(TAG, "onTabSelected " + index);
                mSelectedIndex = index;
                mSwipeRefreshLayout.setRefreshing(true);
                // A tab change starts a fresh first-page load; getOrderState() then reads the new
                // mSelectedIndex.
                refresh();
            }

            @Override
            public void onTabUnselected(int index) {
                Log.d(TAG, "onTabUnselected " + index);
            }

            @Override
            public void onTabReselected(int index) {
                Log.d(TAG, "onTabReselected " + index);
            }

            @Override
            public void onDoubleTap(int index) {
                Log.d(TAG, "onDoubleTap " + index);
            }
        });
    }

    /**
     * 初始化 recyclerview adapter
     */
    private void initAdapter() {
        mData = new ArrayList<>();
        mLoadMoreAdapter = new OrderLoadMoreAdapter(R.layout.item_wdyd_layout, mData);
        // Only these child ids route taps to the listener below; other views in a row are ignored.
        mLoadMoreAdapter.addChildClickViewIds(R.id.btn_ddxq, R.id.btn_qr, R.id.btn_qxdd, R.id.btn_kfdh,
                R.id.btn_bdzp, R.id.btn_ts, R.id.btn_ycsb, R.id.btn_pj, R.id.btn_bxkf, R.id.btn_dzht);
        mLoadMoreAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (view == null) return;
                // position indexes the adapter's current data, so entity is the row whose button
                // was tapped.
                OrderEntity entity = mLoadMoreAdapter.getData().get(position);
                if (view.getId() == R.id.btn_ddxq) {
                    //订单详情
                    Intent intent = new Intent(mContext, HomeYDXQActivity.class);
                    intent.putExtra("OrderEntity", entity);
                    mContext.startActivity(intent);
                } else if (view.getId() == R.id.btn_qr) {
                    // State 1 opens the load screen and state 3 the unload screen; any other state
                    // does nothing.
                    if (entity == null) return;
                    //确认
                    if (entity.getOrderState() == 1) {
                        //去装货
                        Intent intent = new Intent(mContext, OrderLoadActivity.class);
                        intent.putExtra("OrderEntity", entity);
                        mContext.startActivity(intent);
                    } else if (entity.getOrderState() == 3) {
                        //去卸货
                        Intent intent = new Intent(mContext, OrderUnLoadActivity.class);
                        intent.putExtra("OrderEntity", entity);
                        mContext.startActivity(intent);
                    }
                } else if (view.getId() == R.id.btn_qxdd) {
                    if (entity == null) return;
                    //取消订单
                    orderCancel(entity.getId());
                } else if (view.getId() == R.id.btn_kfdh) {
                    if (entity == null) return;
                    call(entity.getCustomerPhone());//客服电话
                } else if (view.getId() == R.id.btn_bdzp) {
                    //磅单
                    Intent intent = new Intent(mContext, PoundBillActivity.class);
                    intent.putExtra("OrderEntity", entity);
                    mContext.startActivity(intent);
                } else if (view.getId() == R.id.btn_ts) {
                    //投诉
                    Intent intent = new Intent(mContext, OrderComplaintActivity.class);
                    intent.putExtra("OrderEntity", entity);
                    mContext.startActivity(intent);
                } else if (view.getId() == R.id.btn_ycsb) {
                    //异常上报
                    Intent intent = new Intent(mContext, OrderExceptionActivity.class);
                    intent.putExtra("OrderEntity", entity);
                    mContext.startActivity(intent);
                } else if (view.getId() == R.id.btn_pj) {
                    //评价
                    Intent intent = new Intent(mContext, OrderEvaluateActivity.class);
                    intent.putExtra("OrderEntity", entity);
                    mContext.startActivity(intent);
                } else if (view.getId() == R.id.btn_bxkf) {
                    //保险客服电话
                    if (entity == null) return;
                    call(entity.getInsuranceCustomerPhone());
                } else if (view.getId() == R.id.btn_dzht) {
                    //电子合同
                    if (entity == null) return;
                    Intent intent = new Intent(mContext, PdfActivity.class);
                    // The contract path goes to PdfActivity under the "url" extra.
                    intent.putExtra("url", entity.getContractPath());
                    mContext.startActivity(intent);
                }
            }
        });

        mListView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Rows created with default params fill the list width and wrap their height.
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        mListView.setAdapter(mLoadMoreAdapter);
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_blue));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // These empty strings are non-null, so request() sends both LIKE fields from now
                // on.
                mFHUnitEntity = "";
                mTruckNum = "";
                refresh();
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Blocks pull-up loading while a first page is being fetched. A successful non-empty page
        // or an error turns it back on.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        if (mListDisposable != null) {
            // Without this, a slower earlier request could still deliver into the list after the
            // reset.
            mListDisposable.dispose();
        }
        // Reset before request() so the response is treated as a first page and replaces the list.
        pageInfo.reset();
        request();
    }

    /**
     * 添加上拉加载更多
     */
    private void initLoadMore() {
        mLoadMoreAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // Load-more fires by itself when the user scrolls to the end.
        mLoadMoreAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // A first page too short to fill the screen does not trigger a further load.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * 上拉加载更多
     */
    private void loadMore() {
        // Unlike refresh(), this keeps the current page number and does not cancel a running
        // request.
        request();
    }

    /**
     * 获取列表数据
     */
    private void request() {
        // Reads the same "User" entry as isLogin(), but as LoginResult, whose id becomes the
        // driver filter. With nothing stored, the list is emptied and the spinner stopped without
        // any network call.
        LoginResult entity = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (entity == null) {
            mData.clear();
            mLoadMoreAdapter.setList(mData);
            mLoadMoreAdapter.setEmptyView(getEmptyDataView());
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        OrderQuery entity1 = new OrderQuery();
        // The state filter comes from the selected tab; see getOrderState().
        entity1.setOrder_State$IN(getOrderState());
        entity1.setUser_Id$EQ(Long.toString(entity.getId()));//登录的司机id
        if (mFHUnitEntity != null) entity1.setLine_Name$LIKE(mFHUnitEntity);//线路名称
        if (mTruckNum != null) entity1.setTruck_Num$LIKE(mTruckNum);//车牌号

        Gson gson = new Gson();
        // The whole query travels as one JSON string argument.
        String strEntity = gson.toJson(entity1);
        L.d(TAG, strEntity);

        // The page number comes from pageInfo, and 15 is the count each page's size is later
        // compared with. The call runs on the io scheduler, and results come back on the main
        // thread, where the adapter and views may be changed.
        RetrofitManager.getInstance().getDriverService().getOrderSJList(0, 15, pageInfo.getPage(),
                strEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<PageResponse<OrderEntity>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
// Kept so refresh() can dispose this request.
mListDisposable = d;

                            }

                            @Override
                            public void onNext(PageResponse<OrderEntity> orderEntityPageResponse) {
                                try {
                                    if (orderEntityPageResponse != null) {
                                        if (orderEntityPageResponse.getRows() != null) {
                                            if (orderEntityPageResponse.getRows().size() > 0) {
                                                //成功
                                                mData = orderEntityPageResponse.getRows();
                                                mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                                // A first page replaces the adapter's list; a later
                                                // page is appended to it.
                                                if (pageInfo.isFirstPage()) {
                                                    mLoadMoreAdapter.setList(mData);
                                                } else {
                                                    mLoadMoreAdapter.addData(orderEntityPageResponse.getRows());
                                                }
                                                mLoadMoreAdapter.notifyDataSetChanged();
                                                // A page of 12 rows is below 15, so the load-more
                                                // footer ends and a toast says there is no more. A
                                                // full page of 15 completes normally, and the next
                                                // scroll to the end loads another page.
                                                if (mData.size() < 15) {
                                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                                    ToastUtils.toast("没有更多数据");
                                                } else {
                                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreComplete();
                                                }
                                                // Advanced only here, so an empty or failed page is
                                                // asked for again on the next attempt.
                                                pageInfo.nextPage();
                                                ToastUtils.toast("数据获取成功");
                                            } else if (!pageInfo.isFirstPage()) {
                                                // An empty later page means the list has reached its
                                                // end.
                                                mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                            } else {
                                                //没有数据
                                                ToastUtils.toast("没有查询到数据");
                                                // An empty first page shows the empty view;
                                                // load-more stays disabled from refresh().
                                                mData = orderEntityPageResponse.getRows();
                                                mLoadMoreAdapter.setList(mData);
                                                mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                                            }
                                        } else {
                                            ToastUtils.toast("获取数据失败");
                                            if (!pageInfo.isFirstPage()) {
                                                // A failed later page marks the footer as failed so
                                                // the user can retry; the rows already shown are
                                                // kept.
                                                mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                                                return;
                                            }
                                            // A failed first page leaves an empty list with the
                                            // empty view, whose tap retries.
                                            mData.clear();
                                            mLoadMoreAdapter.setList(mData);
                                            mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                                        }
                                    } else {
                                        ToastUtils.toast("获取数据失败");
                                        if (!pageInfo.isFirstPage()) {
                                            mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                                            return;
                                        }
                                        mData.clear();
                                        mLoadMoreAdapter.setList(mData);
                                        mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                                    }
                                } catch (JsonSyntaxException jsonSyntaxException) {
                                    // Gson parse errors raised in this block end with a toast; the
                                    // spinner is still cleared by onComplete.
                                    jsonSyntaxException.printStackTrace();
                                    ToastUtils.toast("获取数据失败" + jsonSyntaxException.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                L.d(TAG, "request onError");
                                // The empty view is swapped for the error view; tapping it retries
                                // through refresh().
                                mLoadMoreAdapter.setEmptyView(getErrorView());

                                ToastUtils.toast("获取数据失败" + ErrorUtil.getMessage(e));
                                mSwipeRefreshLayout.setRefreshing(false);
                                // Load-more is re-enabled and marked failed, so a pull-up retries
                                // the same page, since pageInfo was not advanced.
                                mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                            }

                            @Override
                            public void onComplete() {
                                L.d(TAG, "request onComplete");
                                // onNext never stops the spinner; it stops here or in onError.
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                );
    }

    /**
     * 列表数据为空时显示
     */
    private View getEmptyDataView() {
        // Inflated against mListView without attaching, so the list's layout params apply and the
        // adapter can hold the view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.empty_view, mListView, false);
        view.setClickable(true);
        // Tapping the empty view shows the spinner and reloads from the first page.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setRefreshing(true);
                refresh();
            }
        });
        return view;
    }

    /**
     * 获取数据错误界面
     */
    private View getErrorView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.error_view, mListView, false);
        view.setClickable(true);
        // Tapping the error view retries in the same way as the empty view.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setRefreshing(true);
                refresh();
            }
        });
        return view;
    }

    /**
     * 获取订单状态
     */
    private String getOrderState() {
        StringBuilder states = new StringBuilder();
        L.d(TAG, "mTabSegment.getSelectedIndex():" + mTabSegment.getSelectedIndex());
        L.d(TAG, "mTabSegment. mSelectedIndex:" + mSelectedIndex);
        // Index 1 sends "5" and index 2 sends "1,2,3,4". Index 0, or any index without a case,
        // sends an empty string.
        switch (mSelectedIndex) {
            case 0:
                states.append("");
                break;
            case 1:
                states.append("5");
                break;
            case 2:
                states.append("1,2,3,4");
                break;
        }
        return states.toString();
    }

    /**
     * 取消订单
     */
    private void orderCancel(long orderId) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getContext())
                .setTitle("取消订单")
                .setMessage("确认取消订单吗？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction(0, "确定", 0, (dialog, index) -> {
                    //取消订单接口
                    orderCancelRequest(orderId, ((LoginResult) SPUtils
                            .getObject(SPUtils.getDefaultSharedPreferences(), "User",
                                    LoginResult.class)).getId());
                    dialog.dismiss();
                });
        // Built with the QMUI dialog style and shown at once; the cancel action only dismisses.
        QMUIDialog dialog = builder.create(R.style.QMUI_Dialog);
        dialog.show();
    }

    /**
     * 取消订单接口
     */
    private void orderCancelRequest(long orderId, long userId) {
        RetrofitManager.getInstance().getDriverService().orderCancel(orderId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog appears at subscribe time and is hidden by onError or
                        // onComplete.
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // A null body counts as a failure; the list is not refreshed.
                        if (baseResponse == null) {
                            ToastUtils.toast("取消订单失败");
                            return;
                        }
                        if (!baseResponse.isActive()) {
                            // The server's message is preferred, with a fixed text when it is
                            // null.
                            ToastUtils.toast(baseResponse.getMessage() == null ? "取消订单失败" : baseResponse.getMessage());
                        }
                        if (baseResponse.isActive()) {
                            // After a successful cancel, the "orderno" and "vehicleno" preference
                            // entries are cleared.
                            SPUtils.remove(SPUtils.getDefaultSharedPreferences(), "orderno");
                            SPUtils.remove(SPUtils.getDefaultSharedPreferences(), "vehicleno");
                            ToastUtils.toast(baseResponse.getMessage() == null ? "取消订单成功" : baseResponse.getMessage());
                            //刷新
                            mSwipeRefreshLayout.setRefreshing(true);
                            refresh();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "orderCancel onError");
                        hideLoading();
                        ToastUtils.toast("取消订单失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "orderCancel onComplete");
                        hideLoading();
                    }
                });
    }

    /**
     * 打开拨号界面
     */
    @SuppressLint("CheckResult")
    private void call(String phone) {
        // A null or empty number only shows a toast; no permission is requested.
        if (phone == null || phone.isEmpty()) {
            ToastUtils.toast("未设置客服电话");
            return;
        }
        // RxPermissions needs a FragmentActivity, so the hosting context is cast to one.
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) getContext());
        // The callback receives whether CALL_PHONE was granted.
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(granted -> {
                    if (granted) {
                        Intent intent = new Intent();
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone));
                        getContext().startActivity(intent);
                    } else {
                        ToastUtils.toast("请允许电话权限");
                    }
                });
    }
}
