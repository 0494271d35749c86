/*
 * Shows one fuel station's prices, lets the driver pick an oil number, enter an amount, get a
 * server quote and pay an order. onCreate reads the station passed in the intent and fetches the
 * oil-number and gun dictionaries together. It then fetches the station's price list and builds
 * one radio button per price entry; the first button is selected and fills the mCur* fields that
 * every later request reads. Typing an amount schedules a debounced quote request, whose result
 * shows the subtotal and sets the allowed payment distance. Paying compares a one-shot device
 * location fix with the station coordinates, confirms in a dialog and posts the order, and any 401
 * reply starts the oil login.
 */
package com.wellatix.driver.ui.oil;

import android.annotation.SuppressLint;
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
import android.util.Pair;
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

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.DynamicPriceRequest;
import com.wellatix.driver.http.entity.OilData;
import com.wellatix.driver.http.entity.OilDataResponse;
import com.wellatix.driver.http.entity.OilNoData;
import com.wellatix.driver.http.entity.OilOrderRequest;
import com.wellatix.driver.http.entity.OilPayData;
import com.wellatix.driver.http.entity.OilPriceData;
import com.wellatix.driver.http.entity.OilResponse;
import com.wellatix.driver.http.entity.OilStationData;
import com.wellatix.driver.utils.CommonUtils;
import com.wellatix.driver.utils.L;
import com.wellatix.driver.widget.DecimalInputFilter;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Acts as the login listener, so a successful oil login started by a 401 reply reloads the station
 * and resets the amount.
 */
public class DetailActivity extends BaseDialogActivity implements OilLoginManage.OnLoginListener {
    public final String TAG = DetailActivity.class.getSimpleName();

    /**
     * Station passed in the "OilData" intent extra; if the extra is missing it stays null and
     * initData leaves the header and mStationId unset.
     */
    private OilData mOilData;

    /**
     * Oil-number dictionary used to turn each price entry's oil number into a button label; it is
     * assigned only when the response holds data, otherwise it stays null and labels fall back to
     * the unknown text.
     */
    private List<OilNoData> mNoData;
    /**
     * Gun dictionary, looked up the same way for the gun label of the selected price entry.
     */
    private List<OilNoData> mGunData;

    private TextView mMbrPrice, mGasPrice, mStationName, mAddr;
    private ScrollView mScrollView;
    private RadioGroup mNoRadioGroup;
    private TextView mDiscount100, mDiscount200, mDiscount300;
    private EditText mEtPrice;
    private QMUILinearLayout mBtDiscount100, mBtDiscount200, mBtDiscount300;
    private TextView mOilGun;

    private CardView mLayoutPriceData;
    private LinearLayout mLayoutPay;
    private TextView mTvOilL, mTvGasPrice, mTvMbrPrice, mTvDiscountAmount, mTvPayAmount;
    private QMUIRoundButton mBtPay;

    /**
     * Starts as the id from the intent; setDiscounts overwrites it with the selected price entry's
     * station id, and the station, quote and order requests all send this value.
     */
    private String mStationId;
    private OilStationData mOilStationData;
    /**
     * Selection and quote state shared by setDiscounts, setPayView, showPayDialog and the request
     * builders; each quote and order uses whatever was selected last.
     */
    private String mCurOilNo, mCurOilGun, mCurMbrPrice, mCurPayAmount, mCurGasPrice, mCurBalance;
    /**
     * Holds the open pay dialog so its button handlers can close it; it is set back to null once
     * the dialog is dismissed or cancelled.
     */
    private AlertDialog dialog;
    private OilLoginManage mOilLoginManage;
    private static final long DELAY_TIME = 1000; // 1秒
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The single pending quote task; afterTextChanged removes it before posting a new one, so only
     * the last edit within DELAY_TIME triggers a request.
     */
    private Runnable delayedRunnable;

    /**
     * mLongitude and mLatitude come from the device location fix, mCurLng and mCurLat from the
     * loaded station; all four are 0 until set, and navigation and the distance check read them
     * either way.
     */
    private double mLongitude, mLatitude, mCurLng, mCurLat;
    /**
     * Allowed payment distance taken from the quote; it is compared with a straight-line distance
     * in metres and shown divided by 1000 as kilometres, so 3000 appears as 3.00. It stays 0 until
     * a quote parses.
     */
    private float mLimitDistance;

    private AMapLocationClient locationClient = null;//声明定位类
    private AMapLocationClientOption locationOption = null;
    /**
     * Collects the request subscriptions so onDestroy can drop pending responses before the views
     * go away.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Order matters: initView binds the views that initData writes, and initData sets mStationId
     * before getOilNo sends the station request; location starts last and runs independently.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_detail);
        initView();
        initData();
        getOilNo();
        initLocation();
    }

    private void initView() {
        mMbrPrice = findViewById(R.id.tv_mbr_price);
        mGasPrice = findViewById(R.id.tv_gas_price);
        mStationName = findViewById(R.id.tv_station_name);
        mAddr = findViewById(R.id.tv_addr);
        findViewById(R.id.tv_navigation).setOnClickListener(v -> {
            toHere();
        });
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

        mEtPrice.setFilters(new InputFilter[]{new DecimalInputFilter(2)});
        mEtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Debounces typing: each edit cancels the pending task and posts a new one, so typing
            // 1, 15 and 150 within a second sends a single quote for 150.
            @Override
            public void afterTextChanged(Editable editable) {
                handler.removeCallbacks(delayedRunnable);
                delayedRunnable = () -> {
                    // An emptied field hides the subtotal and pay areas instead of requesting a
                    // quote.
                    if (TextUtils.isEmpty(editable.toString())) {
                        mLayoutPriceData.setVisibility(View.GONE);
                        mLayoutPay.setVisibility(View.GONE);
                    } else {
                        // Text that Double.parseDouble rejects is dropped silently, and the last
                        // shown subtotal stays in place.
                        try {
                            double d = Double.parseDouble(editable.toString());
                            dynamicPrice(d);
                        } catch (Exception e) {

                        }
                    }
                };

                handler.postDelayed(delayedRunnable, DELAY_TIME);
                // The delayed quote is removed again in onDestroy.
            }
        });


        // The preset buttons only set the text, so they pass through the same debounced watcher as
        // typed input.
        mBtDiscount100.setOnClickListener(v -> {
            mEtPrice.setText("100");
        });

        mBtDiscount200.setOnClickListener(v -> {
            mEtPrice.setText("200");
        });

        mBtDiscount300.setOnClickListener(v -> {
            mEtPrice.setText("300");
        });

        // Payment is allowed only within the quoted distance of the station; calculateLineDistance
        // gives metres between the device fix and the station. For example, a limit of 2000 and a
        // distance of 2500 shows the 2.00 km toast instead of the dialog.
        mBtPay.setOnClickListener(v -> {
            LatLng coordinate1 = new LatLng(mLatitude, mLongitude);
            LatLng coordinate2 = new LatLng(mCurLat, mCurLng);

            float distance = AMapUtils.calculateLineDistance(coordinate1, coordinate2);
            Log.d(TAG, "距离: " + distance);

            if (distance > mLimitDistance) {
                ToastUtils.toast("请在" + String.format("%.2f", (mLimitDistance / 1000)) + "km内支付");
            } else {
                showPayDialog();
            }
        });
    }

    /**
     * Creates the login manager before any request can return 401, then fills the header from the
     * intent's station, drawing the gas price struck through.
     */
    private void initData() {
        mOilLoginManage = new OilLoginManage();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("OilData")) {
            mOilData = (OilData) getIntent().getSerializableExtra("OilData");
        }

        if (mOilData == null) {
            return;
        }

        mGasPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mStationName.setText(mOilData.getGasStation().getStationName() == null ? "" : mOilData.getGasStation().getStationName());
        mAddr.setText(mOilData.getGasStation().getAddr() != null ? mOilData.getGasStation().getAddr() : "");
        mStationId = mOilData.getStationId().toString();
    }

    //设置底部阶梯优惠、汽站价
    private void setDiscounts(int checkedId) {
        // Finds the price entry whose id equals the checked button id (addNoView assigns these
        // ids) and copies its station, oil number, gun and prices into the mCur* fields. It then
        // updates the tier discounts and header prices. If an amount is already entered, a fresh
        // quote is requested at once so the subtotal follows the new selection; an id with no
        // match changes nothing.
        if (mOilStationData != null) {
            for (OilStationData.StationPrices stationPrices : mOilStationData.getStationPrices()) {
                if (stationPrices.getId() == checkedId) {
                    mStationId = stationPrices.getStationId().toString();
                    mCurOilNo = stationPrices.getOilNo();
                    mCurOilGun = stationPrices.getOilGun();
                    // A null price becomes an empty string, which the formatted texts below show
                    // with only the currency sign.
                    mCurMbrPrice = stationPrices.getMbrPrice() == null ? "" : stationPrices.getMbrPrice() + "";
                    mCurGasPrice = stationPrices.getGasPrice() == null ? "" : stationPrices.getGasPrice() + "";

                    mDiscount100.setText(String.format("可优惠¥%s", stationPrices.getDiscount100()));
                    mDiscount200.setText(String.format("可优惠¥%s", stationPrices.getDiscount200()));
                    mDiscount300.setText(String.format("可优惠¥%s", stationPrices.getDiscount300()));

                    mMbrPrice.setText(mCurMbrPrice);
                    mGasPrice.setText(String.format("油站价¥%s", mCurGasPrice));
                    mOilGun.setText(getOilGunLabel(stationPrices.getOilGun()));
                    if (!TextUtils.isEmpty(mEtPrice.getText())) {
                        try {
                            double s = Double.parseDouble(mEtPrice.getText().toString());
                            dynamicPrice(s);
                        } catch (Exception e) {

                        }
                    }

                    // Stops at the first matching entry.
                    return;
                }
            }
        }
    }

    //显示小计
    private void setPayView(OilPriceData oilPriceData) {
        // Fills the subtotal from a quote; a null payment amount is shown here and later in the
        // pay dialog as 0.00. A null quote leaves the views as they were.
        if (oilPriceData != null) {
            mCurPayAmount = oilPriceData.getPayAmount() == null ? "0.00" : oilPriceData.getPayAmount() + "";
            mCurBalance = oilPriceData.getBalance() + "";
            mLayoutPriceData.setVisibility(View.VISIBLE);
            mLayoutPay.setVisibility(View.VISIBLE);

            mTvOilL.setText(oilPriceData.getOilL() != null ? oilPriceData.getOilL() + "" : "");
            mTvGasPrice.setText(String.format("¥%s", mCurGasPrice));
            mTvMbrPrice.setText(String.format("¥%s", mCurMbrPrice));
            mTvDiscountAmount.setText(String.format("-¥%s", oilPriceData.getDiscountAmount()));
            mTvPayAmount.setText(mCurPayAmount);

            // Posted so the scroll runs after the newly visible sections are laid out; scrolling
            // immediately could stop short of them.
            mScrollView.post(() -> {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            });
        }
    }

    //动态添加油号
    private void addNoView() {
        Log.d(TAG, "addNoView: ");
        // Rebuilds the oil-number buttons from the loaded station; removeAllViews prevents
        // duplicates when the station is reloaded after login. It also stores the station
        // coordinates used by navigation and the distance check.
        if (mOilStationData != null) {
            Log.d(TAG, "addNoView: " + mOilStationData.getStationPrices().size());
            mCurLng = mOilStationData.getLng();
            mCurLat = mOilStationData.getLat();
            mNoRadioGroup.removeAllViews();
            for (int i = 0; i < mOilStationData.getStationPrices().size(); i++) {
                RadioButton radioButton = new RadioButton(this);
                OilStationData.StationPrices stationPrices = mOilStationData.getStationPrices().get(i);
                String s = getOilNoLabel(stationPrices.getOilNo());
                radioButton.setText(s);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setTextSize(16);
                radioButton.setButtonDrawable(null);
                radioButton.setBackgroundResource(R.drawable.radio_bg_selector);
                radioButton.setTextColor(ContextCompat.getColorStateList(this, R.color.radio_text_selector));

                radioButton.setId(stationPrices.getId());
                // The first entry is checked and applied directly, because the change listener is
                // attached only after the loop and so does not fire for this initial check.
                if (i == 0) {
                    radioButton.setChecked(true);
                    setDiscounts(stationPrices.getId());
                }

                // Size and margins are raw pixel values.
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(200, 110);
                params.setMargins(20, 0, 20, 0);
                radioButton.setLayoutParams(params);

                mNoRadioGroup.addView(radioButton);
            }

            // Later taps go through setDiscounts with the button id, which is the price entry id.
            mNoRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                Log.d(TAG, "onCheckedChanged: " + checkedId);
                setDiscounts(checkedId);
            });
        }
    }

    /**
     * Shows the quoted payment amount and the balance. Confirming sends the order with the amount
     * text currently in the input, not the quoted figure, and an empty input only toasts. Either
     * button closes the dialog and clears the field.
     */
    private void showPayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 获取布局填充器
        LayoutInflater inflater = LayoutInflater.from(this);
        // 将布局文件转换为View对象
        View dialogView = inflater.inflate(R.layout.dialog_pay, null);
        // 将自定义布局设置给AlertDialog
        builder.setView(dialogView);

        dialog = builder.create();

        TextView tvPayAmount = dialogView.findViewById(R.id.tv_pay_amount);
        TextView tvBalance = dialogView.findViewById(R.id.tv_balance);
        QMUIRoundButton btCommitPay = dialogView.findViewById(R.id.bt_commit_pay);
        Button btCancel = dialogView.findViewById(R.id.bt_cancel);

        tvPayAmount.setText(mCurPayAmount);
        tvBalance.setText(String.format("账户余额 %s", mCurBalance));

        btCommitPay.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mEtPrice.getText())) {
                payOrder(mEtPrice.getText().toString());
            } else {
                ToastUtils.toast("输入总价有误");
            }

            dialog.dismiss();
            dialog = null;
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                dialog = null;
            }
        });

        dialog.show();
    }



    /**
     * Linear search of the oil-number dictionary by value; a missing dictionary and no match both
     * return the same unknown label.
     */
    private String getOilNoLabel(String dictValue) {
        if (mNoData == null || mNoData.isEmpty()) {
            return "未知油号";
        }

        for (OilNoData oilNoData : mNoData) {
            if (TextUtils.equals(oilNoData.getDictValue(), dictValue)) {
                return oilNoData.getDictLabel();
            }
        }

        return "未知油号";
    }

    /**
     * Same lookup over the gun dictionary, with the same fallback text.
     */
    private String getOilGunLabel(String dictValue) {
        if (mGunData == null || mGunData.isEmpty()) {
            return "未知油号";
        }

        for (OilNoData oilNoData : mGunData) {
            if (TextUtils.equals(oilNoData.getDictValue(), dictValue)) {
                return oilNoData.getDictLabel();
            }
        }

        return "未知油号";
    }


    /**
     * 初始化定位
     */
    private void initLocation(){
        // Requests a single high-accuracy fix; a successful callback stores the device coordinates
        // that the pay distance check reads, and a failure only toasts, leaving them at 0. If the
        // client cannot be created, the exception is logged and locationClient may stay null,
        // which onDestroy checks.
        Log.d(TAG, "initLocation ");
        //初始化client
        try {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 使用高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //返回地址信息
            locationOption.setNeedAddress(true);
            //单次定位
            locationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //设置定位监听
            locationClient.setLocationListener(aMapLocation -> {
                // 定位成功回调信息，设置相关消息
                Log.d(TAG, "onLocationChanged");
                if (aMapLocation != null
                        && aMapLocation.getErrorCode() == 0) {

                    mLongitude = aMapLocation.getLongitude();
                    mLatitude = aMapLocation.getLatitude();
                    Log.d(TAG, "mLongitude: " + mLongitude + ",mLatitude:" + mLatitude);

                } else {
                    Log.d(TAG, "onLocationChanged获取当前定位失败");
                    Toast.makeText(this, "获取定位失败", Toast.LENGTH_SHORT).show();
                }

            });

            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception: " + e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This screen is registered as the login listener only between onResume and onPause.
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
    protected void onDestroy() {
        // Disposing pending requests first keeps their callbacks from touching views or the
        // loading dialog after destruction; the pending quote and the location client are released
        // next.
        mDisposables.clear();
        handler.removeCallbacks(delayedRunnable);
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    /**
     * 获取油号
     */
    @SuppressLint("CheckResult")
    private void getOilNo() {
        // Runs the oil-number and gun dictionary requests together through zip and, once both
        // answer, chains the station request through flatMap, so the labels exist when addNoView
        // builds the buttons. A 401 starts the login, and an error in any of the three requests
        // ends in one generic toast.
        Observable<OilResponse<OilNoData>> oilNoDataOb = RetrofitManager.getInstance().getDriverService().getGasOilNo();
        Observable<OilResponse<OilNoData>> oilGunDataOb = RetrofitManager.getInstance().getDriverService().getGasOilGun();

        mDisposables.add(Observable.zip(oilNoDataOb, oilGunDataOb, Pair::new).flatMap(
                pair -> {
                    // A null or empty response keeps the previous list.
                    if (pair.first != null && !pair.first.getData().isEmpty()) {
                        Log.d(TAG, "getOilNo: " + pair.first.getData().size());
                        mNoData = pair.first.getData();
                    }

                    if (pair.second != null && !pair.second.getData().isEmpty()) {
                        Log.d(TAG, "getOilGun: " + pair.second.getData().size());
                        mGunData = pair.second.getData();
                    }

                    return getStationObservable();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(oilDataResponse -> {
                    if (oilDataResponse == null) {
                        ToastUtils.toast("获取数据失败");
                    } else {
                        if (oilDataResponse.getCode() == 401) {
                            Log.d(TAG, "onNext: 登录逻辑");
                            mOilLoginManage.oilLogin();
                        } else {
                            mOilStationData = oilDataResponse.getData();
                            addNoView();
                        }
                    }

                }, throwable -> {
                    ToastUtils.toast("获取数据失败");
                }));
    }

    /**
     * Reads the login token saved in default preferences, empty if none, and requests the station
     * for the current mStationId.
     */
    private Observable<OilDataResponse<OilStationData>> getStationObservable() {
        String token = SPUtils.getString(SPUtils.getDefaultSharedPreferences(), "login_token", "");
        return RetrofitManager.getInstance().getDriverService().getStation(mStationId, token);
    }

    //获取单个汽站信息
    private void getStation() {
        // Reloads only the station and reuses the dictionaries already loaded; onSuccess calls it
        // after login. The result goes through the same 401 check and addNoView rebuild as
        // getOilNo.
        getStationObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OilDataResponse<OilStationData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(OilDataResponse<OilStationData> oilDataResponse) {
                        if (oilDataResponse == null) {
                            ToastUtils.toast("获取数据失败");
                        } else {
                            Log.d(TAG, "onNext: " + oilDataResponse.toString());
                            if (oilDataResponse.getCode() == 401) {
                                Log.d(TAG, "onNext: 登录逻辑");
                                mOilLoginManage.oilLogin();
                            } else {
                                mOilStationData = oilDataResponse.getData();
                                addNoView();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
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
     * Requests a quote for the entered amount with the current station, oil number and gun. The
     * pay button stays unclickable until the request completes or fails, so paying is blocked
     * while a quote is pending. On success, the station's distance value becomes mLimitDistance
     * and setPayView shows the result.
     */
    private void dynamicPrice(double d) {
        mBtPay.setClickable(false);

        DynamicPriceRequest dynamicPriceRequest = new DynamicPriceRequest();
        dynamicPriceRequest.setStationId(mStationId);
        dynamicPriceRequest.setOilNo(mCurOilNo);
        dynamicPriceRequest.setOilGun(mCurOilGun);
        dynamicPriceRequest.setAmount(d);
        dynamicPriceRequest.setLat(0);
        dynamicPriceRequest.setLat(0);

        String token = SPUtils.getString(SPUtils.getDefaultSharedPreferences(), "login_token", "");
        RetrofitManager.getInstance().getDriverService().dynamicPrice(
                token,
                dynamicPriceRequest
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OilDataResponse<OilPriceData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onNext(OilDataResponse<OilPriceData> oilPriceDataOilDataResponse) {
                        if (oilPriceDataOilDataResponse == null) {
                            ToastUtils.toast("获取数据失败");
                        } else {
                            Log.d(TAG, "onNext: " + oilPriceDataOilDataResponse.toString());
                            if (oilPriceDataOilDataResponse.getCode() == 401) {
                                Log.d(TAG, "onNext: 登录逻辑");
                                mOilLoginManage.oilLogin();
                            } else {
                                try {
                                    // If the distance text does not parse, the toast appears,
                                    // mLimitDistance keeps its earlier value and the subtotal is
                                    // still shown.
                                    mLimitDistance = Float.parseFloat(oilPriceDataOilDataResponse.getData().getStationMinMi());
                                } catch (NumberFormatException e) {
                                    ToastUtils.toast("获取油站限制距离异常");
                                }
                                setPayView(oilPriceDataOilDataResponse.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "sendMsg onError" + e.toString());
                        hideLoading();
                        mBtPay.setClickable(true);
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "sendMsg onComplete");
                        hideLoading();
                        mBtPay.setClickable(true);
                    }
                });
    }

    /**
     * Posts the order for the entered amount. Code 200 opens the success screen with the returned
     * order number and closes this one, 401 starts the login and reports the data as expired, and
     * any other code only toasts. The loading dialog is hidden on completion or error.
     */
    private void payOrder(String s) {
        OilOrderRequest oilOrderRequest = new OilOrderRequest();
        oilOrderRequest.setStationId(mStationId);
        oilOrderRequest.setOilNo(mCurOilNo);
        oilOrderRequest.setGun(mCurOilGun);
        oilOrderRequest.setAmount(s);

        String token = SPUtils.getString(SPUtils.getDefaultSharedPreferences(), "login_token", "");
        RetrofitManager.getInstance().getDriverService().order(
                token,
                oilOrderRequest
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OilDataResponse<OilPayData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onNext(OilDataResponse<OilPayData> oilPayDataOilDataResponse) {
                        if (oilPayDataOilDataResponse == null) {
                            ToastUtils.toast("获取数据失败");
                        } else {
                            Log.d(TAG, "onNext: " + oilPayDataOilDataResponse.toString());
                            if (oilPayDataOilDataResponse.getCode() == 401) {
                                Log.d(TAG, "onNext: 登录逻辑");
                                mOilLoginManage.oilLogin();
                                ToastUtils.toast("当前数据已过期");
                            } else if (oilPayDataOilDataResponse.getCode() == 200) {
                                ToastUtils.toast("支付成功");
                                OilPayData oilPayData = oilPayDataOilDataResponse.getData();
                                toPaySuccess(oilPayData.getOrderNo());
                                finish();
                            } else {
                                ToastUtils.toast("数据异常");
                            }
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
     * Passes the order number as the "orderNo" extra and launches with FLAG_ACTIVITY_NEW_TASK.
     */
    private void toPaySuccess(String orderNo) {
        Intent intent = new Intent(DetailActivity.this, PaySuccessActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Offers three external navigation apps, each item tagged with its package name; click
     * positions 0, 1 and 2 follow the addItem order below, so reordering the items means
     * reordering the branches. Each app is given the station coordinates and name, and a missing
     * app only toasts.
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
                            if (CommonUtils.isPackageInstalled(DetailActivity.this, "com.autonavi.minimap")) {
                                CommonUtils.openGaoDeNavi(DetailActivity.this, 0, 0, null, mCurLat, mCurLng, mStationName.getText().toString());
                            } else {
                                Toast.makeText(DetailActivity.this, "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
                            }
                        } else if (position == 1) {
                            if (CommonUtils.isPackageInstalled(DetailActivity.this, "com.baidu.BaiduMap")) {
                                CommonUtils.openBaiDuNavi(DetailActivity.this, 0, 0, null, mCurLat, mCurLng, mStationName.getText().toString());
                            } else {
                                Toast.makeText(DetailActivity.this, "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
                            }
                        } else if (position == 2) {
                            if (CommonUtils.isPackageInstalled(DetailActivity.this, "com.tencent.map")) {
                                CommonUtils.openTencentMap(DetailActivity.this, 0, 0, null, mCurLat, mCurLng, mStationName.getText().toString());
                            } else {
                                Toast.makeText(DetailActivity.this, "您尚未安装腾讯地图", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        builder.addItem("高德地图", "com.autonavi.minimap")
                .addItem("百度地图", "com.baidu.BaiduMap")
                .addItem("腾讯地图", "com.tencent.map")
                .build()
                .show();
    }

    /**
     * After login, reloads the station so prices and ids are current and clears the amount, which
     * through the watcher hides the subtotal and pay areas.
     */
    @Override
    public void onSuccess() {
        Log.d(TAG, "onNext: 登录成功");
        getStation();
        mEtPrice.setText("");
    }

    @Override
    public void onError() {
        Log.d(TAG, "onNext: 登录失败");
    }
}
