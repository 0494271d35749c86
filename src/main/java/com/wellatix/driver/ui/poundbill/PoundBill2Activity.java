/*
 * Collects up to six weigh-ticket photos for one waybill and uploads them. The waybill id and a
 * LoadCar or UnLoadCar type come from the launch intent and pick the heading. Photos come from the
 * camera or the system gallery through a bottom sheet. They are decoded into imageItem with their
 * paths and shown in a grid whose first cell is a fixed add button. On commit, each photo is
 * downsampled and recompressed into the cache directory and sent as one multipart request on an IO
 * thread. A successful reply hands the server message back to the caller as ImageUrl.
 */
package com.wellatix.driver.ui.poundbill;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.ui.image.PreviewActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PoundBill2Activity extends BaseDialogActivity {
    private final String TAG = PoundBill2Activity.class.getName();

    private QMUITopBarLayout mTopBar;
    private TextView mTextTitle;
    private TextView mTextLoad;
    private QMUIRoundButton mbBtnCommit;

    private SimpleAdapter simpleAdapter;//适配器
    private GridView gridView1;//网格显示缩略图
    private Bitmap bmp; //导入按钮图片
    /**
     * Grid data: index 0 is the add-button entry, holding only itemImage, and nothing shown
     * removes it. Each later entry holds a decoded Bitmap under itemImage and its file path under
     * itemPath, and uploadData uses itemPath to tell photos apart from the button.
     */
    private ArrayList<HashMap<String, Object>> imageItem;

    /**
     * Stays -1 until initCard reads the Id extra, and is still -1 if that extra is absent; the
     * value is sent as the id form field.
     */
    private long mIntentId = -1;
    /**
     * Compared with LoadCar and UnLoadCar to choose the heading, then forwarded unchanged as the
     * Type form field of the upload.
     */
    private String mIntentType = "";
    /**
     * Remains empty when the type matches neither known value, which leaves the heading blank.
     */
    private String mTypeStr = "";
    /**
     * Holds the upload subscription so onDestroy can dispose it and no response callback runs
     * after the activity is gone.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poundbill2);
        mTopBar = findViewById(R.id.topbar);
        mTextTitle = findViewById(R.id.tv_title);
        mTextLoad = findViewById(R.id.text_load);
        mbBtnCommit = findViewById(R.id.btn_commit);

        // This bitmap is shared by the add cell only; its map gets no itemPath, so it is never
        // uploaded.
        bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_order_load_loadimg);//导入+图片
        imageItem = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemImage", bmp);
        imageItem.add(map);
        gridView1 = findViewById(R.id.gridView1);//显示图片
        simpleAdapter = new SimpleAdapter(this,
                imageItem,//数据来源
                R.layout.griditem_addpic,

                //动态数组与ImageItem对应的子项
                new String[]{"itemImage"},

                new int[]{R.id.imageView1});
        // Bitmaps need this binder because SimpleAdapter's default binding does not set them
        // directly. Returning false hands any other value back to the default binding.
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof ImageView && data instanceof Bitmap) {
                    ImageView i = (ImageView) view;
                    i.setImageBitmap((Bitmap) data);
                    return true;
                }
                return false;
            }
        });
        gridView1.setAdapter(simpleAdapter);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Seven entries means the add cell plus six photos, so the add cell refuses more.
                // Any position other than 0 is a photo, and tapping it asks whether to remove it.
                if (position == 0 && imageItem.size() >= 7) {
                    Toast.makeText(PoundBill2Activity.this, "图片数6张已满", Toast.LENGTH_SHORT).show();
                } else if (position == 0) {
                    Toast.makeText(PoundBill2Activity.this, "添加图片", Toast.LENGTH_SHORT).show();
                    // The add cell opens the picker sheet directly, with dragging allowed, without
                    // the permission request that text_load performs first.
                    showSimpleBottomSheetList(true, true, true);
                } else {
                    dialog(position);
                }
            }
        });

        this.initTopBar();
        this.initCard();
    }

    @Override
    protected void onDestroy() {
        // Disposes any pending upload before teardown, so its observer cannot touch views or call
        // finish afterwards.
        mDisposables.clear();
        super.onDestroy();
    }

    // 操作提示对话框
    protected void dialog(final int position) {
        // position comes from the grid click listener and is never 0 there, so confirming a
        // removal keeps the add cell at the front and frees one of the six slots.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                imageItem.remove(position);
                simpleAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Decoding with inSampleSize 2 halves width and height, so a 4000x3000 photo becomes 2000x1500
     * before the JPEG re-encode. A failed compress or write is rethrown unchecked. Inside
     * uploadData's flatMap that exception ends in onError.
     */
    public File compressImage(File file, String theFlag) {//由于传回来的图片很大所以将其进行压缩
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;//采样率2，长宽各缩小一半
        Bitmap bitMap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        File my_file;
        // The output lives in the cache directory and is named from theFlag plus .jpg. uploadData
        // passes the source file name, so a.jpg becomes a.jpg.jpg, and repeat calls with the same
        // flag reuse the same file.
        my_file = new File(getCacheDir(), theFlag + ".jpg");
        // try-with-resources closes the stream whether compress succeeds or throws.
        try (OutputStream outStream = new FileOutputStream(my_file)) {
            if (!bitMap.compress(Bitmap.CompressFormat.JPEG, 50, outStream)) {//对图片进行压缩，质量50%
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return my_file;
    }

    /**
     * Appends each picked item in order through its real path; an empty list leaves the grid
     * unchanged.
     */
    private void refreshGridView(ArrayList<LocalMedia> list) {
        if (list.size() > 0) {
            for (LocalMedia localMedia : list) {
                refreshGridView(localMedia.getRealPath());
            }
        }

    }

    /**
     * Decodes the full-size file for the thumbnail and appends it with its path. It then builds a
     * fresh adapter over the same imageItem list with the same bitmap binder and rebinds the grid
     * so the new cell appears. Null or empty paths are skipped by TextUtils.isEmpty.
     */
    private void refreshGridView(String path) {
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            HashMap<String, Object> map = new HashMap<>();
            map.put("itemImage", bitmap);
            map.put("itemPath", path);
            imageItem.add(map);//添加图片
            simpleAdapter = new SimpleAdapter(this,
                    imageItem,//数据来源
                    R.layout.griditem_addpic,

                    //动态数组与ImageItem对应的子项
                    new String[]{"itemImage"},

                    new int[]{R.id.imageView1});
            simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    if (view instanceof ImageView && data instanceof Bitmap) {
                        ImageView i = (ImageView) view;
                        i.setImageBitmap((Bitmap) data);
                        return true;
                    }
                    return false;
                }
            });
            gridView1.setAdapter(simpleAdapter);
            simpleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化运单信息
     * 运单id，运单类型
     */
    private void initCard() {
        // Must run after the views are looked up in onCreate, because it writes the heading and
        // wires the commit and load buttons. A null intent shows a toast and closes the screen
        // before anything else is set.
        Intent intent = getIntent();
        if (intent == null) {
            Toast.makeText(PoundBill2Activity.this, "获取订单信息失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // getLongExtra falls back to -1 when Id is missing, matching the field's initial value.
        mIntentId = intent.getLongExtra("Id", -1);
        mIntentType = intent.getStringExtra("Type");
        if (mIntentType.equals("LoadCar")) {
            mTypeStr = "请上传货物装车磅单照片";
        } else if (mIntentType.equals("UnLoadCar")) {
            mTypeStr = "请上传货物卸车磅单照片";
        }
        mTextTitle.setText(mTypeStr);
        mbBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A size of 1 means only the add cell is present, so at least one photo is
                // required before uploadData runs.
                if (imageItem.size() <= 1) {
                    ToastUtils.toast("请上传装车磅单照片");
                } else {
                    uploadData(mIntentType);
                }
            }
        });

        mTextLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same six-photo cap as the grid's add cell, checked before any permission prompt
                // appears.
                if (imageItem.size() >= 7) {
                    Toast.makeText(PoundBill2Activity.this, "图片数6张已满", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Camera and both storage permissions are requested together. The emitted flag is
                // true only when every one is granted, and only then is the picker sheet shown.
                RxPermissions rxPermissions = new RxPermissions(PoundBill2Activity.this);
                rxPermissions.request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                selectImg();
                            } else {
                                ToastUtils.toast("请允许相机和读写存储卡权限");
                            }
                        });
            }
        });

    }

    /**
     * 初始化顶部栏
     */
    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        // The back button finishes without setting a result, so the caller receives
        // RESULT_CANCELED.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("磅单修改");
    }

    private void previewPic(String urlContent, long waybillId) {
        if (urlContent == null) {
            return;
        }
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("URL", urlContent);
        intent.putExtra("SIGN", waybillId);
        startActivity(intent);
    }


    /**
     * 选择图片
     */
    private void selectImg() {
        // This path shows the sheet with dragging disabled, unlike the one opened from the grid's
        // add cell.
        showSimpleBottomSheetList(true, true, false);
    }

    /**
     * Items are matched by index: 0 is the first addItem entry and opens the camera, 1 is the
     * second and opens the system gallery. Both routes send a non-empty result to refreshGridView
     * and do nothing on cancel.
     */
    private void showSimpleBottomSheetList(boolean gravityCenter,
                                           boolean addCancelBtn, boolean allowDrag) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(gravityCenter)
                .setAddCancelBtn(addCancelBtn)
                .setAllowDrag(allowDrag)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        // The sheet is dismissed before the picker is launched, so it does not
                        // stay on screen behind the camera or gallery.
                        dialog.dismiss();
                        if (position == 0) {
                            PictureSelector.create(PoundBill2Activity.this)
                                    .openCamera(SelectMimeType.ofImage())
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            if (result.size() > 0) {
                                                refreshGridView(result);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else if (position == 1) {
                            PictureSelector.create(PoundBill2Activity.this)
                                    .openSystemGallery(SelectMimeType.ofImage())
                                    .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            if (result.size() > 0) {
                                                refreshGridView(result);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                })
                .addItem("拍照")
                .addItem("相册");
        builder.build().show();
    }

    /**
     * Sends the waybill id, the type and every photo entry through remoteOrderLoadCarImg. On
     * success the screen closes with the server message as its result; on failure it stays open
     * with a toast.
     */
    private void uploadData(String type) {
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.toast("获取订单信息失败");
            return;
        }
        ArrayList<HashMap<String, Object>> sourceImage = imageItem;
        // Wrapping the list in just and building the body inside flatMap defers compression and
        // multipart assembly to the io scheduler picked by subscribeOn, so no file work runs on
        // the main thread.
        Observable.just(sourceImage)
                .flatMap(new Function<ArrayList<HashMap<String, Object>>, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> apply(ArrayList<HashMap<String, Object>> imgItems) throws Exception {
                        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        // id, Type and one File part per photo go into one FORM body. Only its
                        // parts list is passed to the service call.
                        builder.addFormDataPart("id", Long.toString(mIntentId));
                        builder.addFormDataPart("Type", type);
                        for (int i = 0; i < imgItems.size(); i++) {//只对照片进行处理
                            // Only entries with itemPath are photos; the add cell at index 0 has
                            // none and is skipped.
                            if (imgItems.get(i).get("itemPath") != null) {
                                File file = new File(imgItems.get(i).get("itemPath").toString());
                                File my_file = compressImage(file, file.getName());//这里对图片进行压缩
                                RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), my_file);//传图片
                                builder.addFormDataPart("File", my_file.getName(), photo);
                            }
                        }
                        List<MultipartBody.Part> parts = builder.build().parts();
                        return RetrofitManager.getInstance().getDriverService().remoteOrderLoadCarImg(parts);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading view appears when the request is subscribed. It is hidden
                        // only in onError or onComplete, never in onNext.
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        try {
                            L.d(TAG, "upload onNext" + response);
                            if (response == null) {
                                ToastUtils.toast("提交数据失败");
                            } else {
                                // isActive marks success: the response message is returned as
                                // ImageUrl with RESULT_OK and the screen closes. Otherwise the
                                // server message, when present, replaces the generic failure text.
                                if (response.isActive()) {
                                    ToastUtils.toast("提交成功");
                                    Intent intent = new Intent();
                                    intent.putExtra("ImageUrl", response.getMessage());
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    String errorString = "提交数据失败";
                                    if (response.getMessage() != null) {
                                        errorString = response.getMessage();

                                    }
                                    ToastUtils.toast(errorString);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("提交失败" + e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "upload onError" + e.getMessage());

                        hideLoading();
                        // The text from ErrorUtil is appended to a fixed failure prefix, so both
                        // network and compression errors surface in one toast.
                        String message = ErrorUtil.getMessage(e);
                        ToastUtils.toast("提交失败" + message);
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "upload onComplete");

                        hideLoading();
                    }
                });
    }


}
