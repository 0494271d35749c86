package com.wellatix.driver.ui.OrderLoad;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.API;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.ui.Constant;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.ui.image.PreviewActivity;
import com.wellatix.driver.ui.poundbill.PoundBill2Activity;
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
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * 装车: the driver uploads the loading pound-bill photos of the order passed as "OrderEntity"
 * through PoundBill2Activity ("Id" and "Type" in, the uploaded paths back as "ImageUrl"), then
 * confirms: the order "Id" and those paths go to orderLoadCarNoAgree. On success the order number
 * and plate of the running waybill are kept ("orderno", "vehicleno"; cancelling clears them) and
 * the screen returns RESULT_OK. OrderUnLoadActivity is the same screen for 卸车.
 */
public class OrderLoadActivity extends BaseDialogActivity {
    private static final String TAG = "OrderLoadActivity";

    private OrderEntity mOrderEntity;
    /** The uploaded pound-bill photos, ";"-separated server paths; null until uploaded. */
    private String mImageUrl;
    private final ArrayList<HashMap<String, Object>> imageItem = new ArrayList<>();
    private SimpleAdapter simpleAdapter;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /** "装车" or "卸车", used in the title, the hint, the button and the messages. */
    protected String getAction() {
        return "装车";
    }

    /** The "Type" extra of PoundBill2Activity. */
    protected String getImageType() {
        return Constant.Pound_Bill_Image_Type_LoadCar;
    }

    protected int getPoundBillRequestCode() {
        return Constant.Request_Code_Pound_Bill_LoadCar;
    }

    /** The form field that carries the photo paths, named as the order's field. */
    protected String getImageField() {
        return "Load_Img";
    }

    protected Observable<BaseResponse> upload(List<MultipartBody.Part> parts) {
        return RetrofitManager.getInstance().getDriverService().orderLoadCarNoAgree(parts);
    }

    /** After a confirmed load: the waybill now on the road. */
    protected void onConfirmed() {
        SPUtils.putString(SPUtils.getDefaultSharedPreferences(), "orderno", mOrderEntity.getOrderNum());
        SPUtils.putString(SPUtils.getDefaultSharedPreferences(), "vehicleno", mOrderEntity.getTruckNum());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_load);

        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.setTitle(getAction());

        mOrderEntity = (OrderEntity) getIntent().getSerializableExtra("OrderEntity");
        if (mOrderEntity == null) {
            ToastUtils.toast("获取订单信息失败");
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_order_info)).setText("运单号：" + text(mOrderEntity.getOrderNum())
                + "\n装货地：" + text(mOrderEntity.getLoadAddress()) + text(mOrderEntity.getLoadStreet())
                + "\n卸货地：" + text(mOrderEntity.getUnLoadAddress()) + text(mOrderEntity.getUnLoadStreet())
                + "\n车牌号：" + text(mOrderEntity.getTruckNum()));
        ((TextView) findViewById(R.id.tv_title)).setText("请上传货物" + getAction() + "磅单照片");

        QMUIRoundButton btnPoundBill = findViewById(R.id.btn_pound_bill);
        btnPoundBill.setText("上传" + getAction() + "磅单");
        btnPoundBill.setOnClickListener(v -> {
            Intent intent = new Intent(this, PoundBill2Activity.class);
            intent.putExtra(Constant.Pound_Bill_Id, mOrderEntity.getId());
            intent.putExtra(Constant.Pound_Bill_Image_Type, getImageType());
            startActivityForResult(intent, getPoundBillRequestCode());
        });

        simpleAdapter = new SimpleAdapter(this, imageItem, R.layout.griditem_addpic,
                new String[]{"itemPath"}, new int[]{R.id.imageView1});
        simpleAdapter.setViewBinder((view, data, textRepresentation) -> {
            Glide.with(view).load((String) data).centerCrop().into((ImageView) view);
            return true;
        });
        GridView gridView = findViewById(R.id.gridView1);
        gridView.setAdapter(simpleAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("URL", (String) imageItem.get(position).get("itemPath"));
            intent.putExtra("SIGN", 0L);
            startActivity(intent);
        });

        QMUIRoundButton btnCommit = findViewById(R.id.btn_commit);
        btnCommit.setText("确认" + getAction());
        btnCommit.setOnClickListener(v -> {
            if (mImageUrl == null || mImageUrl.isEmpty()) {
                ToastUtils.toast("请上传" + getAction() + "磅单照片");
            } else {
                uploadData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != getPoundBillRequestCode() || resultCode != RESULT_OK || data == null) {
            return;
        }
        mImageUrl = data.getStringExtra(Constant.Pound_Bill_Image_Url);
        imageItem.clear();
        if (mImageUrl != null && !mImageUrl.isEmpty()) {
            for (String path : mImageUrl.split(";")) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("itemPath", path.startsWith("/") ? API.IMG_HOST + path : API.IMG_HOST + "/" + path);
                imageItem.add(map);
            }
        }
        simpleAdapter.notifyDataSetChanged();
    }

    private void uploadData() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("Id", Long.toString(mOrderEntity.getId()));
        builder.addFormDataPart(getImageField(), mImageUrl);
        upload(builder.build().parts())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        L.d(TAG, "upload onNext " + response);
                        if (response != null && response.isActive()) {
                            ToastUtils.toast(getAction() + "成功");
                            onConfirmed();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.toast(response == null || response.getMessage() == null
                                    ? "提交数据失败" : response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }
}
