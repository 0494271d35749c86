/*
 * Shows one fuel station passed in as a serialized GdOilData extra, loads its per-grade prices,
 * and lets the driver pick a grade, enter an amount and place an order. Prices from the server
 * arrive in hundredths and are stored as two-decimal strings in the mCur* fields, which
 * refreshView and setPayView fill and payOrder reads back. Typing in the amount field is debounced
 * through a main-thread Handler before the pay summary is shown. The pay dialog then calls
 * payOrder. Both network calls are subscribed on the IO scheduler, observed on the main thread,
 * and tracked in one CompositeDisposable that onDestroy clears.
 */
package com.wellatix.driver.ui.oil;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.GdOilData;
import com.wellatix.driver.http.entity.GdOilPriceData;
import com.wellatix.driver.http.entity.OilNoData;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.utils.CommonUtils;
import com.wellatix.driver.utils.L;
import com.wellatix.driver.utils.SPUtil;
import com.wellatix.driver.widget.DecimalInputFilter;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GdDetailActivity extends BaseDialogActivity {

    public final String TAG = "GdDetailActivity";

    /**
     * Debounce window: the pay summary only updates once the amount text has stayed unchanged this
     * long.
     */
    private final static long DELAY_TIME = 1000; // 延迟时间，单位为毫秒

    /**
     * Bound to the main looper so the delayed runnable can touch views directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()); // 用于执行任务
    /**
     * Holds only the latest pending runnable, so a new edit can cancel the previous one before
     * posting its own.
     */
    private Runnable delayedRunnable; // 存储延时任务的引用
    /**
     * Collects both request subscriptions so they can be disposed together in onDestroy.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    private AlertDialog dialog;

    private TextView mMbrPrice;
    private TextView mGasPrice;
    private TextView mStationName;
    private TextView mAddr;
    private ScrollView mScrollView;
    private RadioGroup mNoRadioGroup;
    private TextView mDiscount100;
    private TextView mDiscount200;
    private TextView mDiscount300;
    private EditText mEtPrice;
    private QMUILinearLayout mBtDiscount100;
    private QMUILinearLayout mBtDiscount200;
    private QMUILinearLayout mBtDiscount300;
    private TextView mOilGun;
    private CardView mLayoutPriceData;
    private LinearLayout mLayoutPay;
    private TextView mTvOilL;
    private TextView mTvGasPrice;
    private TextView mTvMbrPrice;
    private TextView mTvDiscountAmount;
    private TextView mTvPayAmount;
    private QMUIRoundButton mBtPay;

    private GdOilData mOilData;

    private List<OilNoData> mNoData;
    private List<OilNoData> mGunData;
    private String mStationId;

    /**
     * Filled by getGdStationPrice; each entry's id doubles as the id of its radio button, so a
     * checked id maps back to one entry.
     */
    private ArrayList<GdOilPriceData> mGdOilPriceList;
    /**
     * Selection and pricing state shared between refreshView, setPayView, showPayDialog and
     * payOrder; prices are kept as two-decimal yuan strings.
     */
    private String mCurOilNo;
    private String mCurOilGun;
    private String mCurGasPrice;
    private String mCurMbrPrice;
    private String mCurPayAmount;
    private String mCurBalance;

    private LoginEntity mLoginResult;

    /**
     * Station coordinates copied in initData and handed to the navigation apps in toHere.
     */
    private double mCurLat ;
    private double mCurLng ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gd_detail);
        // initView must run first because initData writes into the views it looks up, and initData
        // must run before the request because it sets mStationId.
        initView();
        initData();
        getGdStationPrice();
    }

    private void initView() {
        mMbrPrice = findViewById(R.id.tv_mbr_price);
        mGasPrice = findViewById(R.id.tv_gas_price);
        mStationName = findViewById(R.id.tv_station_name);
        mAddr = findViewById(R.id.tv_addr);

        findViewById(R.id.tv_navigation).setOnClickListener(v -> toHere());

        mScrollView = findViewById(R.id.scrollView);
        mNoRadioGroup = findViewById(R.id.horizontalRadioGroup);
        mDiscount100 = findViewById(R.id.tv_discount100);
        mDiscount200 = findViewById(R.id.tv_discount200);
        mDiscount300 = findViewById(R.id.tv_discount300);
        mEtPrice = findViewById(R.id.et_price);
        mBtDiscount100 = findViewById(R.id.bt_discount100);
        mBtDiscount200 = findViewById(R.id.bt_discount200);
        mBtDiscount300 = findViewById(R.id.bt_discount300);
        mOilGun = findViewById(R.id.tv_oil_gun);

        mLayoutPriceData = findViewById(R.id.layout_price_data);

        mLayoutPay = findViewById(R.id.layout_pay);
        mTvOilL = findViewById(R.id.tv_oil_l);
        mTvGasPrice = findViewById(R.id.tv_oil_gas_price);
        mTvMbrPrice = findViewById(R.id.tv_oil_mbr_price);
        mTvDiscountAmount = findViewById(R.id.tv_discount_amount);
        mTvPayAmount = findViewById(R.id.tv_pay_amount);
        mBtPay = findViewById(R.id.bt_pay);

        // 设置自定义输入过滤器,保留两位小数
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new DecimalInputFilter(2);
        mEtPrice.setFilters(filters);

        mEtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 在文本改变前的回调
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 在文本改变时的回调
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 在文本改变后的回调

                // 取消之前的延时任务
                handler.removeCallbacks(delayedRunnable);

                // 创建新的延时任务并延迟执行
                delayedRunnable = () -> {
                    // 在这里处理延迟执行的操作
                    if (TextUtils.isEmpty(editable.toString())) {
                        // Clearing the field hides both the price card and the pay bar again.
                        mLayoutPriceData.setVisibility(View.GONE);
                        mLayoutPay.setVisibility(View.GONE);
                    } else {
                        try {
                            // Text the decimal filter lets through but that is not a number, such
                            // as ".", throws here; the catch leaves the summary as it was.
                            double price = Double.parseDouble(editable.toString());
                            Log.d(TAG, "afterTextChanged: " + price);
                            setPayView(price);
                        } catch (Exception e) {

                        }
                    }
                };

                // 延迟执行任务，延迟时间为指定时长
                handler.postDelayed(delayedRunnable, DELAY_TIME);
            }

        });

        mBtDiscount100.setOnClickListener(v -> {
            // setText goes through the same TextWatcher, so the preset buttons are also debounced
            // before the summary appears.
            mEtPrice.setText("100");
        });

        mBtDiscount200.setOnClickListener(v -> {
            mEtPrice.setText("200");
        });

        mBtDiscount300.setOnClickListener(v -> {
            mEtPrice.setText("300");
        });

        mBtPay.setOnClickListener(v -> {
            showPayDialog();
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // The extra is only read when present; without it mOilData stays null and the early return
        // below leaves the header views empty and mStationId null.
        if (intent != null && intent.hasExtra("GdOilData")) {
            mOilData = (GdOilData) getIntent().getSerializableExtra("GdOilData");
        }
        if (mOilData == null) {
            return;
        }
        // Strikes through the regular station price so it reads as the crossed-out price next to
        // the member price; anti-aliasing is kept because setFlags replaces all paint flags.
        mGasPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        mStationName.setText(mOilData.getOilStationName() == null ? "" : mOilData.getOilStationName());
        mAddr.setText(mOilData.getAddress() == null ? "" : mOilData.getAddress());
        // This station number is the key sent by getGdStationPrice.
        mStationId = mOilData.getOilStationNo();

        mCurLng = mOilData.getLongitude();
        mCurLat = mOilData.getLatitude();

    }

    /**
     * Finds the price entry whose id matches the checked radio button and copies its prices and
     * first gun into the current state; if no id matches, nothing changes.
     */
    private void refreshView(int id) {
        if (mGdOilPriceList == null || mGdOilPriceList.size() <= 0) {
            return;
        }

        // 查找与选中油号对应的价格数据
        for (GdOilPriceData data : mGdOilPriceList) {
            if (data.getId() == id) {
                // Server prices are in hundredths, e.g. enterprisePrice 735 becomes "7.35" after
                // dividing by 100.0 and formatting to two places.
                mCurMbrPrice = String.format("%.2f",data.getEnterprisePrice() / 100.0);
                mCurGasPrice = String.format("%.2f",data.getOilPrice() / 100.0);
                mMbrPrice.setText(mCurMbrPrice);
                mGasPrice.setText(String.format("油站价¥%s", mCurGasPrice));

                // The gun list is a comma-separated string; "3,5,7" gives "3" as the displayed and
                // ordered gun.
                String[] gunData = data.getOilGunNoList().split(",");
                mOilGun.setText(gunData[0]);
                mCurOilNo = data.getOilType();
                mCurOilGun = gunData[0];
                break;
            }
        }
    }

    /**
     * Shows the price card and pay bar for the entered amount and keeps the amount as the string
     * later sent with the order.
     */
    private void setPayView(double amount) {

        // Formatting a double with %s uses its Java string form, so 100 becomes "100.0" and 12.5
        // becomes "12.5".
        mCurPayAmount = String.format("%s", amount);
        Log.d(TAG, "setPayView: " + mCurPayAmount);
        mLayoutPriceData.setVisibility(View.VISIBLE);
        mLayoutPay.setVisibility(View.VISIBLE);
        mTvGasPrice.setText(String.format("¥%s", mCurGasPrice));
        mTvMbrPrice.setText(String.format("¥%s", mCurMbrPrice));
        mTvPayAmount.setText(mCurPayAmount);

        // Posted so the scroll runs after the newly visible views have been laid out; scrolling
        // immediately would stop short of them.
        mScrollView.post(() -> {
            mScrollView.fullScroll(ScrollView.FOCUS_DOWN); // 滚动到底部
        });
    }

    /**
     * Builds one styled radio button per price entry in the grade group, using the entry id as the
     * button id.
     */
    private void addNoView() {
        Log.d(TAG, "addNoView: ");

        if (mGdOilPriceList == null) {
            return;
        }

        Log.d(TAG, "addNoView: " + mGdOilPriceList.size());

        for (int i = 0; i < mGdOilPriceList.size(); i++) {
            RadioButton radioButton = new RadioButton(this);

            GdOilPriceData priceData = mGdOilPriceList.get(i);
            radioButton.setText(priceData.getOilType());
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(16);
            // Removing the radio circle leaves only the selector background and text colour to
            // mark the checked grade.
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundResource(R.drawable.radio_bg_selector);
            radioButton.setTextColor(ContextCompat.getColorStateList(this, R.color.radio_text_selector));
            radioButton.setId(priceData.getId());

            // The first grade is selected by default; refreshView is called directly because the
            // change listener is only attached after this loop, so setChecked does not reach it.
            if (i == 0) {
                radioButton.setChecked(true);
                refreshView(priceData.getId());
            }

            // Width, height and margins are raw pixel values, not dp.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(200, 110);
            layoutParams.setMargins(20, 0,20, 0);
            radioButton.setLayoutParams(layoutParams);
            mNoRadioGroup.addView(radioButton);
        }

        // Later taps on a grade go through refreshView with the button id, which is the price
        // entry id.
        mNoRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            Log.d(TAG, "onCheckedChanged: " + checkedId);

            refreshView(checkedId);
        });
    }

    /**
     * 下单支付弹出框
     */
    private void showPayDialog() {
        // A new dialog is inflated on every tap and kept in the field so its button listeners can
        // close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView;

        // 加载支付弹出框布局
        LayoutInflater inflater = LayoutInflater.from(this);
        dialogView = inflater.inflate(R.layout.dialog_pay, null);

        // builder添加指定view
        builder.setView(dialogView);

        // create弹出框
        dialog = builder.create();
        TextView tvPayAmount = dialogView.findViewById(R.id.tv_pay_amount);
        TextView tvBalance = dialogView.findViewById(R.id.tv_balance);
        QMUIRoundButton btCommit = dialogView.findViewById(R.id.bt_commit_pay);
        Button btCancel = dialogView.findViewById(R.id.bt_cancel);

        tvPayAmount.setText(String.format("¥%s", mCurPayAmount));
        // The order is paid from the oil balance, which the stored user holds as G7Mny.
        mCurBalance = String.format("%.2f", SPUtil.getUser().getG7mny());
        tvBalance.setText(String.format("账户余额 %s", mCurBalance));

        btCommit.setOnClickListener(v -> {
            // An order is only attempted when the amount field has text; either way the dialog
            // closes afterwards.
            if (!TextUtils.isEmpty(mEtPrice.getText())) {
                payOrder(mEtPrice.getText().toString());
            } else {
                ToastUtils.toast("输入总价有误");
            }

            dialog.dismiss();
            dialog = null;
        });

        btCancel.setOnClickListener(v -> {
            // 在这里处理"取消"按钮的点击事件
            dialog.cancel();
            dialog = null;
        });
        dialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable keeps it from touching views after destroy, and clearing
        // the disposables drops any in-flight request callbacks.
        handler.removeCallbacks(delayedRunnable);
        mDisposables.clear();
        super.onDestroy();
    }



    /**
     * Fetches the price list for mStationId; on success it replaces mGdOilPriceList and builds the
     * grade buttons, on a null body or error it only shows a toast.
     */
    private void getGdStationPrice() {
        RetrofitManager.getInstance()
                .getDriverService()
                .getGdStationPrice(mStationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<ArrayList<GdOilPriceData>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<ArrayList<GdOilPriceData>> baseResponse) {

                        // A response without a body or payload is treated as a failure and the
                        // grade buttons are not built.
                        if (baseResponse == null || baseResponse.getObj() == null) {
                            ToastUtils.toast("获取数据失败");
                            return;
                        }

                        mGdOilPriceList = baseResponse.getObj();

                        addNoView();
                        ToastUtils.toast("数据获取成功");

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request errors are logged and the user gets a toast.
                        L.d(TAG, "sendMsg onError");
                        ToastUtils.toast("获取数据失败");
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "sendMsg onComplete");
                    }
                });

    }


    /**
     * Places the order for the current grade, gun and prices using the user saved under "User" in
     * the default shared preferences; it returns silently when no user or user id is stored.
     */
    private void payOrder(String inputPrice) {

        mLoginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (mLoginResult == null || mLoginResult.getId() == null) {
            return;
        }

        // Prices go back to hundredths by rounding, e.g. "7.35" becomes 735. The amount is sent
        // as the string from setPayView, which the pay dialog showed.
        RetrofitManager.getInstance()
                .getDriverService()
                .addGaoDengOrder(mLoginResult.getId(), mLoginResult.getTruckNum(),
                        mOilData.getOilStationNo(), mCurOilNo, "62001",
                        mCurOilGun, (int) Math.round(Double.parseDouble(mCurGasPrice) * 100), (int) Math.round(Double.parseDouble(mCurMbrPrice) * 100),
                        mCurPayAmount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<GdOilData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        // The loading dialog from the base class shows as soon as the request
                        // starts, and onError or onComplete hides it.
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onNext(BaseResponse<GdOilData> baseResponse) {
                        if (baseResponse == null) {
                            ToastUtils.toast("获取数据失败");
                            return;
                        }

                        Log.d(TAG, "onNext: " + baseResponse.toString());
                        // isActive separates a successful order from a server-side rejection,
                        // whose message is shown as is.
                        if (baseResponse.isActive()) {
                            ToastUtils.toast("下单成功");
                        } else {
                            ToastUtils.toast(baseResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "sendMsg onError" + e.toString());
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "sendMsg onComplete");
                        hideLoading();
                    }
                });
    }


    /**
     * Opens the payment status screen with the order id passed as "orderNo", starting it with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void toPaySuccess(String orderId) {
        // 跳转订单支付状态页
        Intent intent = new Intent(GdDetailActivity.this, PaySuccessActivity.class);
        // 传参orderNo到订单页面
        intent.putExtra("orderNo", orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Offers three navigation apps in a bottom sheet; each choice checks that the app's package is
     * installed and then opens it with the station coordinates and name, or shows a toast if it is
     * missing.
     */
    private void toHere() {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(true)
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();

                        if (position == 0) {
                            if (CommonUtils.isPackageInstalled(GdDetailActivity.this, "com.autonavi.minimap")) {
                                CommonUtils.openGaoDeNavi(GdDetailActivity.this, 0, 0, null, mCurLat, mCurLng, mStationName.getText().toString());
                            } else {
                                Toast.makeText(GdDetailActivity.this, "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
                            }
                        } else if (position == 1) {
                            if (CommonUtils.isPackageInstalled(GdDetailActivity.this, "com.baidu.BaiduMap")) {
                                CommonUtils.openBaiDuNavi(GdDetailActivity.this, 0, 0, null, mCurLat, mCurLng, mStationName.getText().toString());
                            } else {
                                Toast.makeText(GdDetailActivity.this, "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
                            }
                        } else if (position == 2) {
                            if (CommonUtils.isPackageInstalled(GdDetailActivity.this, "com.tencent.map")) {
                                CommonUtils.openTencentMap(GdDetailActivity.this, 0, 0, null, mCurLat, mCurLng, mStationName.getText().toString());
                            } else {
                                Toast.makeText(GdDetailActivity.this, "您尚未安装腾讯地图", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });

        // The click handler relies on this insertion order, since it switches on position 0, 1 and
        // 2 rather than on the item tag.
        builder.addItem("高德地图", "com.autonavi.minimap");
        builder.addItem("百度地图", "com.baidu.BaiduMap");
        builder.addItem("腾讯地图", "com.tencent.map");

        QMUIBottomSheet bottomSheet = builder.build();
        bottomSheet.show();
    }

}
