/*
 * Loads one oil order by the order number passed in the intent and shows its station, amount, time
 * and number. A 401 reply starts the oil login. The login helper then calls onSuccess while the
 * activity is resumed, and onSuccess fetches the detail again with the stored order number. No
 * request is made when the extra is missing or empty.
 */
package com.wellatix.driver.ui.oil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.OilDataResponse;
import com.wellatix.driver.http.entity.OilOrderDetail;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OrderDetailActivity extends BaseDialogActivity implements OilLoginManage.OnLoginListener {

    private QMUITopBarLayout mTopBar;

    private TextView mTvStationName;

    private TextView mTvPayAmount;

    private TextView mTvCreateTime;

    private TextView mTvOrderNo;

    private OilLoginManage mOilLoginManage;

    private String mOrderNo;

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_order_detail);
        initView();
        // initView must run before initData, because the detail request fills the views it looks
        // up. initData also creates the login helper before onResume first checks it for null.
        initData();
        initTopBar();
    }

    private void initData() {
        mOilLoginManage = new OilLoginManage();

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("orderNo")) {

            mOrderNo = getIntent().getStringExtra("orderNo");

            if (!TextUtils.isEmpty(mOrderNo)) {
                getOilOrderDetail(mOrderNo);
            }

        }
    }

    private void initView() {
        mTopBar = findViewById(R.id.topbar);

        mTvStationName = findViewById(R.id.tv_station_name);
        mTvPayAmount = findViewById(R.id.tv_pay_amount);
        mTvCreateTime = findViewById(R.id.tv_create_time);
        mTvOrderNo = findViewById(R.id.tv_order_no);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("订单详情");
    }

    private void setPayInfo(OilOrderDetail data) {
        if (data != null) {
            mTvStationName.setText(data.getStationName());
            // The amount is shown as a charge, for example "12.50" becomes "-¥ 12.50".
            mTvPayAmount.setText(String.format("-¥ %s", data.getPayAmount()));
            mTvCreateTime.setText(data.getCreateTime());
            mTvOrderNo.setText(data.getOrderNo());
        }
    }

    private void getOilOrderDetail(String orderNo) {
        // Reads the token on every call, so a retry after login uses the token just stored.
        String token = SPUtils.getString(SPUtils.getDefaultSharedPreferences(), "login_token", "");
        RetrofitManager.getInstance().getDriverService().getOilOrderDetail(orderNo, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OilDataResponse<OilOrderDetail>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(OilDataResponse<OilOrderDetail> result) {
                        Log.d(TAG, "onNext: " + result.toString());

                        if (result.getCode() == 401) {
                            Log.d(TAG, "onNext: 登录逻辑");
                            mOilLoginManage.oilLogin();
                        } else {
                            // A response with no data leaves the views unchanged.
                            OilOrderDetail data = result.getData();
                            setPayInfo(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the fields keep their layout defaults.
                        L.d(TAG, "sendMsg onError");
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "sendMsg onComplete");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOilLoginManage != null) {
            mOilLoginManage.setOnSomeActionListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOilLoginManage != null) {
            mOilLoginManage.setOnSomeActionListener(null);
        }
    }

    @Override
    public void onSuccess() {
        if (!TextUtils.isEmpty(mOrderNo)) {
            getOilOrderDetail(mOrderNo);
        }
    }

    @Override
    public void onError() {

    }

    @Override
    protected void onDestroy() {
        // dispose rather than clear: any request added after this point is disposed at once
        // instead of running.
        mDisposables.dispose();
        super.onDestroy();
    }

}
