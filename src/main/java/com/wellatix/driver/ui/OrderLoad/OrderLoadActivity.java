package com.wellatix.driver.ui.OrderLoad;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.ui.Constant;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.utils.BitmapUtil;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 装车: the driver adds the loading pound-bill photos of the order passed as "OrderEntity" and
 * confirms. The photos go up with the order "id" and "Type" fields and one "File" part each, as
 * PoundBill2Activity sends them. On success the screen returns RESULT_OK.
 * OrderUnLoadActivity is the same screen for 卸车.
 */
public class OrderLoadActivity extends BaseDialogActivity {
    private static final String TAG = "OrderLoadActivity";
    /** Most photos one upload takes, as in PoundBill2Activity. */
    private static final int MAX_IMAGES = 6;

    private OrderEntity mOrderEntity;
    private SimpleAdapter simpleAdapter;
    /**
     * Row 0 is the add button and holds a drawable id under "itemImage"; every photo row after it
     * holds the photo's file path there.
     */
    private final ArrayList<HashMap<String, Object>> imageItem = new ArrayList<>();

    /** "装车" or "卸车", used in the title, the hint, the button and the messages. */
    protected String getAction() {
        return "装车";
    }

    /** The "Type" form field. */
    protected String getImageType() {
        return Constant.Pound_Bill_Image_Type_LoadCar;
    }

    protected Observable<BaseResponse> upload(List<MultipartBody.Part> parts) {
        return RetrofitManager.getInstance().getDriverService().orderLoadCarNoAgree(parts);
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

        HashMap<String, Object> addButton = new HashMap<>();
        addButton.put("itemImage", R.mipmap.icon_order_load_loadimg);
        imageItem.add(addButton);
        simpleAdapter = new SimpleAdapter(this, imageItem, R.layout.griditem_addpic,
                new String[]{"itemImage"}, new int[]{R.id.imageView1});
        // Photo paths are loaded with Glide; the add button's drawable id is bound by SimpleAdapter.
        simpleAdapter.setViewBinder((view, data, textRepresentation) -> {
            if (data instanceof String) {
                Glide.with(view).load((String) data).centerCrop().into((ImageView) view);
                return true;
            }
            return false;
        });
        GridView gridView = findViewById(R.id.gridView1);
        gridView.setAdapter(simpleAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (position > 0) {
                removeImageDialog(position);
            } else if (imageItem.size() > MAX_IMAGES) {
                ToastUtils.toast("图片数" + MAX_IMAGES + "张已满");
            } else {
                showPickSheet();
            }
        });

        QMUIRoundButton btnCommit = findViewById(R.id.btn_commit);
        btnCommit.setText("确认" + getAction());
        btnCommit.setOnClickListener(v -> {
            if (imageItem.size() <= 1) {
                ToastUtils.toast("请上传" + getAction() + "磅单照片");
            } else {
                uploadData();
            }
        });
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private void removeImageDialog(int position) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认移除已添加图片吗？")
                .setPositiveButton("确认", (dialog, which) -> {
                    imageItem.remove(position);
                    simpleAdapter.notifyDataSetChanged();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void showPickSheet() {
        OnResultCallbackListener<LocalMedia> listener = new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                for (LocalMedia media : result) {
                    if (imageItem.size() > MAX_IMAGES) {
                        ToastUtils.toast("图片数" + MAX_IMAGES + "张已满");
                        break;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("itemImage", media.getRealPath());
                    imageItem.add(map);
                }
                simpleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
            }
        };
        new QMUIBottomSheet.BottomListSheetBuilder(this)
                .setGravityCenter(true)
                .setAddCancelBtn(true)
                .addItem("拍照")
                .addItem("相册")
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    if (position == 0) {
                        PictureSelector.create(this)
                                .openCamera(SelectMimeType.ofImage())
                                .forResult(listener);
                    } else {
                        PictureSelector.create(this)
                                .openSystemGallery(SelectMimeType.ofImage())
                                .setSelectionMode(SelectModeConfig.MULTIPLE)
                                .forSystemResult(listener);
                    }
                })
                .build()
                .show();
    }

    /** Compresses the photos and builds the form on the io thread, then uploads. */
    private void uploadData() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 1; i < imageItem.size(); i++) {
            paths.add((String) imageItem.get(i).get("itemImage"));
        }
        Observable.fromCallable(() -> {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("id", Long.toString(mOrderEntity.getId()));
                    builder.addFormDataPart("Type", getImageType());
                    for (String path : paths) {
                        File file = new File(BitmapUtil.compressImage(path));
                        builder.addFormDataPart("File", file.getName(),
                                RequestBody.create(MediaType.parse("multipart/form-data"), file));
                    }
                    return builder.build().parts();
                })
                .flatMap(this::upload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        L.d(TAG, "upload onNext " + response);
                        if (response != null && response.isActive()) {
                            ToastUtils.toast(getAction() + "成功");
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
