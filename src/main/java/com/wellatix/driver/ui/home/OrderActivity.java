/*
 * Shows the signed-in driver's orders as a paged, pull-to-refresh list split across three tabs,
 * and routes each row's buttons to follow-up screens, a cancel request or the phone dialer. Every
 * load goes through refresh(), which cancels the pending list request and resets pageInfo, or
 * through loadMore(). Both end in request(), which builds an OrderQuery from the selected tab, the
 * stored user and the optional line-name and truck-number filters. The response callbacks in
 * request() decide whether the adapter's list is replaced, appended to or emptied, and they set
 * the load-more footer state. Results from launched screens, EventBus refresh messages, taps on
 * the empty and error views, and a successful cancel all call refresh().
 */
package com.wellatix.driver.ui.home;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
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
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.OrderQuery;
import com.wellatix.driver.http.entity.PageInfo;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.OrderLoad.OrderLoadActivity;
import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.filterorder.FilterOrderActivity;
import com.wellatix.driver.ui.home.adapter.OrderLoadMoreAdapter;
import com.wellatix.driver.ui.home.entity.OrderEntity;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderActivity extends BaseDialogActivity {
    private final String TAG="OrderActivity";

    private QMUITopBarLayout mTopBar;
    private QMUITabSegment mTabSegment;

    private Button mRightButton;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mListView;
    private OrderLoadMoreAdapter mLoadMoreAdapter;

    /**
     * Holds the rows of the most recent response only, not the whole list. onNext reassigns it to
     * each page's rows, and its size is what the end-of-data check compares against 15.
     */
    private List<OrderEntity> mData;
    /**
     * Tracks which page request() asks for. refresh() resets it, and onNext advances it only after
     * a non-empty page, so an empty or failed page is asked for again on the next load-more.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Index of the selected tab, read by getOrderState(). It starts at 0 to match selectTab(0) in
     * initTab().
     */
    private int mSelectedIndex=0;
    /**
     * Line-name filter from the filter screen. It stays null until set, and request() adds the
     * LIKE condition only when it is non-null. A swipe refresh sets it to an empty string rather
     * than null, so the condition is still sent.
     */
    private String mFHUnitEntity=null;
    private String mTruckNum=null;
    /**
     * The latest list subscription, kept so refresh() can cancel a request still in flight before
     * starting a new one.
     */
    private Disposable mListDisposable;
    /**
     * Collects every subscription this screen starts, so onDestroy can dispose them and no
     * callback touches views after the activity is gone.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        mTopBar = findViewById(R.id.topbar);
        mTabSegment=findViewById(R.id.tabSegment);

        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mListView = findViewById(R.id.listview);

        initTopBar();
        initTab();

        initAdapter();
        initRefreshLayout();

        initLoadMore();

        // Registered here and unregistered in onDestroy, so ACTIVITY_ORDER_REFRESH messages reload
        // the list only while this activity exists.
        EventBus.getDefault().register(this);

        // The spinner is shown by hand because refresh() does not start it. onComplete or onError
        // turns it off again.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes the list, cancel and any other pending requests before the views are
        // torn down.
        mDisposables.clear();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Unlike a swipe, this refresh keeps the current tab and filter values.
        if(event.message==MessageEvent.ACTIVITY_ORDER_REFRESH) {
            // 调用刷新数据接口
            refresh();
        }
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A text button on the right that opens the filter screen. Its result comes back through
        // onActivityResult with request code 5.
        mRightButton = mTopBar.addRightTextButton("筛选+", QMUIViewHelper.generateViewId());
        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mRightButton.setBackgroundResource(R.mipmap.bk_contract_topbar_rightbutton);
        RelativeLayout.LayoutParams params = mTopBar.getTopBar().generateTopBarTextButtonLayoutParams();
        // Halves the default text-button height, then centres the button vertically and pins it to
        // the right edge of the top bar.
        params.height = params.height / 2;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.alignWithParent = true;
        mRightButton.setLayoutParams(params);
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderActivity.this, FilterOrderActivity.class);
                startActivityForResult(intent,5);
            }
        });
        mTopBar.setTitle(getString(R.string.title_wdyd));
    }
    private void initTab(){
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        int space = QMUIDisplayHelper.dp2px(this, 2);
        mTabSegment.setIndicator(new QMUITabIndicator(space, false, true));

        mTabSegment.addTab(builder.setText(getString( R.string.wdyd_tabSegment_item_6_title)).build(this));
        mTabSegment.addTab(builder.setText(getString( R.string.wdyd_tabSegment_item_5_title)).build(this));
        mTabSegment.addTab(builder.setText(getString( R.string.wdyd_tabSegment_item_1_title)).build(this));
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        mTabSegment.notifyDataChanged();
        // The first tab is selected before the listener is attached, so this selection does not
        // fire onTabSelected. onCreate runs the first load itself.
        mTabSegment.selectTab(0);
        mSelectedIndex=0;
        mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener(){
            @Override
            public void onTabSelected(int index) {
                Log.d(TAG, "onTabSelected " + index);
                // Switching tabs changes the order-state set sent by request() and reloads from
                // the first page. Any filter values already set stay in place.
                mSelectedIndex=index;
                mSwipeRefreshLayout.setRefreshing(true);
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
    private void initAdapter() {
        mData = new ArrayList<>();
        // The adapter is built around the same list object mData refers to at this point. Later
        // responses pass new lists through setList or addData.
        mLoadMoreAdapter = new OrderLoadMoreAdapter(R.layout.item_wdyd_layout, mData);
        // Only the view IDs registered here deliver clicks to the child-click listener below, so
        // any new row button must be added to this list as well as handled in the listener.
        mLoadMoreAdapter.addChildClickViewIds(R.id.btn_ddxq,R.id.btn_qr,R.id.btn_qxdd,R.id.btn_kfdh,R.id.btn_bdzp,
                R.id.btn_ts,R.id.btn_ycsb,R.id.btn_pj,R.id.btn_bxkf,R.id.btn_dzht);
        mLoadMoreAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if(view==null) return;
                // position indexes the adapter's own data, which holds the accumulated pages,
                // rather than mData, which holds only the last page.
                OrderEntity order = mLoadMoreAdapter.getData().get(position);
                if(view.getId() == R.id.btn_ddxq){
                    Intent intent = new Intent(OrderActivity.this, HomeYDXQActivity.class);
                    intent.putExtra("OrderEntity",order);
                    // Request code 4: the details screen returning RESULT_OK reloads the list.
                    startActivityForResult(intent,4);
                } else if(view.getId()== R.id.btn_qr){
                    if(order== null) return;
                    // The confirm button picks its screen by order state. State 1 opens the
                    // loading screen with request code 2, and state 3 opens the unloading screen
                    // with request code 3. Any other state does nothing.
                    if(order.getOrderState()==1)
                    { // 装车
                        Intent intent = new Intent(OrderActivity.this, OrderLoadActivity.class);
                        intent.putExtra("OrderEntity",order);
                        startActivityForResult(intent,2);
                    } else if (order.getOrderState()==3){ // 卸车
                        Intent intent = new Intent(OrderActivity.this, OrderUnLoadActivity.class);
                        intent.putExtra("OrderEntity",order);
                        startActivityForResult(intent,3);
                    }
                } else if(view.getId()== R.id.btn_qxdd){
                    if(order== null) return;
                    // Shows a confirmation dialog first. The network call runs only if the driver
                    // confirms.
                    orderCancel(order.getId());
                } else if(view.getId()== R.id.btn_kfdh){
                    if(order== null) return;
                    // Dials the customer-service number stored on the order. call() rejects a null
                    // or empty number with a toast.
                    call(order.getCustomerPhone());
                } else if(view.getId()== R.id.btn_bdzp){
                    Intent intent = new Intent(OrderActivity.this, PoundBillActivity.class);
                    intent.putExtra("OrderEntity",order);
                    startActivity(intent);
                } else if(view.getId()== R.id.btn_ts){
                    Intent intent = new Intent(OrderActivity.this, OrderComplaintActivity.class);
                    intent.putExtra("OrderEntity",order);
                    startActivity(intent);
                } else if(view.getId()== R.id.btn_ycsb){
                    Intent intent = new Intent(OrderActivity.this, OrderExceptionActivity.class);
                    intent.putExtra("OrderEntity",order);
                    startActivity(intent);
                } else if(view.getId()== R.id.btn_pj){
                    Intent intent = new Intent(OrderActivity.this, OrderEvaluateActivity.class);
                    intent.putExtra("OrderEntity",order);
                    startActivity(intent);
                } else if(view.getId()== R.id.btn_bxkf){
                    if(order== null) return;
                    call(order.getInsuranceCustomerPhone());
                } else if(view.getId()== R.id.btn_dzht){
                    if(order== null) return;
                    Intent intent = new Intent(OrderActivity.this, PdfActivity.class);
                    intent.putExtra("url", order.getContractPath());
                    startActivity( intent);
                }
            }
        });
        // Gives each row the full list width and its own content height instead of the layout
        // manager's default parameters.
        mListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        mListView.setAdapter(mLoadMoreAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 2, 3 and 4 come from the loading, unloading and details screens. Any of them
        // returning RESULT_OK reloads the list with the current filters.
        if (requestCode == 2 || requestCode == 3 || requestCode==4) {
            if (resultCode == RESULT_OK) {
                Log.d(TAG, "onActivityResult: 装车成功");
                // 刷新数据
                refresh();
            }
        }else if(requestCode == 5){
            if(resultCode == RESULT_OK){
                // The filter screen returns its choices in the "Line_Name" and "Truck_Num" extras.
                // They overwrite both filter fields, even when one comes back null, and then a
                // reload from the first page follows.
                mFHUnitEntity = data.getStringExtra("Line_Name");
                mTruckNum = data.getStringExtra("Truck_Num");

                // 刷新数据
                refresh();
            }
        }
    }
    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_blue));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh drops the filter values by setting them to empty strings,
                // unlike the other refresh paths, which keep them.
                mFHUnitEntity = "";
                mTruckNum ="";
                refresh();
            }
        });
    }
    private void refresh() {
        // Load-more is switched off while the first page loads so scrolling cannot start a page
        // request at the same time. onNext or onError enables it again.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // Cancelling the old subscription keeps a late response for a previous tab or filter from
        // landing after pageInfo has been reset.
        if (mListDisposable != null) {
            mListDisposable.dispose();
        }
        // Must run before request(), which reads getPage() for the query, and whose onNext
        // branches on isFirstPage().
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
        //设置为自动加载
        mLoadMoreAdapter.getLoadMoreModule().setAutoLoadMore(true);
        //当自动加载开启，同时数据不满一屏时，是否继续执行自动加载更多(默认为true)
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void loadMore() {
        // Reuses request() with whatever page pageInfo reached after the last non-empty response.
        request();
    }
    private void request() {
        // The driver's identity comes from the LoginResult stored under "User" in the default
        // shared preferences. Its id becomes the user-id condition of the query.
        LoginResult loginResult =SPUtils.getObject(SPUtils.getDefaultSharedPreferences(),"User", LoginResult.class);
        OrderQuery orderQuery = new OrderQuery();
        // The state condition comes from the selected tab. For example, tab 0 sends "1,2,3,4" and
        // tab 1 sends "5".
        orderQuery.setOrder_State$IN(getOrderState());
        orderQuery.setUser_Id$EQ(Long.toString(loginResult.getId()));
        // Null fields are left out of the query, but an empty string is still sent as a LIKE
        // value.
        if(mFHUnitEntity!=null){
            orderQuery.setLine_Name$LIKE(mFHUnitEntity);
        }
        if(mTruckNum!=null){
            orderQuery.setTruck_Num$LIKE(mTruckNum);
        }

        Gson gson =new Gson();
        String queryStr= gson.toJson(orderQuery);
        L.d(TAG,queryStr);
        // The query travels as a JSON string. The 15 here is the same number onNext uses to decide
        // whether more pages may follow.
        RetrofitManager.getInstance().getDriverService()
                .getOrderSJList(0,15, pageInfo.getPage(), queryStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<OrderEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored in both places: mListDisposable so refresh() can cancel just this
                        // request, and mDisposables so onDestroy cancels it along with the rest.
                        mListDisposable = d;
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(PageResponse<OrderEntity> response) {
                        try {
                            // On a later page a null body or null rows fails the footer and the
                            // rows stay. On the first page it clears the whole list and shows the
                            // empty view. Load-more remains as refresh() left it.
                            if (response== null || response.getRows()== null) {
                                ToastUtils.toast("获取数据失败");
                                if (!pageInfo.isFirstPage()) {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                                    return;
                                }
                                mData.clear();
                                mLoadMoreAdapter.setList(mData);
                                mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                                return;
                            }
                            // An empty page after the first one only marks the footer as finished
                            // and keeps the rows already shown. An empty first page replaces the
                            // list with no rows and shows the empty view.
                            if (response.getRows().size() <= 0) {
                                if (!pageInfo.isFirstPage()) {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                    return;
                                }
                                ToastUtils.toast("没有查询到数据");
                                mData = response.getRows();
                                mLoadMoreAdapter.setList(mData);
                                mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                            } else {
                                // Example: a first page of 15 rows replaces the list, marks the
                                // load complete and advances the page. Scrolling to the end then
                                // asks for the next page. If that page returns 7 rows, they are
                                // appended, 7 is less than 15, so the footer is marked finished.
                                mData = response.getRows();
                                mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                if (pageInfo.isFirstPage()) {
                                    // The first page replaces everything shown, including rows
                                    // from an earlier tab or filter. Later pages are appended to
                                    // what is already there.
                                    mLoadMoreAdapter.setList(mData);
                                } else {
                                    mLoadMoreAdapter.addData(response.getRows());
                                }
                                mLoadMoreAdapter.notifyDataSetChanged();
                                // A page shorter than 15 rows is treated as the last page, so
                                // auto-loading stops. A full page leaves the footer ready to ask
                                // for the next one.
                                if (mData.size() < 15) {
                                    //数据全部加载完毕
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                    ToastUtils.toast("没有更多数据");
                                } else {
                                    //成功获取更多数据
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreComplete();
                                }
                                // The page only advances after rows arrive, so the next loadMore()
                                // asks for the page that follows this one.
                                pageInfo.nextPage();
                                ToastUtils.toast("数据获取成功");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("获取数据失败"+e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        // The error view replaces the empty view, and tapping it triggers a new
                        // refresh. The spinner is stopped here because onComplete does not follow
                        // an error.
                        mLoadMoreAdapter.setEmptyView(getErrorView());
                        ToastUtils.toast("获取数据失败"+ ErrorUtil.getMessage(e));
                        mSwipeRefreshLayout.setRefreshing(false);
                        //获取更多失败
                        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // Load-more is enabled again before the footer is marked failed, so a
                        // failed first-page refresh still leaves the footer usable.
                        mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                        // Reached after a successful onNext, and this is where the spinner started
                        // by refresh callers stops.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }
    private View getEmptyDataView() {
        // Inflated against the RecyclerView without attaching, so the view gets layout parameters
        // fitting the list. A tap reloads while keeping the current filters.
        View view = getLayoutInflater().inflate(R.layout.empty_view, mListView, false);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setRefreshing(true);
                refresh();
            }
        });
        return view;
    }
    private View getErrorView() {
        // Built like the empty view, but from the error layout. A tap also reloads with the
        // current filters.
        View view = getLayoutInflater().inflate(R.layout.error_view, mListView, false);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setRefreshing(true);
                refresh();
            }
        });
        return view;
    }
    private String getOrderState(){
        L.d(TAG,"mTabSegment.getSelectedIndex():"+ mTabSegment.getSelectedIndex());
        L.d(TAG,"mTabSegment. mSelectedIndex:"+ mSelectedIndex);
        // Only mSelectedIndex decides the result. The segment's own index is merely logged beside
        // it.
        switch (mSelectedIndex){
            case 0:
                return "1,2,3,4";
            case 1:
                return "5";
        }
        // Any other tab, which in practice is the third one, sends an empty state string.
        return "";
    }
    private void orderCancel(long orderId) {
        // Shows a two-button dialog. The first action only closes it, and the second reads the
        // stored user and sends the cancel request.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("取消订单")
                .setMessage("确认取消订单吗？")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        LoginResult loginResult =SPUtils.getObject(SPUtils.getDefaultSharedPreferences(),"User", LoginResult.class);
                        // The driver id comes from the same stored "User" entry that request()
                        // reads.
                        orderCancelRequest(orderId,loginResult.getId());
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }
    private void orderCancelRequest(long orderId,long driverId) {
        RetrofitManager.getInstance().getDriverService().orderCancel(orderId,driverId )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription lets onDestroy cancel it. The loading indicator
                        // shown here is hidden by onError or onComplete.
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if(response== null) {
                            ToastUtils.toast("取消订单失败");
                            return;
                        }
                        // Each response takes exactly one of the two isActive branches. The server
                        // message is preferred over the fixed toast text in both branches.
                        if(!response.isActive()){
                            ToastUtils.toast( response.getMessage()==null?"取消订单失败":response.getMessage());
                        }
                        if (response.isActive()) {
                            // A successful cancel removes the "orderno" and "vehicleno" preference
                            // entries, then reloads the list from the first page with the spinner
                            // shown.
                            SPUtils.remove(SPUtils.getDefaultSharedPreferences(),"orderno");
                            SPUtils.remove(SPUtils.getDefaultSharedPreferences(),"vehicleno");
                            ToastUtils.toast(response.getMessage()==null?"取消订单成功":response.getMessage());
                            mSwipeRefreshLayout.setRefreshing(true);
                            refresh();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "orderCancel onError");
                        hideLoading();
                        ToastUtils.toast("取消订单失败"+ ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "orderCancel onComplete");
                        hideLoading();
                    }
                });
    }

    private void call(String phone){
        if(phone==null||phone.isEmpty()){
            ToastUtils.toast("未设置客服电话");
            return;
        }
        // The dialer opens only if the CALL_PHONE permission is granted. A refusal shows a toast
        // and nothing else happens.
        new RxPermissions(this).request(Manifest.permission.CALL_PHONE).subscribe(aBoolean -> {
            if (aBoolean) {
                Intent webIntent = new Intent();
                webIntent.setAction(Intent.ACTION_DIAL);
                // The number is placed after a "tel:" prefix exactly as stored. ACTION_DIAL opens
                // the dialer with the number filled in rather than placing the call.
                webIntent.setData(Uri.parse("tel:" + phone));
                startActivity(webIntent);
            } else {
                ToastUtils.toast("请允许电话权限");
            }
        });
    }
}
