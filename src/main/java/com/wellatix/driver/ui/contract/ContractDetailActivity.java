/*
 * Shows one transport contract passed in through the launching Intent and lets the driver accept
 * it. onCreate binds the views and click handlers, then initData fills the screen from the
 * ContractEntity extra and wires the accept button. Accepting opens a confirm dialog built from
 * the stored login user, and that dialog's actions share the param_ fields with onActivityResult,
 * which can swap in another payee. The confirm action posts the request over Retrofit on an io
 * thread, and a success response leads to the loading screen through toOrderLoad. Address icons
 * open a bottom sheet of map apps, and phone numbers open the dialer.
 */
package com.wellatix.driver.ui.contract;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.ui.OrderLoad.OrderLoadActivity;
import com.wellatix.driver.ui.bankaccount.payeelist.PayeesActivity;
import com.wellatix.driver.ui.home.HomeHYDTActivity;
import com.wellatix.driver.ui.home.entity.ContractEntity;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.ui.web.PdfActivity;
import com.wellatix.driver.utils.CommonUtils;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 类说明：运单详情
 */
public class ContractDetailActivity extends BaseDialogActivity {
    private final String TAG = "ContractDetailActivity";
    private QMUITopBarLayout mTopBar;
    /**
     * Stays null until initData reads the "ContractEntity" extra; each click handler that needs it
     * either checks for null first or is only attached after that read succeeds.
     */
    private ContractEntity mContractEntity = null;
    /**
     * 同意接单(运单)
     */
    private QMUIRoundButton mBtnQR;
    /**
     * Icons beside the load and unload addresses; tapping either one opens the map chooser for
     * that end of the trip.
     */
    private ImageView mIvLoadNavigation, mIvUnloadNavigation;
    private TextView mTransportationDistance;
    private CheckBox mCbAgree;
    private TextView mTvStaffService, mTvUnit, mTvPrompt, mTvElectronicContract;

    /**
     * Dialog and builder for the accept confirmation; the builder is kept so onActivityResult can
     * hand it new payee text after another payee is picked.
     */
    private QMUIDialog mGrabDialog;
    private HomeHYDTActivity.MessageBuilder mGrabBuilder;
    /**
     * Values sent with the accept request. orderGrabNoAgree() fills them from the contract and the
     * stored user, onActivityResult can overwrite all of them except the price, and the confirm
     * action reads them only when it is clicked, so the latest payee choice is what gets
     * submitted.
     */
    private long param_id;
    private long param_unit_id;
    private long param_user_id;
    private String param_card_bank;
    private String param_card_num;
    private String param_card_holder;
    private String param_agree_price;

    /**
     * Holds the accept request's subscription so onDestroy can dispose it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contractdetail);
        mTopBar = findViewById(R.id.topbar);
        mBtnQR = findViewById(R.id.btn_qr);
        mIvLoadNavigation = findViewById(R.id.iv_load_navigation);
        mIvUnloadNavigation = findViewById(R.id.iv_unload_navigation);
        mTransportationDistance = findViewById(R.id.tv_transportation_distance);
        mCbAgree = findViewById(R.id.cb_agree);
        mTvStaffService = findViewById(R.id.tv_staff_service);
        mTvUnit = findViewById(R.id.title_unit);
        mTvPrompt = findViewById(R.id.tv_prompt);
        mTvElectronicContract = findViewById(R.id.tv_electronic_contract);
        // 初始化
        mIvLoadNavigation.setOnClickListener(v -> {
            // The radius string must hold two comma-separated numbers; for "113.2,23.1" the first
            // part, 113.2, goes in as longitude and 23.1 as latitude. A null string, a single part
            // or non-numeric text throws here.
            if (mContractEntity == null) return;
            String loadRadius = mContractEntity.getLoadRadius();
            String[] split = loadRadius.split(",");
            toHere(Double.parseDouble(split[0]), Double.parseDouble(split[1]), mContractEntity.getLoad_Address() + mContractEntity.getLoad_Street());
        });
        mIvUnloadNavigation.setOnClickListener(v -> {
            if (mContractEntity == null) return;
            String unLoadRadius = mContractEntity.getUnLoadRadius();
            String[] split = unLoadRadius.split(",");
            toHere(Double.parseDouble(split[0]), Double.parseDouble(split[1]), mContractEntity.getUnLoad_Address() + mContractEntity.getUnload_Street());
        });
        // Handler for the staff-service link.
        mTvStaffService.setOnClickListener(v -> CommonUtils.supportWX(this));
        mTvElectronicContract.setOnClickListener(v -> {
            Intent mIntent = new Intent(this, PdfActivity.class);
            // Passes a relative path rather than a full address; PdfActivity receives it under the
            // "url" key.
            mIntent.putExtra("url", "/Content/pdf/con1.pdf");
            startActivity(mIntent);
        });
        // Accepting is only possible while the agreement box is ticked.
        mCbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> mBtnQR.setEnabled(isChecked));
        // The change listener does not fire for the box's starting state, so the button is synced
        // to it once here.
        mBtnQR.setEnabled(mCbAgree.isChecked());
        initTopBar();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending request keeps its callbacks from touching this activity's views
        // and dialogs after it is destroyed.
        mDisposables.clear();
        super.onDestroy();
    }

    private void initTopBar() {
        // Gives the top bar the app's main blue and a back button that simply finishes this
        // screen.
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractDetailActivity.this.finish();
            }
        });
        mTopBar.setTitle(getString(R.string.title_contractdetail));
    }

    private void initData() {
        // Without the extra nothing is filled in and the accept button gets no click listener, so
        // it does nothing.
        if (getIntent() == null) return;
        mContractEntity = (ContractEntity) getIntent().getSerializableExtra("ContractEntity");
        if (mContractEntity == null) return;
        Log.d(TAG, "initData: " + mContractEntity);
        // A null distance leaves the label empty; a value of 120 shows as "全程 120km".
        mTransportationDistance.setText(mContractEntity.getTransportationDistance() == null ? "" : "全程 " + mContractEntity.getTransportationDistance() + "km");
        // A whole-vehicle (baoche) contract prices per vehicle ("/车"); any other contract prices
        // per ton ("/吨").
        if (mContractEntity.isBaoche()) {
            mTvUnit.setText("/车");
        } else {
            mTvUnit.setText("/吨");
        }
        // A non-zero oil type replaces the prompt with the toll-invoice and fuel commitment text;
        // with zero, the layout's own prompt text stays.
        if (mContractEntity.getOilType() != 0) {
            mTvPrompt.setText("本人为本次运单 ETC 卡开户人 / 已获开户人授权，授权将本运单通行费发票交付实际支付的托运人；本运单相关燃料均合规采购、专款专用，消耗与本运单运输精准对应，全流程信息已按规留存。本人承诺通行费、燃料相关票据真实合法，无虚开等违规行为，否则依法承担全部法律责任。");
        }
        ((TextView) findViewById(R.id.text_Load_Date_End)).setText(mContractEntity.getLoad_Date_End() == null ? "" : mContractEntity.getLoad_Date_End());
        ((TextView) findViewById(R.id.text_Load_Time_End)).setText(mContractEntity.getLoad_Time_End() == null ? "" : mContractEntity.getLoad_Time_End());
        ((TextView) findViewById(R.id.text_Add_Date)).setText(mContractEntity.getAdd_Date() == null ? "" : mContractEntity.getAdd_Date());
        ((TextView) findViewById(R.id.tv_line_name)).setText(mContractEntity.getLine_Name() == null ? "" : "线路名称：" + mContractEntity.getLine_Name());
        ((TextView) findViewById(R.id.text_Load_Address)).setText(mContractEntity.getLoad_Address() == null ? "" : mContractEntity.getLoad_Address());
        ((TextView) findViewById(R.id.text_Load_Street)).setText(mContractEntity.getLoad_Street() == null ? "" : mContractEntity.getLoad_Street());
        ((TextView) findViewById(R.id.text_UnLoad_Address)).setText(mContractEntity.getUnLoad_Address() == null ? "" : mContractEntity.getUnLoad_Address());
        ((TextView) findViewById(R.id.text_UnLoad_Street)).setText(mContractEntity.getUnload_Street() == null ? "" : mContractEntity.getUnload_Street());
        ((TextView) findViewById(R.id.text_Goods_Type)).setText(mContractEntity.getGoods_Type() == null ? "" : mContractEntity.getGoods_Type());
        ((TextView) findViewById(R.id.text_Person_Receive)).setText(mContractEntity.getPerson_Receive() == null ? "" : CommonUtils.desensitizeName(mContractEntity.getPerson_Receive()));
        // Each phone field dials its number when tapped; the click handler reads the number from
        // the entity at click time.
        TextView text_Person_Receive_Phone = findViewById(R.id.text_Person_Receive_Phone);
        text_Person_Receive_Phone.setText(mContractEntity.getPerson_Receive_Phone() == null ? "" : mContractEntity.getPerson_Receive_Phone());
        text_Person_Receive_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(mContractEntity.getPerson_Receive_Phone());
            }
        });
        TextView textView = findViewById(R.id.text_Truck_Fee);
        // A LineFeeShow of 1 masks the freight as "**"; any other value shows the fee, or nothing
        // when it is null.
        if (mContractEntity.getLineFeeShow() == 1) {
            textView.setText("**");
        } else {
            textView.setText(mContractEntity.getTruck_Fee() == null ? "" : mContractEntity.getTruck_Fee());
        }
        ((TextView) findViewById(R.id.text_Person_Send)).setText(mContractEntity.getPerson_Send() == null ? "" : CommonUtils.desensitizeName(mContractEntity.getPerson_Send()));
        TextView text_Person_Send_Phone = findViewById(R.id.text_Person_Send_Phone);
        text_Person_Send_Phone.setText(mContractEntity.getPerson_Send_Phone() == null ? "" : mContractEntity.getPerson_Send_Phone());
        text_Person_Send_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(mContractEntity.getPerson_Send_Phone());
            }
        });
        // Attached only after the entity has been read, so orderGrabNoAgree() can rely on
        // mContractEntity being set.
        mBtnQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderGrabNoAgree();
            }
        });
    }

    /**
     * 同意接单(运单)
     */
    private void orderGrabNoAgree() {
        // Needs a LoginResult saved under "User"; if none is stored, mResult is null and the reads
        // below throw.
        SharedPreferences defaultSharedPreferences = SPUtils.getDefaultSharedPreferences();
        LoginResult mResult = SPUtils.getObject(defaultSharedPreferences, "User", LoginResult.class);

        param_id = mContractEntity.getId();
        param_unit_id = mResult.getUnitId();
        param_user_id = mResult.getId();
        param_card_bank = mResult.getCardBank();
        param_card_num = mResult.getCardNum();
        param_card_holder = mResult.getCardHolder();
        // The agreed price is always the contract's listed truck fee; the payee screen result does
        // not change it.
        param_agree_price = mContractEntity.getTruck_Fee();
        mGrabBuilder = new HomeHYDTActivity.MessageBuilder(this);
        // For a bank "B", a card "6222" and a holder "H", the message reads B, then 6222(H), then
        // the plate label and plate number, then the 5 km hint, each on its own line; an empty
        // bank or card leaves a blank line.
        mGrabBuilder.setTitle("运费" + mContractEntity.getTruck_Fee() + (mContractEntity.isBaoche() ? "(元/车)" : "(元/吨)"))
                .setMessage((TextUtils.isEmpty(param_card_bank) ? "" : param_card_bank) + "\n" + (TextUtils.isEmpty(param_card_num) ? "" : param_card_num) + "(" + mResult.getCardHolder() + ")" + "\n车牌:" + "\n" + mResult.getTruckNum() + "\n请在装卸车5公里内操作")
                .addAction("其他收款方式", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Sends the current values to the payee list, which returns its choice
                        // under the same keys to onActivityResult with request code 8.
                        Intent mIntent = new Intent(ContractDetailActivity.this, PayeesActivity.class);
                        mIntent.putExtra("id", param_id);
                        mIntent.putExtra("user_id", param_user_id);
                        mIntent.putExtra("unit_id", param_unit_id);
                        mIntent.putExtra("card_bank", param_card_bank);
                        mIntent.putExtra("card_num", param_card_num);
                        mIntent.putExtra("card_holder", param_card_holder);
                        mIntent.putExtra("agree_price", param_agree_price);
                        startActivityForResult(mIntent, 8);
                    }
                })
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Reads the fields rather than values captured when the dialog was built,
                        // so a payee picked in the meantime is what gets sent.
                        orderGrabNoAgree(param_id, param_user_id, param_unit_id, param_card_bank, param_card_num, param_card_holder, param_agree_price);
                        dialog.dismiss();
                    }
                });
        mGrabDialog = mGrabBuilder.create(R.style.QMUI_DialogTheme);
        mGrabDialog.show();
    }

    /**
     * 提交抢单请求
     */
    private void orderGrabNoAgree(long param_id, long param_user_id, long param_unit_id, String param_card_bank, String param_card_num, String param_card_holder, String param_agree_price) {
        // The "1.0" argument and the seven values go to the service in this order; the call runs
        // on an io thread and its results come back on the main thread.
        RetrofitManager.getInstance().getDriverService()
                .orderGrabNoAgree("1.0", param_id, param_user_id, param_unit_id, param_card_bank, param_card_num, param_card_holder, param_agree_price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<OrderEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering first lets onDestroy cancel the request; the loading
                        // indicator stays up until onError or onComplete.
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<OrderEntity> mResponse) {
                        L.d(TAG, "orderGrabNoAgree onNext");
                        try {
                            // A null body, or one whose active flag is false, ends with an error
                            // toast; the server's own message is shown when it has one.
                            if (mResponse == null) {
                                ToastUtils.toast("抢单失败");
                                return;
                            }
                            if (!mResponse.isActive()) {
                                ToastUtils.toast(mResponse.getMessage() == null ? "抢单失败" : mResponse.getMessage());
                                return;
                            }
                            // Only an active response reaches toOrderLoad, which itself handles a
                            // missing order object.
                            if (mResponse.isActive()) {
                                ToastUtils.toast("抢单成功");
                                OrderEntity obj = mResponse.getObj();
                                toOrderLoad(obj);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("抢单失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "orderGrabNoAgree onError");
                        // Hides the loading indicator on failure, because onComplete is not called
                        // after an error.
                        hideLoading();
                        ToastUtils.toast("抢单失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "orderGrabNoAgree onComplete");
                        hideLoading();
                    }
                });
    }

    /**
     * 成功后跳转到运单装车页面
     *
     * @param entity OrderEntity
     */
    private void toOrderLoad(OrderEntity entity) {
        // A success without an order object leaves the driver on this screen with only a toast.
        if (entity == null) {
            ToastUtils.toast("获取订单数据失败");
            return;
        }
        QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("抢单成功")
                .setMessage("请在运单中装车")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Confirming opens the loading screen for the new order and finishes this
                        // one, so going back does not return to the accepted contract.
                        Intent mIntent = new Intent(ContractDetailActivity.this, OrderLoadActivity.class);
                        mIntent.putExtra("OrderEntity", entity);
                        startActivity(mIntent);
                        dialog.dismiss();
                        finish();
                    }
                }).create(R.style.QMUI_Dialog);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 8 matches the payee list started from the accept dialog; a cancelled
            // result or missing data leaves the earlier payee in place.
            case 8:
                if (resultCode == RESULT_OK && data != null) {
                    // A missing id extra falls back to 0, and that value replaces the contract id
                    // that will be submitted.
                    param_id = data.getLongExtra("id", 0);
                    param_user_id = data.getLongExtra("user_id", 0);
                    param_unit_id = data.getLongExtra("unit_id", 0);
                    param_card_bank = data.getStringExtra("card_bank");
                    param_card_num = data.getStringExtra("card_num");
                    param_card_holder = data.getStringExtra("card_holder");
                    // mGrabBuilder is set whenever this result arrives, because the payee list is
                    // only started from the dialog it built.
                    mGrabBuilder.setMessageText(param_card_bank + ":" + "\n" + param_card_num + "(" + param_card_holder + ")");
                    break;
                }
                break;
        }
    }

    private void call(String phone) {
        // A null or empty number is ignored, so fields without a phone do nothing on tap.
        if (phone == null || phone.isEmpty()) return;
        RxPermissions rxPermissions = new RxPermissions(this);
        // Asks for the call permission first; once it is granted, ACTION_DIAL opens the dialer
        // with the number filled in, and a denial only shows a toast.
        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(granted -> {
            if (granted) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            } else {
                ToastUtils.toast("请允许电话权限");
            }
        });
    }

    /**
     * 底部弹出导航选择
     */
    private void toHere(double longitude, double latitude, String name) {
        // Lists three map apps with a cancel button; each item carries its package name as a tag.
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(true)
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    // The position is the order in which the items are added below: 0, 1 and 2
                    // match the first, second and third addItem calls, and each branch checks that
                    // its app is installed before opening it.
                    if (position == 0) {
                        if (CommonUtils.isPackageInstalled(this, "com.autonavi.minimap")) {
                            // The helper receives latitude before longitude, the reverse of this
                            // method's own parameter order.
                            CommonUtils.openGaoDeNavi(this, 0, 0, null, latitude, longitude, name);
                        } else {
                            Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
                        }
                    } else if (position == 1) {
                        if (CommonUtils.isPackageInstalled(this, "com.baidu.BaiduMap")) {
                            CommonUtils.openBaiDuNavi(this, 0, 0, null, latitude, longitude, name);
                        } else {
                            Toast.makeText(this, "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
                        }
                    } else if (position == 2) {
                        if (CommonUtils.isPackageInstalled(this, "com.tencent.map")) {
                            CommonUtils.openTencentMap(this, 0, 0, null, latitude, longitude, name);
                        } else {
                            Toast.makeText(this, "您尚未安装腾讯地图", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Adding, removing or reordering items here shifts the positions the click listener above
        // depends on.
        builder.addItem("高德地图", "com.autonavi.minimap");
        builder.addItem("百度地图", "com.baidu.BaiduMap");
        builder.addItem("腾讯地图", "com.tencent.map");
        QMUIBottomSheet build = builder.build();
        build.show();
    }
}
