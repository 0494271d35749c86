/*
 * Shows a paged list of fuel offers, each tied to a gas station, fetched through RxJava/Retrofit
 * calls to the driver service, with search, fuel-type, radius and sort filters. onCreate wires the
 * views and adapters, starts a one-shot location fix and loads the fuel-type options. The location
 * callback then triggers the first refresh(). refresh() resets the paging and calls request(),
 * which builds the query from the shared filter fields (mCurFilterType, mCurOilNo, mCurSearch,
 * mCurMeters and the coordinates) and either replaces or appends rows. Three dropdown popups edit
 * those fields and call refresh() again. Every subscription is collected in mDisposables, which
 * onDestroy clears.
 */
package com.wellatix.driver.ui.oil;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.base.CheckPermissionsActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.OilData;
import com.wellatix.driver.http.entity.OilNoData;
import com.wellatix.driver.http.entity.OilResponse;
import com.wellatix.driver.http.entity.PageInfo;
import com.wellatix.driver.ui.home.HomeWDQBActivity;
import com.wellatix.driver.ui.oil.adapter.MetersRecyclerAdapter;
import com.wellatix.driver.ui.oil.adapter.OilLoadMoreAdapter;
import com.wellatix.driver.ui.oil.adapter.OilNoRecyclerAdapter;
import com.wellatix.driver.ui.oil.bean.MetersBean;
import com.wellatix.driver.utils.CommonUtils;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the login-manager callback plus the fuel-type and radius selection callbacks; the two
 * selection callbacks are attached to their adapters only between onResume and onPause.
 */
public class OilActivity extends CheckPermissionsActivity implements OilLoginManage.OnLoginListener, OilNoRecyclerAdapter.OilOnCheckedListener, MetersRecyclerAdapter.MetersCheckedListener {
    private RecyclerView mListView;
    private OilNoRecyclerAdapter mOilNoAdapter;
    private OilLoadMoreAdapter mLoadMoreAdapter;
    private MetersRecyclerAdapter mMetersAdapter;
    /**
     * Holds only the rows of the most recent response, because request() reassigns it on each
     * page; the adapter, not this field, carries the accumulated list.
     */
    private List<OilData> mData = new ArrayList<>();
    private QMUITopBarLayout mTopBar;
    private TextView mTvOilNo;
    private TextView mTvMeters;
    private TextView mTvSortord;
    private ImageView mIvWallet;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private RelativeLayout mLayoutMeters;
    private RelativeLayout mLayoutFilter;
    private RelativeLayout mLayoutOilNo;
    private View mOverlay;
    /**
     * Tracks paging: request() asks for getPage() + 1, a non-empty page calls nextPage(), and
     * refresh() calls reset(); isFirstPage() decides between replacing and appending rows.
     */
    private PageInfo pageInfo = new PageInfo();
    private RadioGroup mRGFilter;
    private RecyclerView mLVOilNo;
    private RecyclerView mLVMeters;
    private List<OilNoData> mNoData = new ArrayList<>();
    private List<MetersBean> mMetersData = new ArrayList<>();
    private PopupWindow popupWindow;
    private PopupWindow oilNoPopupWindow;
    private PopupWindow metersPopupWindow;

    /**
     * Sort key; only "distance" and "mbrPrice" are sent to the server, and any other value,
     * including this default, sends null as the sort field.
     */
    private String mCurFilterType = "default";
    /**
     * Dictionary value of the selected fuel type, sent with every list request and matched against
     * getDictValue() to preselect a grid cell in addNoView.
     */
    private String mCurOilNo = "LNG";
    /**
     * Overwritten from the search box at the start of every request, including load-more pages.
     */
    private String mCurSearch = "";
    /**
     * Radius in metres as text; the empty string is the no-limit option, which is also the last
     * entry built in addMetersView.
     */
    private String mCurMeters = "";

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Both coordinates stay 0 until a fix succeeds, and request() sends null for any coordinate
     * equal to 0.
     */
    private double mLongitude;
    private double mLatitude;

    private OilLoginManage mOilLoginManage;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Handle of the latest list request, kept so refresh() can cancel it before the page counter
     * is reset.
     */
    private Disposable mListDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil);
        needPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, BACKGROUND_LOCATION_PERMISSION};
        mOilLoginManage = new OilLoginManage();
        // The login call runs only when no token is stored under "login_token"; its result
        // callbacks, onError and onSuccess, do nothing in this class.
        String access_token= SPUtils.getString(SPUtils.getDefaultSharedPreferences(), "login_token", "");
        if (TextUtils.isEmpty(access_token)){
            mOilLoginManage.oilLogin();
        }
        // Order matters: initView must run first so initAdapter finds mListView, and initAdapter
        // must run before initLoadMore, which dereferences mLoadMoreAdapter.
        initView();
        initTopBar();
        initAdapter();
        initRefreshLayout();
        initLoadMore();
        // No list request is made directly from onCreate; the first load comes from the location
        // listener, which calls refresh() whether the fix succeeds or fails.
        initLocation();
        getOilNo();
    }

    @Override
    protected void onResume() {
        // Listeners are attached here and set to null in onPause, so selection and login callbacks
        // reach this activity only while it is in the foreground.
        super.onResume();
        if (mOilLoginManage != null){
            mOilLoginManage.setOnSomeActionListener(this);
        }
        if (mOilNoAdapter != null){
            mOilNoAdapter.setOilCheckedListener(this::onOilNoChecked);
        }
        if (mMetersAdapter != null){
            mMetersAdapter.setMetersCheckedListener(this::onMetersChecked);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOilLoginManage != null){
            mOilLoginManage.setOnSomeActionListener(null);
        }
        if (mOilNoAdapter != null){
            mOilNoAdapter.setOilCheckedListener(null);
        }
        if (mMetersAdapter != null){
            mMetersAdapter.setMetersCheckedListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        // clear() disposes every tracked subscription, so pending list or fuel-type responses no
        // longer run their callbacks against the destroyed views.
        mDisposables.clear();
        // The location client is stopped and released, and the field is nulled so no later code
        // reuses the destroyed client.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    private void initView(){
        mListView = findViewById(R.id.listview);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mTopBar = findViewById(R.id.topbar);
        mLayoutMeters = findViewById(R.id.layout_meters);
        mLayoutFilter = findViewById(R.id.layout_filter);
        mLayoutOilNo = findViewById(R.id.layout_oil_no);
        mTvOilNo = findViewById(R.id.tv_oil_no);
        mTvMeters = findViewById(R.id.tv_meters);
        mTvSortord = findViewById(R.id.tv_sortord);
        mIvWallet = findViewById(R.id.iv_wallet);
        mOverlay = findViewById(R.id.view_overlay);
        mEtSearch = findViewById(R.id.et_search);
        mTvSearch = findViewById(R.id.tv_search);
        mIvWallet.setOnClickListener(v -> {
            startActivity(new Intent(this, HomeWDQBActivity.class));
        });
        mLayoutMeters.setOnClickListener(this::showMetersPopupWindow);
        mLayoutFilter.setOnClickListener(this::showFilterPopupWindow);
        mLayoutOilNo.setOnClickListener(this::showOilNoPopupWindow);
        // The search button only refreshes; request() reads the search text itself.
        mTvSearch.setOnClickListener((v)->{
            refresh();
        });
    }

    private void initTopBar(){
        mTopBar.addLeftBackImageButton().setOnClickListener((v) -> finish());
        mTopBar.setTitle(getString(R.string.title_oil));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        switch (requestCode) {
            // Only request code 0 is handled, and only the first grant result is checked; a grant
            // rebuilds the location client, whose callback then reloads the list.
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocation();
                    Log.d(TAG, "onRequestPermissionsResult: ");
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initLoadMore(){
        // Load-more fires automatically when the footer is reached, but not when the first page is
        // too short to fill the screen.
        mLoadMoreAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadMore());
        mLoadMoreAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void initLocation(){
        Log.d(TAG, "initLocation ");
        try {
            // An existing client is stopped and destroyed before a new one is created, so calling
            // this again after a permission grant leaves only one client running.
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            // One-shot mode delivers a single fix per startLocation(); the distance sort calls
            // startLocation() again to get a fresh fix before refreshing.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            AMapLocationListener locationListener = location -> {
                Log.d(TAG, "onLocationChanged");
                // Error code 0 means the fix succeeded; on failure the coordinates keep their
                // previous values, which are still 0 if no fix has succeeded yet, and those are
                // sent as null.
                if (location != null&&location.getErrorCode()==0) {
                    mLongitude = location.getLongitude();
                    mLatitude = location.getLatitude();
                    Log.d(TAG, "mLongitude: "+mLongitude+",mLatitude:"+mLatitude);
                } else {
                    Log.d(TAG, "onLocationChanged获取当前定位失败");
                    Toast.makeText(this, "获取定位失败", Toast.LENGTH_SHORT).show();
                }
                // Refreshing in both branches makes the list load even without a position.
                refresh();
            };
            locationClient.setLocationListener(locationListener);
           locationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception: "+e.toString());
        }
    }

    private void loadMore(){
        request();
    }

    private void refresh(){
        // Load-more is disabled during the reset so a scroll cannot start a request for the old
        // page number; a successful non-empty page or an error re-enables it.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // Disposing the previous request stops its response from landing on the reset page state;
        // a disposed request also never reaches onComplete.
        if (mListDisposable != null) {
            mListDisposable.dispose();
        }
        pageInfo.reset();
        request();
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_blue));
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            refresh();
        });
    }

    private void initAdapter() {
        mOilNoAdapter = new OilNoRecyclerAdapter(R.layout.item_radio_button, mNoData);
        mMetersAdapter = new MetersRecyclerAdapter(R.layout.item_radio_button, mMetersData);
        mLoadMoreAdapter = new OilLoadMoreAdapter(R.layout.item_oil_layout, mData);
        // A row tap opens DetailActivity with the tapped OilData as an extra under "OilData",
        // started with FLAG_ACTIVITY_NEW_TASK.
        mLoadMoreAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(OilActivity.this, DetailActivity.class);
            intent.putExtra("OilData", (OilData) adapter.getItem(position));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        // Both child buttons are registered here, and both lead to the same navigation chooser in
        // toHere.
        mLoadMoreAdapter.addChildClickViewIds(R.id.bt_distance, R.id.bt_navigation);
        mLoadMoreAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            OilData bean = (OilData) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.bt_distance:
                case R.id.bt_navigation:
                    Log.d(TAG, "onItemChildClick: ");
                    toHere(bean);
                    break;
                default:
                    break;
            }
        });
        mListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                //重写该方法，设置宽为match_parent，高为wrap_content
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });

        // The footer is inserted at index 0, ahead of any other footer views.
        View footerView = getLayoutInflater().inflate(R.layout.footer_view_layout, mListView, false);
        mLoadMoreAdapter.addFooterView(footerView, 0);

        mListView.setAdapter(mLoadMoreAdapter);

    }

    /**
     * 获取油类名称
     */
    private String getOilNoLabel(String oilNoValue){
        // Falls back to the unknown-fuel label when the options list is empty or no entry's
        // dictValue matches; for example, a value missing from the list returns that label.
        if (mNoData == null || mNoData.isEmpty()){
            return "未知油号";
        }
        for (OilNoData oilNoData: mNoData){
            if (TextUtils.equals(oilNoData.getDictValue(), oilNoValue)){
                return oilNoData.getDictLabel();
            }
        }
        return "未知油号";
    }


    /**
     * Fetches the fuel-type dictionary. On a non-empty result it replaces mNoData, and addNoView
     * hands the current mNoData to the grid adapter when the fuel-type popup is first built.
     */
    private void getOilNo() {
        RetrofitManager.getInstance().getDriverService().getGasOilNo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OilResponse<OilNoData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(OilResponse<OilNoData> oilResponse) {
                        if (oilResponse.getData() == null) {
                            ToastUtils.toast("获取数据失败");
                            return;
                        }
                        if (oilResponse.getData().size() <= 0) {
                            ToastUtils.toast("没有查询到数据");
                            return;
                        }
                        ToastUtils.toast("数据获取成功");
                        // Replaces the list reference rather than filling it, so the adapter still
                        // holds the list it was given until addNoView calls setList.
                        mNoData = oilResponse.getData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; mNoData keeps its previous contents, and label
                        // lookups against an empty list return the unknown-fuel label.
                        L.d(BaseDialogActivity.TAG, "sendMsg onError");
                    }

                    @Override
                    public void onComplete() {
                        L.d(BaseDialogActivity.TAG, "sendMsg onComplete");
                    }
                });
    }

    private void request(){
        // Because the text is re-read here, a load-more page uses whatever the search box holds at
        // that moment, even if the search button was not pressed.
        mCurSearch = mEtSearch.getText().toString();
        Observable<OilResponse<OilData>> oilList;
        // The three branches differ only in the sort field (null unless the key is "distance" or
        // "mbrPrice") and the header text; all of them request 10 rows in ascending order. For
        // example, if getPage() returns 0 after a reset, page 1 is requested.
        if (TextUtils.equals(mCurFilterType, "distance")) {
            oilList = RetrofitManager.getInstance().getDriverService().getOilList(
                    pageInfo.getPage() + 1,
                    10L,
                    mCurFilterType,
                    "asc",
                    mCurOilNo,
                    mLongitude== 0 ? null : String.valueOf(mLongitude),
                    mLatitude== 0 ? null : String.valueOf(mLatitude),
                    mCurSearch,
                    mCurMeters);
            mTvSortord.setText("距离优先");
        }else if (TextUtils.equals(mCurFilterType, "mbrPrice")){
            oilList = RetrofitManager.getInstance().getDriverService().getOilList(
                    pageInfo.getPage() + 1,
                    10L,
                    mCurFilterType,
                    "asc",
                    mCurOilNo,
                    mLongitude== 0 ? null : String.valueOf(mLongitude),
                    mLatitude== 0 ? null : String.valueOf(mLatitude),
                    mCurSearch,
                    mCurMeters);
            mTvSortord.setText("价格优先");
        }else {
            oilList = RetrofitManager.getInstance().getDriverService().getOilList(
                    pageInfo.getPage() + 1,
                    10L,
                    null,
                    "asc",
                    mCurOilNo,
                    mLongitude== 0 ? null : String.valueOf(mLongitude),
                    mLatitude== 0 ? null : String.valueOf(mLatitude),
                    mCurSearch,
                    mCurMeters);
            mTvSortord.setText("智能排序");
        }
        oilList.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OilResponse<OilData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is kept both for refresh() to cancel and in the composite for
                        // onDestroy; the base-class loading dialog opens here and closes in
                        // onError or onComplete.
                        mListDisposable = d;
                        mDisposables.add(d);
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onNext(OilResponse<OilData> oilResponse) {
                        // Null rows on a later page mark load-more as failed so the footer can
                        // retry the same page; on the first page the list is cleared and the empty
                        // view is shown.
                        if (oilResponse.getRows() == null) {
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
                        // Empty rows on a later page end paging; on the first page the empty list
                        // is installed and the empty view is shown.
                        if (oilResponse.getRows().size() <= 0) {
                            ToastUtils.toast("没有查询到数据");
                            if (!pageInfo.isFirstPage()) {
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                return;
                            }
                            mData = oilResponse.getRows();
                            mLoadMoreAdapter.setList(mData);
                            mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                            return;
                        }
                        // Only a non-empty page re-enables load-more and advances the page
                        // counter, so a failed or empty page is requested again with the same page
                        // number.
                        mData = oilResponse.getRows();
                        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        if (pageInfo.isFirstPage()){
                            mLoadMoreAdapter.setList(mData);
                        }else {
                            mLoadMoreAdapter.addData(mData);
                        }
                        // A page shorter than the requested size of 10 is treated as the last one:
                        // 7 rows end paging, while 10 rows mark this load complete and the next
                        // scroll requests another page.
                        if (mData.size() < 10){
                            mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                            ToastUtils.toast("没有更多数据");
                        }else {
                            mLoadMoreAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        pageInfo.nextPage();
                        ToastUtils.toast("数据获取成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(BaseDialogActivity.TAG, "sendMsg onError");
                        hideLoading();
                        mLoadMoreAdapter.setEmptyView(getErrorView());
                        ToastUtils.toast("获取数据失败" + ErrorUtil.getMessage(e));
                        mSwipeRefreshLayout.setRefreshing(false);
                        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        // Runs only for requests that were not disposed, so a request cancelled by
                        // refresh() leaves the dialog and spinner to its successor.
                        L.d(BaseDialogActivity.TAG, "sendMsg onComplete");
                        hideLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * A new empty view is inflated on each call; tapping it shows the swipe spinner and reloads
     * from the first page.
     */
    private View getEmptyDataView(){
        View view  = getLayoutInflater().inflate(R.layout.empty_view, mListView,false);
        view.setClickable(true);
        view.setOnClickListener((v)->{
            mSwipeRefreshLayout.setRefreshing(true);
            refresh();
        });
        return view;
    }

    /**
     * Same behaviour as the empty view, using the error layout.
     */
    private View getErrorView(){
        View view  = getLayoutInflater().inflate(R.layout.error_view, mListView,false);
        view.setClickable(true);
        view.setOnClickListener((v)->{
            mSwipeRefreshLayout.setRefreshing(true);
            refresh();
        });
        return view;
    }

    /**
     * Binds the fuel-type options to a 4-column grid and preselects the first entry whose
     * dictValue equals mCurOilNo; if none matches, no selection is set.
     */
    private void addNoView() {
        Log.d(TAG, "addNoView: ");
        if (mNoData == null || mLVOilNo == null) {
            return;
        }
        //创建布局管理
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        //设置给RecyclerView
        mLVOilNo.setLayoutManager(manager);
        mLVOilNo.setAdapter(mOilNoAdapter);
        mOilNoAdapter.setList(mNoData);
        for (int i = 0; i < mNoData.size(); i++){
            OilNoData bean = mNoData.get(i);
            if (TextUtils.equals(mCurOilNo, bean.getDictValue())){
                mOilNoAdapter.setSelectedPosition(i);
                return;
            }
        }
    }

    /**
     * Builds fixed radius options as a label and a metre value, for example "15km" with "15000";
     * the last option carries "" for no limit, which matches the initial empty mCurMeters, so it
     * is preselected by default.
     */
    private void addMetersView() {
        Log.d(TAG, "addNoView: ");
        mMetersData = new ArrayList<>();
        mMetersData.add(new MetersBean("6km","6000"));
        mMetersData.add(new MetersBean("10km","10000"));
        mMetersData.add(new MetersBean("15km","15000"));
        mMetersData.add(new MetersBean("20km","20000"));
        mMetersData.add(new MetersBean("50km","50000"));
        mMetersData.add(new MetersBean("无限制",""));

        // The option list is rebuilt before this check, so it exists even when the grid view is
        // missing.
        if (mLVMeters == null) {
            return;
        }
        //创建布局管理
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        //设置给RecyclerView
        mLVMeters.setLayoutManager(manager);
        mLVMeters.setAdapter(mMetersAdapter);
        mMetersAdapter.setList(mMetersData);
        for (int i = 0; i < mMetersData.size(); i++){
            MetersBean bean = mMetersData.get(i);
            if (TextUtils.equals(mCurMeters, bean.getValue())){
                mMetersAdapter.setSelectedPosition(i);
                return;
            }
        }
    }

    /**
     * 筛选按钮下拉框
     */
    private void showFilterPopupWindow(View view) {
        // The popup is built once and reused. Being focusable, it closes on outside taps, and the
        // overlay dims the screen while it is open.
        if (popupWindow == null) {
            //根据xml布局文件生成view对象
            LayoutInflater lf = LayoutInflater.from(
                    this);
            View contentView = lf.inflate(
                    R.layout.dropdown_filter, null);
            //生成PopupWindow对象
            popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            //利用contentView可以找到在弹出窗口中的控件
            mRGFilter = contentView.findViewById(R.id.radio_group_filter);
            // Every dismissal, whether from a selection or an outside tap, hides the overlay.
            popupWindow.setOnDismissListener(()->{
                mOverlay.setVisibility(View.GONE);
            });
            // Each radio button's tag holds the sort key written into mCurFilterType.
            mRGFilter.setOnCheckedChangeListener((group, checkedId) -> {
                RadioButton radioButton = group.findViewById(checkedId);
                mCurFilterType = (String) radioButton.getTag();
                if (TextUtils.equals(mCurFilterType, "distance")){
                    // For the distance sort, a fresh one-shot fix is requested instead of
                    // refreshing directly; the location listener refreshes once the fix arrives,
                    // so the request uses the new coordinates.
                    locationClient.startLocation();
                }else {
                    refresh();
                }
                popupWindow.dismiss();
            });
        }
        // A popup that is showing is dismissed first, so the next check always shows it again
        // anchored to the clicked view.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (popupWindow != null && !popupWindow.isShowing()) {
            //设置PopupWindow弹出位置
            popupWindow.showAsDropDown(view, 0, 10);
            mOverlay.setVisibility(View.VISIBLE);
        }

    }
    private void showOilNoPopupWindow(View view) {
        // addNoView runs only when the popup is first built, so the grid receives mNoData as it
        // stands at the first open.
        if (oilNoPopupWindow == null) {
            //根据xml布局文件生成view对象
            LayoutInflater lf = LayoutInflater.from(
                    this);
            View contentView = lf.inflate(
                    R.layout.dropdown_oil_no, null);
            //生成PopupWindow对象
            oilNoPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //利用contentView可以找到在弹出窗口中的控件
            mLVOilNo=contentView.findViewById(R.id.listview);
            oilNoPopupWindow.setFocusable(true);
            oilNoPopupWindow.setOnDismissListener(()->{
                mOverlay.setVisibility(View.GONE);
            });
            addNoView();

        }
        if (oilNoPopupWindow.isShowing()) {
            oilNoPopupWindow.dismiss();
        }

        if (oilNoPopupWindow != null && !oilNoPopupWindow.isShowing()) {
            //设置PopupWindow弹出位置
            oilNoPopupWindow.showAsDropDown(view, 0, 10);
            mOverlay.setVisibility(View.VISIBLE);
        }

    }

    private void showMetersPopupWindow(View view) {
        // addMetersView likewise runs only on first construction; later opens reuse the same grid
        // and its selection.
        if (metersPopupWindow == null) {
            //根据xml布局文件生成view对象
            LayoutInflater lf = LayoutInflater.from(
                    this);
            View contentView = lf.inflate(
                    R.layout.dropdown_meters, null);
            //生成PopupWindow对象
            metersPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //利用contentView可以找到在弹出窗口中的控件
            mLVMeters=contentView.findViewById(R.id.listview);
            metersPopupWindow.setFocusable(true);
            metersPopupWindow.setOnDismissListener(()->{
                mOverlay.setVisibility(View.GONE);
            });
            addMetersView();

        }
        if (metersPopupWindow.isShowing()) {
            metersPopupWindow.dismiss();
        }

        if (metersPopupWindow != null && !metersPopupWindow.isShowing()) {
            //设置PopupWindow弹出位置
            metersPopupWindow.showAsDropDown(view, 0, 10);
            mOverlay.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Offers three external map apps in a bottom sheet. Sheet positions 0, 1 and 2 must follow the
     * order of the addItem calls below, and the item tags are the package names checked. Each
     * choice passes 0.0, 0.0 and null as the first three values and the station's lat, lng and
     * name as the destination, or shows a toast if the app is not installed.
     */
    private void toHere(OilData data) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(true)
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    if (position == 0){
                        if (CommonUtils.isPackageInstalled(this, "com.autonavi.minimap")) {
                            CommonUtils.openGaoDeNavi(this, 0.0, 0.0, null, data.getGasStation().getLat(), data.getGasStation().getLng(), data.getGasStation().getStationName());
                        } else {
                            Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
                        }
                    } else if (position == 1){
                        if (CommonUtils.isPackageInstalled(this, "com.baidu.BaiduMap")) {
                            CommonUtils.openBaiDuNavi(this, 0.0, 0.0, null, data.getGasStation().getLat(), data.getGasStation().getLng(), data.getGasStation().getStationName());
                        } else {
                            Toast.makeText(this, "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
                        }
                    } else if (position == 2){
                        if (CommonUtils.isPackageInstalled(this, "com.tencent.map")) {
                            CommonUtils.openTencentMap(this, 0.0, 0.0, null, data.getGasStation().getLat(), data.getGasStation().getLng(), data.getGasStation().getStationName());
                        } else {
                            Toast.makeText(this, "您尚未安装腾讯地图", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        builder.addItem("高德地图", "com.autonavi.minimap")
                .addItem("百度地图", "com.baidu.BaiduMap")
                .addItem("腾讯地图", "com.tencent.map");
        builder.build()
                .show();
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onOilNoChecked(String oilNo) {
        // Stores the dictionary value for the next request, shows its label through getOilNoLabel,
        // reloads from the first page and closes the popup.
        mCurOilNo = oilNo;
        mTvOilNo.setText(getOilNoLabel(oilNo));
        refresh();
        if (oilNoPopupWindow.isShowing()){
            oilNoPopupWindow.dismiss();
        }
    }

    @Override
    public void onMetersChecked(String label,String meters) {
        // The metre value, with "" for no limit, goes into the query, and the label is what the
        // header shows.
        mCurMeters = meters;
        mTvMeters.setText(label);
        refresh();
        if (metersPopupWindow.isShowing()){
            metersPopupWindow.dismiss();
        }
    }
}
