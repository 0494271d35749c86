/*
 * Shows a paged list of gas stations filtered by radius, search text and sort order, centred on a
 * one-shot device location. onCreate wires the views and adapters, starts the location request and
 * fetches the oil-number options in parallel. The location listener calls refresh, which resets
 * paging and calls request; load-more calls request again for the next page. Filter state lives in
 * the mCur* fields, which the three dropdown popups change before triggering a refresh. Both Rx
 * streams register with mDisposables, so onDestroy can cancel them.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.base.CheckPermissionsActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.GdOilData;
import com.wellatix.driver.http.entity.GdOilQuery;
import com.wellatix.driver.http.entity.OilNoData;
import com.wellatix.driver.http.entity.OilResponse;
import com.wellatix.driver.http.entity.PageInfo;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.home.HomeWDQBActivity;
import com.wellatix.driver.ui.oil.adapter.GdOilLoadMoreAdapter;
import com.wellatix.driver.ui.oil.adapter.MetersRecyclerAdapter;
import com.wellatix.driver.ui.oil.adapter.OilNoRecyclerAdapter;
import com.wellatix.driver.ui.oil.bean.MetersBean;
import com.wellatix.driver.utils.CommonUtils;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the meters listener so the radius popup's adapter can report a pick straight back to
 * this activity.
 */
public class GdOilActivity extends CheckPermissionsActivity implements MetersRecyclerAdapter.MetersCheckedListener {

    private RecyclerView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Drives both the station rows and the load-more footer; refresh, request and the retry views
     * all go through its load-more module.
     */
    private GdOilLoadMoreAdapter mLoadMoreAdapter;
    private RecyclerView mLVMeters;

    private RadioGroup mRGFilter;
    /**
     * Replaced by each page's rows in request, so after a load it holds the latest page rather
     * than every loaded row.
     */
    private List<GdOilData> mData = new ArrayList<>();
    /**
     * Page cursor: reset by refresh, read by request, advanced only after a non-empty page
     * arrives.
     */
    private PageInfo pageInfo = new PageInfo();
    private RelativeLayout mLayoutFilter;
    private RelativeLayout mLayoutOilNo;
    private RelativeLayout mLayoutMeters;
    private TextView mTvOilNo;
    private TextView mTvMeters;
    private TextView mTvSortord;
    private PopupWindow popupWindow;
    private View mOverlay;
    private RecyclerView mLVOilNo;
    private OilNoRecyclerAdapter mOilNoAdapter;
    /**
     * Filled from the server by getOilNo; until then it is empty, so the oil-number grid has
     * nothing to show.
     */
    private List<OilNoData> mNoData = new ArrayList<>();
    private List<MetersBean> mMetersData = new ArrayList<>();
    private MetersRecyclerAdapter mMetersAdapter;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private PopupWindow oilNoPopupWindow;
    private PopupWindow metersPopupWindow;
    private QMUITopBarLayout mTopBar;
    /**
     * Compared with "mbrPrice" to pick the sort field and with "distance" to re-run location; any
     * other tag sorts by distance.
     */
    private String mCurFilterType = "default";
    /**
     * Overwritten with the first server value once the oil numbers load; addNoView uses it to
     * highlight the matching cell.
     */
    private String mCurOilNo = "1";
    private String mCurSearch = "";
    /**
     * Sent as the query's meter value; the default matches the fifth radius option, so that cell
     * starts highlighted.
     */
    private String mCurMeters = "50000";
    /**
     * Both coordinates keep their last successful fix and stay 0.0 until one arrives, so an early
     * request sends "0.0,0.0".
     */
    private double mLongitude;
    private double mLatitude;
    private AMapLocationClient locationClient = null;
    private ImageView mIvWallet;
    private AMapLocationClientOption locationOption = null;
    /**
     * Holds every subscription so onDestroy can stop callbacks that would touch views after the
     * activity is gone.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * The current list request, kept so refresh can cancel it and a late reply cannot land on a
     * reset page.
     */
    private Disposable mListDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil);
        // Location permissions handed to the base class to check; the background entry is a
        // constant it defines.
        needPermissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                BACKGROUND_LOCATION_PERMISSION,
        };
        // Order matters: the views must exist before initAdapter, and the adapter before the
        // refresh and load-more setup that use it.
        initView();

        initTopBar();
        initAdapter();
        initRefreshLayout();
        initLoadMore();
        // The first list load comes from this location request, whose listener calls refresh
        // whether or not a fix arrives.
        initLocation();
        getOilNo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMetersAdapter != null) {
            // Reattaches the meters listener that onPause detaches, so a pick made while paused
            // cannot trigger a refresh.
            mMetersAdapter.setMetersCheckedListener(this::onMetersChecked);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both adapter listeners are detached while paused.
        if(mOilNoAdapter!=null){
            mOilNoAdapter.setOilCheckedListener(null);
        }
        if (mMetersAdapter != null) {
            mMetersAdapter.setMetersCheckedListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        // Releases the location client and nulls it so later code sees no client.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    private void initView() {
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

        // The wallet icon opens a separate screen; every other tap target here changes the list.
        mIvWallet.setOnClickListener(v -> {
            startActivity(new Intent(this, HomeWDQBActivity.class));
        });
        mLayoutMeters.setOnClickListener(this::showMetersPopupWindow);
        mLayoutFilter.setOnClickListener(this::showFilterPopupWindow);
        mLayoutOilNo.setOnClickListener(this::showOilNoPopupWindow);
        // Search takes effect only on this tap: refresh makes request read the text box again.
        mTvSearch.setOnClickListener(v -> refresh());

    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        mTopBar.setTitle(getString(R.string.title_gd_oil));
    }

    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: " + code);
        // Only request code 0 is handled; on a grant of the first permission the location client
        // is rebuilt, which also refreshes the list.
        if (code == 0) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocation();
                Log.d(TAG, "onRequestPermissionsResult: ");
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
            return;
        }

    }

    private void initLoadMore() {
        // Load-more fires automatically near the end of the list, but never when the rows do not
        // fill the screen.
        mLoadMoreAdapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMore);
        mLoadMoreAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void initLocation() {
        Log.d(TAG, "initLocation ");
        try {
            // Destroys any earlier client first, so a repeated call from the permission result
            // leaves only one client running.
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置获取到地址信息
            locationOption.setNeedAddress(true);
            //设置只定位一次
            locationOption.setOnceLocation(true);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // 设置定位监听
            locationClient.setLocationListener(aMapLocation -> {
                Log.d(TAG, "onLocationChanged");
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    mLongitude = aMapLocation.getLongitude();
                    mLatitude = aMapLocation.getLatitude();
                    Log.d(TAG, "mLongitude: " + mLongitude + ",mLatitude:" + mLatitude);
                } else {
                    Log.d(TAG, "onLocationChanged获取当前定位失败");
                    Toast.makeText(this, "获取定位失败", Toast.LENGTH_SHORT).show();
                }
                // Refreshes on failure too, so the list still loads with the previous coordinates.
                refresh();
            });
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception: " + e.toString());
        }
    }

    private void loadMore() {
        // Load-more reuses request unchanged; paging comes from pageInfo, which request advances
        // after each page arrives.
        request();
    }

    private void refresh() {
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // Cancelling the in-flight request first keeps an older page from arriving after the
        // cursor is reset to the first page.
        if (mListDisposable != null) {
            mListDisposable.dispose();
        }
        pageInfo.reset();
        request();
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_blue));
        // Pull-to-refresh takes the same path as search and filter changes.
        mSwipeRefreshLayout.setOnRefreshListener(this::refresh);
    }


    private void initAdapter() {
        // Both popup adapters exist before their popups, so a listener can be attached to the
        // meters adapter in onResume before the meters popup is ever opened.
        mOilNoAdapter = new OilNoRecyclerAdapter(R.layout.item_radio_button, mNoData);
        mMetersAdapter = new MetersRecyclerAdapter(R.layout.item_radio_button, mMetersData);
        mLoadMoreAdapter = new GdOilLoadMoreAdapter(R.layout.item_gd_oil_layout, mData);
        mLoadMoreAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(GdOilActivity.this, GdDetailActivity.class);
            // Passes the tapped station to the detail screen under the key "GdOilData".
            intent.putExtra("GdOilData", (GdOilData) adapter.getItem(position));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        // Registering these ids is what makes the library deliver their taps to the child-click
        // listener below.
        mLoadMoreAdapter.addChildClickViewIds(R.id.bt_distance, R.id.bt_navigation);
        /* item子view点击事件 */
        mLoadMoreAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            GdOilData item = (GdOilData) adapter.getItem(position);
            int id = view.getId();
            // Both the distance and the navigation buttons open the same navigation chooser.
            if (id == R.id.bt_distance || id == R.id.bt_navigation) {
                Log.d(TAG, "onItemChildClick: ");
                toHere(item);
            }
        });
        // Overridden so every row defaults to full list width and wraps its height.
        mListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        View footerView = getLayoutInflater().inflate(R.layout.footer_view_layout, mListView, false);
        // Adds the footer at index 0 of the footer area.
        mLoadMoreAdapter.addFooterView(footerView, 0);
        mListView.setAdapter(mLoadMoreAdapter);
    }


    /**
     * Linear search for the label of a dict value; an empty list or no match both give the
     * unknown-oil fallback label.
     */
    private String getOilNoLabel(String dictValue) {
        if (mNoData == null || mNoData.isEmpty()) {
            return "未知油号";
        }
        for (OilNoData bean : mNoData) {
            if (TextUtils.equals(bean.getDictValue(), dictValue)) {
                return bean.getDictLabel();
            }
        }
        return "未知油号";
    }

    private void getOilNo() {
        // Fetched once per onCreate; a failure is only logged, leaving the grid empty and
        // mCurOilNo at its default.
        RetrofitManager.getInstance().getDriverService()
                .getGasOilNo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<OilResponse<OilNoData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(OilResponse<OilNoData> response) {
                        // A null list and an empty list give different toasts, and neither changes
                        // the current oil-number state.
                        if (response.getData() == null) {
                            ToastUtils.toast("获取数据失败");
                            return;
                        }
                        if (response.getData().size() <= 0) {
                            ToastUtils.toast("没有查询到数据");
                            return;
                        }
                        ToastUtils.toast("数据获取成功");
                        // addNoView hands the new list to mOilNoAdapter once the oil-number popup
                        // has been built.
                        mNoData = response.getData();
                        mCurOilNo = mNoData.get(0).getDictValue();
                        addNoView();

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(BaseDialogActivity.TAG, "sendMsg onError");
                    }

                    @Override
                    public void onComplete() {
                        L.d(BaseDialogActivity.TAG, "sendMsg onComplete");
                    }
                });


    }

    /**
     * Builds a query for the page in pageInfo from the current filter fields and subscribes on the
     * main thread.
     */
    private void request() {
        // Read on every call, so a load-more also uses whatever text is in the box at that moment.
        mCurSearch = mEtSearch.getText().toString();
        GdOilQuery oilQuery = new GdOilQuery();
        oilQuery.setOilStationName(mCurSearch);
        oilQuery.setMeter(mCurMeters);
        String searchBodyJson = new Gson().toJson(oilQuery);
        // Only 价格优先 changes the sort; 智能排序 and 距离优先 keep the nearest first.
        RetrofitManager.getInstance().getDriverService()
                .getGdStationList(0L, 15L, pageInfo.getPage(),
                        TextUtils.equals(mCurFilterType, "mbrPrice") ? "mbrPrice" : "meter", "asc",
                        mLongitude + "," + mLatitude, searchBodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<PageResponse<GdOilData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept apart from mDisposables so refresh can cancel just this request.
                        mListDisposable = d;
                        mDisposables.add(d);
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onNext(PageResponse<GdOilData> response) {
                        // Null rows fail the footer on a later page. On the first page they clear
                        // the list and show the empty view with tap-to-retry.
                        if (response.getRows() == null) {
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
                        // An empty first page replaces the whole displayed list; an empty later
                        // page ends load-more.
                        if (response.getRows().size() <= 0) {
                            if (!pageInfo.isFirstPage()) {
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                return;
                            }
                            ToastUtils.toast("没有查询到数据");
                            mData = response.getRows();
                            mLoadMoreAdapter.setList(mData);
                            mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                            return;
                        }
                        mData = response.getRows();
                        // Re-enables load-more, which refresh disabled, now that a page has
                        // arrived.
                        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);

                        // A first page replaces the shown rows; later pages append to them.
                        if (pageInfo.isFirstPage()) {
                            mLoadMoreAdapter.setList(mData);
                        } else {
                            mLoadMoreAdapter.addData(mData);
                        }

                        // Fewer rows than the page size marks the last page: 15 rows complete the
                        // load and allow another, 7 rows end it.
                        if (mData.size() < 15) {
                            mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();//没有更多数据
                            ToastUtils.toast("没有更多数据");
                        } else {
                            mLoadMoreAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        // Advanced only here, so a failed, null or empty page leaves the cursor
                        // where it was and a retry asks for the same page.
                        pageInfo.nextPage();
                        ToastUtils.toast("数据获取成功");


                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(BaseDialogActivity.TAG, "sendMsg onError");
                        // onComplete does not run after an error, so this handler repeats its
                        // cleanup.
                        hideLoading();
                        mLoadMoreAdapter.setEmptyView(getErrorView());
                        ToastUtils.toast("获取数据失败" + ErrorUtil.getMessage(e));
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Load-more is enabled before being marked failed so the footer can offer
                        // a retry.
                        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        L.d(BaseDialogActivity.TAG, "sendMsg onComplete");
                        hideLoading();
                        // Stops the pull-to-refresh spinner whether this stream was started by a
                        // swipe, a retry tap or a load-more.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }


    private View getEmptyDataView() {
        // Inflated against the list so it gets layout params without being attached to it.
        View emptyDataView = getLayoutInflater().inflate(R.layout.empty_view, mListView, false);
        emptyDataView.setClickable(true);
        //点击重试
        emptyDataView.setOnClickListener(view -> {
            mSwipeRefreshLayout.setRefreshing(true);
            refresh();
        });
        return emptyDataView;
    }

    private View getErrorView() {
        // Built like the empty view, with the same retry-by-tap behaviour.
        View errorView = getLayoutInflater().inflate(R.layout.error_view, mListView, false);
        errorView.setClickable(true);
        //点击重试
        errorView.setOnClickListener(view -> {
            mSwipeRefreshLayout.setRefreshing(true);
            refresh();
        });
        return errorView;
    }

    /**
     * Fills the oil-number grid; it is called both when the data arrives and when the popup is
     * first built, and does nothing until both exist.
     */
    private void addNoView() {
        Log.d(TAG, "addNoView: ");
        if (mNoData == null || mLVOilNo == null) {
            return;
        }
        // Four cells per row.
        GridLayoutManager layout = new GridLayoutManager(this, 4);
        mLVOilNo.setLayoutManager(layout);
        mLVOilNo.setAdapter(mOilNoAdapter);
        mOilNoAdapter.setList(mNoData);
        // Highlights the first cell whose value equals mCurOilNo; with no match no selection is
        // set.
        for (int i = 0; i < mNoData.size(); i++) {
            OilNoData oilNoData = mNoData.get(i);
            if (TextUtils.equals(mCurOilNo, oilNoData.getDictValue())) {
                mOilNoAdapter.setSelectedPosition(i);
                break;
            }
        }
    }

    /**
     * Called only when the meters popup is first built, so the six radius options are created once
     * per popup.
     */
    private void addMetersView() {
        Log.d(TAG, "addNoView: ");
        mMetersData = new ArrayList<>();

        mMetersData.add(new MetersBean("6km", "6000"));
        mMetersData.add(new MetersBean("10km", "10000"));
        mMetersData.add(new MetersBean("15km", "15000"));
        mMetersData.add(new MetersBean("20km", "20000"));
        mMetersData.add(new MetersBean("50km", "50000"));
        mMetersData.add(new MetersBean("无限制", ""));
        // The option list is built before this check, so it is filled even when the grid view does
        // not exist yet.
        if (mLVMeters == null) {
            return;
        }
        GridLayoutManager layout = new GridLayoutManager(this, 4);
        mLVMeters.setLayoutManager(layout);
        mLVMeters.setAdapter(mMetersAdapter);
        mMetersAdapter.setList(mMetersData);
        // With the default "50000" the loop stops at index 4 and highlights the 50km option.
        for (int i = 0; i < mMetersData.size(); i++) {
            MetersBean bean = mMetersData.get(i);
            if (TextUtils.equals(mCurMeters, bean.getValue())) {
                mMetersAdapter.setSelectedPosition(i);
                break;
            }
        }
    }


    /**
     * Built lazily on the first tap and reused afterwards, so the radio listener is attached only
     * once.
     */
    private void showFilterPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(GdOilActivity.this).inflate(R.layout.dropdown_filter, null);
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            mRGFilter = contentView.findViewById(R.id.radio_group_filter);
            popupWindow.setOnDismissListener(() -> mOverlay.setVisibility(View.GONE));
            mRGFilter.setOnCheckedChangeListener((radioGroup, i) -> {
                RadioButton checkedRadioButton = radioGroup.findViewById(i);
                // Each radio button's tag string becomes the filter type, so tags must match the
                // strings compared elsewhere in this class.
                mCurFilterType = (String) checkedRadioButton.getTag();
                if (TextUtils.equals(mCurFilterType, "distance")) {
                    // Distance sorting first takes a new location fix; its listener then performs
                    // the refresh.
                    locationClient.startLocation();
                } else {
                    refresh();
                }
                popupWindow.dismiss();

            });

        }
        // A popup that is already showing is dismissed, then the next check finds it closed and
        // shows it again under the anchor.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupWindow != null && !popupWindow.isShowing()) {

            // 在指定的View下方显示
            popupWindow.showAsDropDown(view, 0, 10);
            // The overlay dims the list while a popup is open; each popup's dismiss listener hides
            // it again.
            mOverlay.setVisibility(View.VISIBLE);
        }

    }

    private void showOilNoPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        if (oilNoPopupWindow == null) {
            View contentView = LayoutInflater.from(GdOilActivity.this).inflate(R.layout.dropdown_oil_no, null);
            oilNoPopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            oilNoPopupWindow.setFocusable(true);
            mLVOilNo = contentView.findViewById(R.id.listview);
            oilNoPopupWindow.setOnDismissListener(() -> mOverlay.setVisibility(View.GONE));
            // Fills the grid at once, so oil numbers loaded before the popup existed still appear.
            addNoView();
        }
        if (oilNoPopupWindow.isShowing()) {
            oilNoPopupWindow.dismiss();
        }
        if (oilNoPopupWindow != null && !oilNoPopupWindow.isShowing()) {

            // 在指定的View下方显示
            oilNoPopupWindow.showAsDropDown(view, 0, 10);
            mOverlay.setVisibility(View.VISIBLE);
        }
    }

    private void showMetersPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        if (metersPopupWindow == null) {
            View contentView = LayoutInflater.from(GdOilActivity.this).inflate(R.layout.dropdown_meters, null);
            metersPopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            metersPopupWindow.setFocusable(true);
            mLVMeters = contentView.findViewById(R.id.listview);
            metersPopupWindow.setOnDismissListener(() -> mOverlay.setVisibility(View.GONE));
            // Builds the radius options and selects the current one as soon as the grid exists.
            addMetersView();
        }
        if (metersPopupWindow.isShowing()) {
            metersPopupWindow.dismiss();
        }
        if (metersPopupWindow != null && !metersPopupWindow.isShowing()) {

            // 在指定的View下方显示
            metersPopupWindow.showAsDropDown(view, 0, 10);
            mOverlay.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Offers three navigation apps for the station; each choice checks that its package is
     * installed, then passes the station's latitude, longitude and name.
     */
    private void toHere(GdOilData data) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder
                .setGravityCenter(true)
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    // Branches on position, not on the item tag, so they must stay in the same
                    // order as the addItem calls below.
                    if (position == 0) {
                        if (CommonUtils.isPackageInstalled(GdOilActivity.this, "com.autonavi.minimap")) {
                            CommonUtils.openGaoDeNavi(GdOilActivity.this, 0, 0,
                                    null, data.getLatitude(), data.getLongitude(),
                                    data.getOilStationName());
                        } else {
                            Toast.makeText(GdOilActivity.this, "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
                        }

                    } else if (position == 1) {
                        if (CommonUtils.isPackageInstalled(GdOilActivity.this, "com.baidu.BaiduMap")) {
                            CommonUtils.openBaiDuNavi(GdOilActivity.this, 0, 0,
                                    null, data.getLatitude(), data.getLongitude(),
                                    data.getOilStationName());
                        } else {
                            Toast.makeText(GdOilActivity.this, "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
                        }
                    } else if (position == 2) {
                        if (CommonUtils.isPackageInstalled(GdOilActivity.this, "com.tencent.map")) {
                            CommonUtils.openTencentMap(GdOilActivity.this, 0, 0,
                                    null, data.getLatitude(), data.getLongitude(),
                                    data.getOilStationName());
                        } else {
                            Toast.makeText(GdOilActivity.this, "您尚未安装腾讯地图", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        builder.addItem("高德地图", "com.autonavi.minimap");
        builder.addItem("百度地图", "com.baidu.BaiduMap");
        builder.addItem("腾讯地图", "com.tencent.map");
        builder.build().show();
    }

    @Override
    public void onMetersChecked(String name, String meters) {
        // Stores the picked radius, shows its name, reloads the list from the first page, then
        // closes the popup if it is still open.
        mCurMeters = meters;
        mTvMeters.setText(name);
        refresh();
        if (metersPopupWindow.isShowing()) {
            metersPopupWindow.dismiss();
        }
    }
}
