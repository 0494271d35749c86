/*
 * Shows a paginated list of contracts from the driver service, filtered by the load and unload
 * address text, a line id, one of three mutually exclusive sort buttons and a separate toggle.
 * Every filter change, whether from a button, pull-to-refresh, an EventBus message, a location fix
 * or a history pick, goes through refresh(), which cancels the running request, resets the page
 * cursor and calls request(). request() builds a JSON query from the current view text and flags,
 * and its observer either replaces the list (first page) or appends to it and advances the page.
 * Scrolling to the end calls request() again with the advanced page. EventBus registration spans
 * onAttach to onDetach, while the location client lives from onResume (only with permission) until
 * onDestroyView.
 */
package com.wellatix.driver.ui.controller.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.LoginActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.ContractQuery;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageInfo;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.contract.ContractDetailActivity;
import com.wellatix.driver.ui.controller.adapter.ContractAdapter;
import com.wellatix.driver.ui.controller.adapter.HistoryAdapter;
import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.filterline.FilterLine2Activity;
import com.wellatix.driver.ui.filterline.FilterLineActivity;
import com.wellatix.driver.ui.filterline.ReserveActivity;
import com.wellatix.driver.ui.home.entity.ContractEntity;
import com.wellatix.driver.ui.qrcode.ScanActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.wellatix.driver.utils.SPUtil;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContractFragment extends Fragment {
    private final String TAG = "ContractFragment";

    /**
     * The text shown in these two views is the address filter itself: request() reads it back, and
     * the same placeholder literal that onMessageEvent writes for a line filter is sent as an
     * empty address.
     */
    private TextView mLoad;
    private TextView mUnload;

    private QMUIRoundButton mBtPriority;
    private QMUIRoundButton mBtQuality;
    private QMUIRoundButton mBtHighPrice;
    private QMUIRoundButton mBtPlus;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mListView;

    /**
     * At most one of these three flags is true at a time, because each sort button's click handler
     * clears the other two; request() turns the true one into the sort column name.
     */
    private boolean isPriority;
    private boolean isQuality;
    private boolean isHighPrice;
    /**
     * Flipped by its own button, which then refreshes; the other toggles leave it unchanged.
     */
    private boolean isPlus;
    /**
     * Page cursor: refresh() resets it, onNext advances it only after a non-empty page, and
     * isFirstPage() decides whether rows replace or extend the adapter's list.
     */
    private PageInfo pageInfo = new PageInfo();

    private PopupWindow popupWindow;
    private ListView mLvHistory;
    private TextView mTvEmpty;
    private View mOverlay;
    private HistoryAdapter mHistoryAdapter;

    private ContractAdapter mLoadMoreAdapter;
    /**
     * The adapter is built over this list, but onNext later reassigns the field to the rows of the
     * page just received, so after a load it holds the latest page, not everything shown.
     */
    private List<ContractEntity> mData = new ArrayList<>();
    /**
     * Reloaded from shared preferences on every isLogin() call; null means no saved user.
     */
    private LoginResult mLoginResult = null;

    private QMUILinearLayout layoutLocation;
    private QMUIRoundButton mBtLocation;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Recomputed on every request() from the sort flags; empty means no sort column.
     */
    private String sortName = "";
    /**
     * Set by a line-filter event and cleared by an address-filter event; an empty id means no line
     * filter.
     */
    private String mLineId = "";
    /**
     * Collects every list subscription so onDestroyView can cancel all pending results before the
     * views go away.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Only the most recent list request; refresh() disposes it so a page for old filters cannot
     * arrive after the filters change.
     */
    private Disposable mListDisposable;

    public ContractFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Wires every view and listener. initAdapter() must run before initRefreshLayout() and
        // initLoadMore(), because both use mLoadMoreAdapter, which it creates.
        View rootView = inflater.inflate(R.layout.fragment_contract, container, false);
        mLoad = rootView.findViewById(R.id.tv_load);
        mUnload = rootView.findViewById(R.id.tv_unload);
        mOverlay = rootView.findViewById(R.id.view_overlay);
        rootView.findViewById(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(view);
            }
        });

        // The filter screen is started without asking for a result; a chosen filter reaches this
        // fragment only as an EventBus message handled in onMessageEvent.
        rootView.findViewById(R.id.tv_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), FilterLineActivity.class));
            }
        });
        mListView = rootView.findViewById(R.id.listview);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeLayout);
        View layoutAddress = rootView.findViewById(R.id.layout_address);
        layoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), FilterLineActivity.class));
            }
        });

        mBtPriority = rootView.findViewById(R.id.bt_priority);
        // The three sort buttons act like a radio group that can be emptied. Tapping the active
        // one turns it off; tapping another turns it on and resets the other two. Example: with
        // priority on, tapping quality leaves only quality on, so request() sorts by Add_Date.
        mBtPriority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPriority) {
                    mBtPriority.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bill_bg_cologrey));
                    mBtPriority.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_gray));
                } else {
                    mBtPriority.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_blue));
                    mBtPriority.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_blue));
                }
                isPriority = !isPriority;
                if (isQuality) {
                    mBtQuality.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bill_bg_cologrey));
                    mBtQuality.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_gray));
                    isQuality = false;
                }

                if (isHighPrice) {
                    mBtHighPrice.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bill_bg_cologrey));
                    mBtHighPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_gray));
                    isHighPrice = false;
                }
                // The list is about to be replaced from page one, so scrolling to the top shows
                // the new first rows instead of an old offset.
                mListView.getLayoutManager().scrollToPosition(0);
                refresh();
            }
        });

        mBtQuality = rootView.findViewById(R.id.bt_quality);
        mBtQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isQuality) {
                    mBtQuality.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bill_bg_cologrey));
                    mBtQuality.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_gray));
                } else {
                    mBtQuality.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_blue));
                    mBtQuality.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_blue));
                }
                isQuality = !isQuality;
                if (isPriority) {
                    mBtPriority.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bill_bg_cologrey));
                    mBtPriority.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_gray));
                    isPriority = false;
                }
                if (isHighPrice) {
                    mBtHighPrice.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bill_bg_cologrey));
                    mBtHighPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_gray));
                    isHighPrice = false;
                }
                mListView.getLayoutManager().scrollToPosition(0);
                refresh();
            }
        });
        mBtHighPrice = rootView.findViewById(R.id.bt_high_price);
        mBtHighPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isHighPrice) {
                    mBtHighPrice.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bill_bg_cologrey));
                    mBtHighPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_gray));
                } else {
                    mBtHighPrice.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_blue));
                    mBtHighPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_blue));
                }
                isHighPrice = !isHighPrice;
                if (isPriority) {
                    mBtPriority.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bill_bg_cologrey));
                    mBtPriority.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_gray));
                    isPriority = false;
                }

                if (isQuality) {
                    mBtQuality.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bill_bg_cologrey));
                    mBtQuality.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_gray));
                    isQuality = false;
                }
                mListView.getLayoutManager().scrollToPosition(0);
                refresh();
            }
        });

        mBtPlus = rootView.findViewById(R.id.bt_plus);
        mBtPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the sort buttons, this toggle neither clears the other flags nor scrolls
                // to the top before refreshing.
                if (isPlus) {
                    mBtPlus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bill_bg_cologrey));
                    mBtPlus.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_gray));
                } else {
                    mBtPlus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_blue));
                    mBtPlus.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_blue));
                }
                isPlus = !isPlus;
                refresh();
            }
        });

        layoutLocation = rootView.findViewById(R.id.layout_location);
        mBtLocation = rootView.findViewById(R.id.bt_location);
        // This button is visible only while location permission is missing (see onResume). Instead
        // of a runtime permission request, it explains and opens the app's settings page; onResume
        // checks again when the user returns.
        mBtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getContext())
                        .setTitle("需要权限")
                        .setMessage("示例运输司机版APP申请开启您的定位权限，用于推荐位置周边优质货源使用。\n请打开系统设置中“应用-权限管理-示例运输司机版”，允许“示例运输司机版”使用定位权限。")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // startActivity throws if no activity handles the settings intent;
                                // the exception is swallowed, so the dialog just closes.
                                try {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // The package URI makes the settings screen open on this app's
                                    // own details page.
                                    intent.setData(Uri.parse("package:" + AppUtils.getPackageName()));
                                    startActivity(intent);
                                } catch (Exception e) {
                                }

                            }
                        }).setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            }
        });
        initAdapter();
        initRefreshLayout();
        initLoadMore();

        // Starting a load from code does not show the spinner, so it is turned on here; onComplete
        // or onError turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so events are received only while the fragment
        // is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Pending list requests are cancelled first, so no result updates the adapter for a view
        // being destroyed.
        mDisposables.clear();
        super.onDestroyView();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Nulling both fields lets onResume build a fresh client when the view is created
            // again.
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume because the user may grant permission in system settings and
        // come back. The null check below creates at most one client per view lifetime, so
        // returning to the fragment does not start a second fix.
        int checkLocationPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (checkLocationPermission == PackageManager.PERMISSION_GRANTED) {
            layoutLocation.setVisibility(View.GONE);
            if (locationClient == null || locationOption == null) {
                initLocation();
            }
        } else {
            layoutLocation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread because both branches change text views and start a request. A line
     * filter sets both addresses to the placeholder, so only the line id narrows the query. An
     * address filter clears the line id and expects "load-unload": "A-B" shows A and B. An empty
     * string clears the id without refreshing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Log.d(TAG, "onMessageEvent: ");
        if (event.message == MessageEvent.FRAGMENT_FILTER_LINE) {
            mLineId = event.str;
            mLoad.setText("全国");
            mUnload.setText("全国");
            refresh();
        } else if (event.message == MessageEvent.FRAGMENT_FILTER_ADDRESS) {
            mLineId = "";
            if (!TextUtils.isEmpty(event.str)) {
                String[] split = event.str.split("-");
                mLoad.setText(split[0]);
                mUnload.setText(split[1]);
                refresh();
            }
        }

    }

    /**
     * 获取手机当前位置信息
     */
    private void initLocation() {
        // Asks for a single high-accuracy fix with address data so getCity() is filled. The fix
        // replaces only the load address with the city, leaves the unload address unchanged, and
        // then refreshes. A setup exception is only logged, and the list keeps its current
        // filters.
        Log.d(TAG, "initLocation ");
        try {
            locationClient = new AMapLocationClient(getContext());
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            // One-shot mode gives a single callback, so the listener's refresh runs once per
            // client.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    Log.d(TAG, "onLocationChanged0");
                    // The code treats error code 0 as success; a null location or any other code
                    // shows a toast and leaves the load text as it was.
                    if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                        Log.d(TAG, "onLocationChanged: " + amapLocation.getCity());
                        mLoad.setText(amapLocation.getCity());
                    } else {
                        Log.d(TAG, "onLocationChanged获取当前定位失败");
                        Toast.makeText(getContext(), "获取当前定位失败，请手动选择", Toast.LENGTH_SHORT).show();
                    }
                    // Runs on failure too, so the list still reloads with whatever address text is
                    // showing.
                    refresh();
                }
            });
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception: " + e.toString());
        }
    }

    private void initAdapter() {
        // Item taps need a saved login; the tapped entity is passed to the detail screen under the
        // extra key "ContractEntity".
        mLoadMoreAdapter = new ContractAdapter(R.layout.item_contract_layout, mData);
        mLoadMoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (!isLogin()) {
                    return;
                }
                ContractEntity contractEntity = (ContractEntity) adapter.getItem(position);
                Intent intent = new Intent(getContext(), ContractDetailActivity.class);
                intent.putExtra("ContractEntity", contractEntity);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // This override is used only for item views that have no layout params of their own, and
        // gives them full width and height.
        mListView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @NonNull
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
            }
        });
        // The header holds four shortcut buttons. The attention button only posts
        // FRAGMENT_START_COMMON and leaves the reaction to whichever subscriber handles that
        // message.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_view_layout, mListView, false);
        headerView.findViewById(R.id.bt_tv_reserve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ReserveActivity.class));
            }
        });
        headerView.findViewById(R.id.bt_line_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), FilterLine2Activity.class).putExtra("isAddLine", false));
            }
        });
        headerView.findViewById(R.id.bt_tv_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.FRAGMENT_START_COMMON));
            }
        });
        //扫描二维码界面
        headerView.findViewById(R.id.bt_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning requires login, like opening a contract's details.
                if (!isLogin()) {
                    return;
                }
                startActivity(new Intent(getContext(), ScanActivity.class));
            }
        });
        mLoadMoreAdapter.addHeaderView(headerView, 0);
        // Keeps the header visible when the empty or error view replaces the rows, so its buttons
        // stay reachable.
        mLoadMoreAdapter.setHeaderWithEmptyEnable(true);

        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_view_layout, mListView, false);
        mLoadMoreAdapter.addFooterView(footerView, 0);

        mListView.setAdapter(mLoadMoreAdapter);

        // Created here but attached to a ListView only when showPopupWindow first builds the
        // popup.
        mHistoryAdapter = new HistoryAdapter(getContext());
    }

    private boolean isLogin() {
        // Login state is the "User" object saved in default shared preferences. When it is
        // missing, the login screen opens and false tells the caller to stop; the tapped action is
        // not resumed after logging in.
        mLoginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (mLoginResult == null) {
            Intent intentPay = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(intentPay);
            return false;
        }
        return true;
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

    private void initLoadMore() {
        // The library calls this listener when the list scrolls to its end; loadMore() then
        // fetches the page that pageInfo points to.
        mLoadMoreAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        //开启自动加载功能
        mLoadMoreAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // A first page too short to fill the screen does not trigger load-more on its own.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void loadMore() {
        // No page change here: pageInfo was already advanced by onNext after the previous
        // non-empty page.
        request();
    }

    private void refresh() {
        //下拉刷新的时候，设置loadMore不可用
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // Order matters. Load-more is off before the old request is cancelled, and the page is
        // reset before request() reads it, so the new query always asks for the first page.
        if (mListDisposable != null) {
            mListDisposable.dispose();
        }
        pageInfo.reset();
        request();
    }

    private void request() {
        // Builds the query from what the user currently sees. Example: load showing the
        // placeholder and unload showing "X" sends Load_Address "" and UnLoad_Address "X", with
        // the current line id and IsCancel 0 on every request.
        ContractQuery query = new ContractQuery();
        query.setLine_Id(mLineId);
        String sLoad = mLoad.getText().toString();
        String sUnLoad = mUnload.getText().toString();
        sLoad = TextUtils.equals(sLoad, "全国") ? "" : sLoad;
        sUnLoad = TextUtils.equals(sUnLoad, "全国") ? "" : sUnLoad;
        query.setLoad_Address(sLoad);
        query.setUnLoad_Address(sUnLoad);
        query.setIsCancel(0);
        Gson gson = new Gson();
        final String queryStr = gson.toJson(query);
        // The first true flag wins; the click handlers keep at most one of them true.
        if (isPriority) {
            sortName = "RecGoods";
        } else if (isQuality) {
            sortName = "Add_Date";
        } else if (isHighPrice) {
            sortName = "Truck_Fee";
        } else {
            sortName = "";
        }
        // The 15 passed here is the page size; onNext compares the row count with the same number
        // to detect the last page.
        RetrofitManager.getInstance().getDriverService()
                .getContractList(sortName, "Asc", 0L, 15L, pageInfo.getPage(), queryStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<ContractEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the next refresh() can cancel this request; also added to the
                        // composite for onDestroyView.
                        mListDisposable = d;
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(PageResponse<ContractEntity> pageResponse) {
                        try {
                            // No usable response. On a later page, loadMoreFail() lets the footer
                            // retry the same page. On the first page, the list is emptied and the
                            // tappable empty view is shown.
                            if (pageResponse == null || pageResponse.getRows() == null) {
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
                            // On the first page, a non-null empty row list replaces the shown
                            // data with an empty view. Load-more stays off, as refresh() left it.
                            // On a later page, loading more simply ends.
                            if (pageResponse.getRows().size() <= 0) {
                                if (!pageInfo.isFirstPage()) {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                    ToastUtils.toast("没有更多数据");
                                    return;
                                }
                                ToastUtils.toast("没有查询到数据");
                                mData = pageResponse.getRows();
                                mLoadMoreAdapter.setList(mData);
                                mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                            } else {
                                // Load-more was turned off by refresh() and is switched back on
                                // only once real rows arrive. The first page replaces the
                                // adapter's list; later pages are appended.
                                mData = pageResponse.getRows();
                                //恢复可加载更多
                                mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                if (pageInfo.isFirstPage()) {
                                    mLoadMoreAdapter.setList(mData);
                                } else {
                                    mLoadMoreAdapter.addData(mData);
                                }
                                // Fewer than 15 rows means this was the last page. Example: 15
                                // rows calls loadMoreComplete and the next scroll fetches the next
                                // page; 7 rows ends loading. A final page of exactly 15 leads to
                                // one more request that returns no rows and ends loading through
                                // the later-page empty branch.
                                if (mData.size() < 15) {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                    ToastUtils.toast("没有更多数据");
                                } else {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreComplete();
                                }
                                // Advanced only after a non-empty page, so a null, empty or failed
                                // page is asked for again with the same number.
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
                        mLoadMoreAdapter.setEmptyView(getErrorView());
                        ToastUtils.toast("获取数据失败" + ErrorUtil.getMessage(e));
                        mSwipeRefreshLayout.setRefreshing(false);
                        //失败的时候，恢复可加载更多
                        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private View getEmptyDataView() {
        // A new view is inflated on each call; tapping it shows the spinner and reloads from the
        // first page.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, mListView, false);
        emptyView.setClickable(true);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setRefreshing(true);
                refresh();
            }
        });
        return emptyView;
    }

    private View getErrorView() {
        // Same tap-to-reload behaviour as getEmptyDataView(), with the error layout.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.error_view, mListView, false);
        emptyView.setClickable(true);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setRefreshing(true);
                refresh();
            }
        });
        return emptyView;
    }

    private void showPopupWindow(View view) {
        //获取搜索历史并展示
        final String searchHistory = SPUtil.getSearchHistory(getContext());
        Log.d(TAG, "showPopupWindow: " + searchHistory);
        if (!TextUtils.isEmpty(searchHistory)) {
            String[] histories = searchHistory.split(";");
            mHistoryAdapter.setDataList(Arrays.asList(histories));
        }
        // The popup and its views are built once and reused, so mLvHistory and mTvEmpty are set
        // only in this branch.
        if (popupWindow == null) {
            //历史下拉列表展示
            View view1 = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_history, null);
            popupWindow = new PopupWindow(view1, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // A focusable popup takes input focus, so the back key dismisses it.
            popupWindow.setFocusable(true);
            mLvHistory = view1.findViewById(R.id.lv_history);
            mTvEmpty = view1.findViewById(R.id.tv_data_empty);

            mLvHistory.setAdapter(mHistoryAdapter);
            mLvHistory.setOnItemClickListener((parent, view2, position, id) -> {
                // Entries use the same "load-unload" format as the address event; picking one
                // fills both address views, reloads and closes the popup.
                String str = (String) mHistoryAdapter.getDataList().get(position);
                if (!TextUtils.isEmpty(str)) {
                    String[] split = str.split("-");
                    mLoad.setText(split[0]);
                    mUnload.setText(split[1]);
                    refresh();
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            // The overlay is shown with the popup and hidden here however the popup is closed.
            popupWindow.setOnDismissListener(() -> mOverlay.setVisibility(View.GONE));
        } else if (mLvHistory != null) {
            // On reuse, the list is told that the data just set by setDataList may have changed.
            mHistoryAdapter.notifyDataSetChanged();
        }
        if (TextUtils.isEmpty(searchHistory) && mTvEmpty != null) {
            mLvHistory.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            mLvHistory.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
        }
        // An already-open popup is closed first, so the next check reopens it, anchored 50 pixels
        // below the tapped view, with the overlay behind it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view, 0, 50);
            mOverlay.setVisibility(View.VISIBLE);
        }
    }

}
