/*
 * Shows a list of customer-service phone numbers for the signed-in driver and lets the user open
 * the system dialer on one of them. onCreate binds the views and top bar, then request() loads the
 * driver's orders whose state is one of 1 to 5 on an IO thread. Each returned order puts its line
 * name and customer phone into mServiceTelMap, and initGroupListView() then turns that map into
 * clickable list rows. A fixed hotline row works whether or not the orders load. Each dial path
 * first asks for CALL_PHONE through RxPermissions and starts ACTION_DIAL only when it is granted.
 */
package com.wellatix.driver.ui.tel;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellatix.driver.R;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.OrderQuery;
import com.wellatix.driver.http.entity.PageInfo;
import com.wellatix.driver.http.entity.PageResponse;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceTelActivity extends AppCompatActivity {

    private final String TAG = ServiceTelActivity.class.getName();


    private QMUITopBarLayout mTopBar;
    private QMUIGroupListView mGroupListView;


    /**
     * Header checkbox whose checked state shows or hides mGroupListView through its listener;
     * initGroupListView checks it once numbers exist.
     */
    private CheckBox mTitleServiceTle;
    private QMUICommonListItemView mServiceTle;

    /**
     * Row that dials a fixed number and does not depend on the loaded orders.
     */
    private RelativeLayout mLayoutWhwlTel;

    /**
     * Only its page is read, as the page argument of the order request; nothing in this class
     * changes it.
     */
    private PageInfo pageInfo = new PageInfo();

    /**
     * Line name to customer phone. Because it is a HashMap, a repeated line name keeps the last
     * phone seen, and rows come out in hash order rather than response order.
     */
    private Map<String, String> mServiceTelMap = new HashMap<>();
    /**
     * Holds the order request's Disposable so onDestroy can cancel it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_tel);

        initView();
        initTopBar();

        request();
    }

    @Override
    protected void onDestroy() {
        // Clearing cancels a pending order request, so a late onNext cannot build rows for a
        // destroyed activity. Clear keeps the container usable, unlike dispose.
        mDisposables.clear();
        super.onDestroy();
    }

    private void initView() {
        mTopBar = findViewById(R.id.topbar);
        mGroupListView = findViewById(R.id.groupListView);

        mTitleServiceTle = findViewById(R.id.title_service_tle);
        mLayoutWhwlTel = findViewById(R.id.layout_whwl_tel);

        // Ticking the header shows the number list and unticking it removes the list from layout
        // (GONE).
        mTitleServiceTle.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mGroupListView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        mLayoutWhwlTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(ServiceTelActivity.this);
                // The permission result arrives asynchronously. The dial intent starts only when
                // CALL_PHONE is granted; otherwise a toast asks the user to allow the phone
                // permission.
                rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(granted -> {
                    if (granted) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);      // 系统拨号界面
                        intent.setData(Uri.parse("tel:01012345678"));
                        startActivity(intent);
                    } else {
                        ToastUtils.toast("请允许电话权限");
                    }
                });
            }
        });

    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("客服电话");
    }

    /**
     * Builds one section from mServiceTelMap and appends it to mGroupListView. It is called from
     * onNext after the map is filled, and a second call would append another section rather than
     * replace the first.
     */
    private void initGroupListView() {

        RxPermissions rxPermissions = new RxPermissions(this);
        // 功能入口的点击监听
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    QMUICommonListItemView qmuiCommonListItemView = (QMUICommonListItemView) v;
                    String tel = qmuiCommonListItemView.getText().toString();

                    rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(granted -> {
                        if (granted) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);      // 系统拨号界面
                            // Dials the row's detail text, which holds the phone; the title text
                            // holds the line name.
                            intent.setData(Uri.parse("tel:" + qmuiCommonListItemView.getDetailText()));
                            startActivity(intent);
                        } else {
                            ToastUtils.toast("请允许电话权限");
                        }
                    });

                }
            }
        };

        int margin = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.Section section =
                QMUIGroupListView.newSection(this)
                        .setLeftIconSize(0, ViewGroup.LayoutParams.MATCH_PARENT)
                        .setOnlyShowStartEndSeparator(false);

        // 遍历配置项

        if (!mServiceTelMap.isEmpty()) {
            Log.d(TAG, "initGroupListView: " + mServiceTelMap.size());
            // One row per map entry: the line name is the title and the phone is the detail, with
            // no accessory arrow.
            for (Map.Entry<String, String> entry : mServiceTelMap.entrySet()) {
                QMUICommonListItemView item = mGroupListView.createItemView(entry.getKey());
                item.setOrientation(1);
                item.setDetailText(entry.getValue());
                item.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
                section.addItemView(item,onClickListener);
            }
            // Checking the header fires its listener, which makes the list visible. With an empty
            // map the header keeps whatever state the layout gave it.
            mTitleServiceTle.setChecked(true);
        }

        // The section is added even when no rows were created.
        section.addTo(mGroupListView);
    }


    /**
     * Fetches the current driver's orders and fills mServiceTelMap from their line names and
     * customer phones.
     */
    private void request() {
        // With no stored user there is no request and no message, and only the fixed hotline row
        // is usable.
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult != null) {
            OrderQuery orderQuery = new OrderQuery();
            // The filter is serialised with Gson and sent as the last request argument: order
            // state in 1 to 5 and user id equal to the stored id.
            orderQuery.setOrder_State$IN("1,2,3,4,5");
            orderQuery.setUser_Id$EQ(Long.toString(loginResult.getId()));
            Gson gson = new Gson();
            String json = gson.toJson(orderQuery);
            L.d(TAG, json);
            // The network call runs on the IO scheduler and callbacks arrive on the main thread,
            // so onNext may touch views.
            RetrofitManager.getInstance().getDriverService().getOrderSJList(0, Integer.MAX_VALUE, pageInfo.getPage(), json)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PageResponse<OrderEntity>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(PageResponse<OrderEntity> result) {
                            try {
                                // A missing body or missing rows counts as a failure. An empty
                                // rows list is not a failure; it simply builds no section.
                                if (result == null || result.getRows() == null) {
                                    ToastUtils.toast("获取数据失败");
                                    return;
                                }

                                if (result.getRows().size() > 0) {
                                    List<OrderEntity> lineNames = result.getRows();
                                    for (int i = 0; i < lineNames.size(); i++) {
                                        Log.d(TAG, "onNext: "+ lineNames.get(i).getLineName() + " phone :" + lineNames.get(i).getCustomerPhone());
                                        mServiceTelMap.put( lineNames.get(i).getLineName(), lineNames.get(i).getCustomerPhone());
                                    }

                                    initGroupListView();
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                ToastUtils.toast("获取数据失败" + e.getMessage());
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            L.d(TAG, "request onError");
                            // Network or server errors are shown with ErrorUtil's message appended
                            // to the failure text.
                            ToastUtils.toast("获取数据失败" + ErrorUtil.getMessage(e));
                        }

                        @Override
                        public void onComplete() {
                            L.d(TAG,"request onComplete");

                        }
                    });
        }
    }
}
