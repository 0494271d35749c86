package com.wellatix.driver.ui.qrcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.ContractQuery;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.contract.ContractDetailActivity;
import com.wellatix.driver.ui.home.entity.ContractEntity;
import com.wellatix.driver.utils.ErrorUtil;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;

/**
 * 扫码抢单: reads a QR code from a camera photo or a gallery image. When the code is the number of
 * an open contract, its detail screen opens for grabbing; otherwise the text is shown.
 */
public class ScanActivity extends BaseDialogActivity {

    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PICK = 2;
    /** Longest image side handed to the decoder, in pixels. */
    private static final int MAX_SIDE = 2048;

    private TextView mTextResult;
    private File mPhotoFile;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.setTitle("扫码抢单");

        mTextResult = findViewById(R.id.tv_result);
        mPhotoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "scan.jpg");

        findViewById(R.id.btn_camera).setOnClickListener(v -> new RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(this, "com.wellatix.driver.fileprovider", mPhotoFile));
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(intent, REQUEST_CAPTURE);
                    } else {
                        ToastUtils.toast("请允许相机权限");
                    }
                }));
        findViewById(R.id.btn_album).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK));
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAPTURE) {
            decode(Uri.fromFile(mPhotoFile));
        } else if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
            decode(data.getData());
        }
    }

    private void decode(Uri uri) {
        mDisposables.add(Observable.fromCallable(() -> decodeQr(uri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> {
                    mTextResult.setText("扫描结果：" + text);
                    findContract(text);
                }, e -> ToastUtils.toast("未识别到二维码")));
    }

    /** Decodes the image scaled down to at most MAX_SIDE and returns the code's text. */
    private String decodeQr(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new MultiFormatReader()
                .decode(binaryBitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))
                .getText();
    }

    /** Looks the text up as an open contract's number and opens that contract. */
    private void findContract(String text) {
        ContractQuery query = new ContractQuery();
        query.setContract_Num(text);
        query.setIsCancel(0);
        RetrofitManager.getInstance().getDriverService()
                .getContractList(0L, 15L, 0L, new Gson().toJson(query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<ContractEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(PageResponse<ContractEntity> response) {
                        if (response != null && response.getRows() != null) {
                            for (ContractEntity contract : response.getRows()) {
                                if (text.equals(contract.getContract_Num())) {
                                    Intent intent = new Intent(ScanActivity.this, ContractDetailActivity.class);
                                    intent.putExtra("ContractEntity", contract);
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                            }
                        }
                        ToastUtils.toast("未找到对应货源");
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.toast("查询货源失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }
}
