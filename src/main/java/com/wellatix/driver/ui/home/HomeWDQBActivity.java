/*
 * Wallet screen that shows the freight balance and points from the user-info service and a fuel
 * balance from a separate fuel-account service. The withdraw and bill entries open the same two
 * list screens and pass "userId" or "cardNum" to choose the account. Both requests start once in
 * onCreate. When the fuel service answers 401, OilLoginManage logs in, and its onSuccess callback
 * fetches the fuel info again. The activity is registered as that manager's listener only between
 * onResume and onPause.
 */
package com.wellatix.driver.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.OilDataResponse;
import com.wellatix.driver.http.entity.OilUserInfoData;
import com.wellatix.driver.ui.bill2.BillListActivity;
import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.ui.oil.OilLoginManage;
import com.wellatix.driver.ui.oil.OilOrderActivity;
import com.wellatix.driver.ui.orderwithdraw.WithdrawListActivity;
import com.wellatix.driver.ui.point.PointActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class HomeWDQBActivity extends BaseDialogActivity implements OilLoginManage.OnLoginListener {

    private final String TAG = "HomeWDQBActivity";

    /**
     * Currency prefix put before the freight and fuel amounts.
     */
    private final String RMB = "￥";

    private QMUITopBarLayout mTopBar;
    private Button mRightButton;
    private QMUILinearLayout mLayoutQB;
    private QMUILinearLayout mLayoutPoint;
    private QMUILinearLayout mLayoutOil;//油费余额布局
    private QMUIRoundButton mButtonTX;
    private QMUIRoundButton mButtonDSTX;
    private TextView mTextFreight;
    private TextView mTextPoint;
    private TextView mTextG7mny;//油费余额
    private TextView mTvBill;
    private TextView mTvDsBill;
    /**
     * Stays null until a user-info request succeeds, and initData() shows nothing while it is
     * null.
     */
    private LoginEntity mLoginEntity = null;

    private OilLoginManage mOilLoginManage;

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_wdqb);

        mTopBar = findViewById(R.id.topbar);
        mLayoutQB = findViewById(R.id.layout_qb);
        mLayoutPoint = findViewById(R.id.layout_point);
        mLayoutOil = findViewById(R.id.layout_oil);
        mButtonTX = findViewById(R.id.btn_tx);
        mButtonDSTX = findViewById(R.id.btn_ds_tx);
        // Only the withdraw button dims while pressed. The card withdraw button keeps its default
        // press look.
        mButtonTX.setChangeAlphaWhenPress(true);
        mTextFreight = findViewById(R.id.text_freight);
        mTextPoint = findViewById(R.id.text_point);
        mTextG7mny = findViewById(R.id.text_oil);
        mTvBill = findViewById(R.id.tv_bill);
        mTvDsBill = findViewById(R.id.tv_ds_bill);

        // Created before initTopBar() and the requests. Its listener is attached later, in
        // onResume.
        mOilLoginManage = new OilLoginManage();

        initTopBar();

        mLayoutPoint.setOnClickListener((View v) -> startActivity(new Intent(this, PointActivity.class)));

        mLayoutOil.setOnClickListener((View v) -> startActivity(new Intent(this, OilOrderActivity.class)));

        mButtonTX.setOnClickListener((View view) -> {
            Intent intent = new Intent(this, WithdrawListActivity.class);
            // "userId" and "cardNum" are the two values WithdrawListActivity and BillListActivity
            // receive to pick which account to list.
            intent.putExtra("withdrawType", "userId");
            startActivity(intent);
        });
        mButtonDSTX.setOnClickListener((View view) -> {
            Intent intent = new Intent(this, WithdrawListActivity.class);
            intent.putExtra("withdrawType", "cardNum");
            startActivity(intent);
        });
        mTvBill.setOnClickListener((View view) -> {
            Intent intent = new Intent(this, BillListActivity.class);
            intent.putExtra("billType", "userId");
            startActivity(intent);
        });
        mTvDsBill.setOnClickListener((View view) -> {
            Intent intent = new Intent(this, BillListActivity.class);
            intent.putExtra("billType", "cardNum");
            startActivity(intent);
        });

        // Both loads run only at creation, not on resume, so the balances are not refreshed after
        // returning from the screens opened here.
        request();

        getOilUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOilLoginManage != null) {
            // Registering in onResume and clearing in onPause limits the login callbacks to the
            // time this screen is in front.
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
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    private void initTopBar() {

        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("我的钱包");
    }

    private void initData() {

        if (mLoginEntity != null) {
            // The amount is rounded to two decimals after the prefix. For example, 12.5 is shown
            // as "￥12.50".
            mTextFreight.setText(String.format("%s%.2f", RMB, mLoginEntity.getFreightCeb()));
            mTextPoint.setText(String.format("%s", mLoginEntity.getPoint()));
        }
    }

    private void request() {

        // Without a stored user there is no id to query, so the request is skipped after a toast.
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }

        RetrofitManager.getInstance().getDriverService().getUserInfoById(loginResult.getId(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        L.d(TAG, "request onSubscribe");
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> response) {

                        L.d(TAG, "request onNext");

                        try {
                            if (response == null) {
                                ToastUtils.toast("获取余额信息失败");
                                return;
                            }

                            if (response.isActive()) {
                                mLoginEntity = response.getObj();
                                Log.d(TAG, "onNext: " + mLoginEntity);
                                if (mLoginEntity != null){
                                    // The fresh entity overwrites the "User" preference, which is
                                    // the same key that HomeCPXLActivity reads as LoginResult.
                                    // Other screens are then told through EventBus to refresh
                                    // their user data.
                                    SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), "User", mLoginEntity);
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATEUSERDATA));
                                }
                                // Called even when the returned object is null, in which case the
                                // text views keep their current values.
                                initData();

                            } else {
                                // An inactive response shows the server's message, or a fallback
                                // text when the message is null.
                                ToastUtils.toast(response.getMessage() == null ? "获取余额信息失败" : response.getMessage());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("获取余额信息失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        hideLoading();
                        ToastUtils.toast("获取余额信息失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                        hideLoading();
                    }
                });
    }


    private void getOilUserInfo() {
        // The token is read from preferences on every call, so the retry after login picks up
        // whatever token is stored then.
        String token = SPUtils.getString(SPUtils.getDefaultSharedPreferences(), "login_token", "");
        RetrofitManager.getInstance().getDriverService().getUserInfo(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OilDataResponse<OilUserInfoData>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // No loading indicator is shown for this request, so it runs in the
                        // background alongside request().
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(OilDataResponse<OilUserInfoData> response) {
                        // A 401 code starts a fuel-account login instead of showing a balance.
                        // After a successful login, onSuccess runs this method again.
                        if (response.getCode() == 401) {
                            Log.d(TAG, "onNext: 登录逻辑");

                            mOilLoginManage.oilLogin();
                        } else {
                            if (response.getData() != null) {
                                // Uses the same prefix and two-decimal format as the freight
                                // balance. The text stays unchanged when the data is null.
                                mTextG7mny.setText(String.format("%s%.2f", RMB, response.getData().getBalance()));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the fuel balance keeps whatever text the
                        // layout set.
                        L.d(TAG, "sendMsg onError");
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "sendMsg onComplete");
                    }
                });
    }

    /**
     * 加油账户登录成功
     */
    @Override
    public void onSuccess() {
        // Fetches the fuel account info again after the manager reports a successful login.
        getOilUserInfo();
    }

    /**
     * 加油账户登录失败
     */
    @Override
    public void onError() {

    }
}
