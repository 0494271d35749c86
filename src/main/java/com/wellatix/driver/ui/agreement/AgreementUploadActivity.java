package com.wellatix.driver.ui.agreement;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.utils.BitmapUtil;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.SPUtil;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads the pages of the 挂靠协议 as photos ("UserId" plus one "File" part each). The server
 * answers with the updated user, which is stored; the caller then re-reads its AnchoredImgs.
 */
public class AgreementUploadActivity extends BaseDialogActivity {

    private SimpleAdapter simpleAdapter;
    /** Row 0 is the add button (a drawable id under "itemImage"); each photo row holds its path. */
    private final ArrayList<HashMap<String, Object>> imageItem = new ArrayList<>();
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_upload);

        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.setTitle("上传挂靠协议");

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
            if (position == 0) {
                showPickSheet();
            } else {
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
        });

        findViewById(R.id.btn_commit).setOnClickListener(v -> {
            if (imageItem.size() <= 1) {
                ToastUtils.toast("请上传挂靠协议照片");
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

    private void showPickSheet() {
        OnResultCallbackListener<LocalMedia> listener = new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                for (LocalMedia media : result) {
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

    private void uploadData() {
        LoginResult user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (user == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 1; i < imageItem.size(); i++) {
            paths.add((String) imageItem.get(i).get("itemImage"));
        }
        // Compressing and building the form run on the io thread.
        Observable.fromCallable(() -> {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("UserId", Long.toString(user.getId()));
                    for (String path : paths) {
                        File file = new File(BitmapUtil.compressImage(path));
                        builder.addFormDataPart("File", file.getName(),
                                RequestBody.create(MediaType.parse("multipart/form-data"), file));
                    }
                    return builder.build().parts();
                })
                .flatMap(parts -> RetrofitManager.getInstance().getDriverService().uploadAImage(parts))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> response) {
                        if (response != null && response.isActive()) {
                            if (response.getObj() != null) {
                                SPUtil.saveUser(response.getObj());
                            }
                            ToastUtils.toast("提交成功");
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
