/*
 * Runs the trailer-licence step of driver verification: the driver supplies two licence photos and
 * a trailer plate number, then submits them. Each photo, from the camera or the gallery, is shown
 * at once, compressed and uploaded with its type code. A successful upload may return a recognised
 * plate and refreshes the stored user. Each ImageView's tag serves as the "photo present" marker
 * that driverUpdate checks before submitting the plate. A camera photo returns through
 * onActivityResult, so the target type and view are kept in mType and mImg between the sheet tap
 * and the result. After a successful submit, isBack decides whether to open the next step or run
 * the automatic review.
 */
package com.wellatix.driver.ui.truck.auth;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.API;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.utils.CommonUtils;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class AuthTrailerActivity extends BaseDialogActivity {
    private final String TAG = AuthTrailerActivity.class.getName();
    private QMUITopBarLayout mTopBar;
    private TextView mText1;
    private QMUIGroupListView mGroupListView;
    private QMUILinearLayout mCardGcxsz;
    private QMUILinearLayout mCardGcxszns;
    private ImageView mImgGcxsz;
    private ImageView mImgGcxszns;
    private QMUIRoundButton mbBtnCommit;
    /**
     * Read from the launching Intent and false when the extra is absent; true routes a successful
     * submit through startAuthActivity instead of opening AuthTranActivity directly.
     */
    private boolean isBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_trailer);

        mTopBar = findViewById(R.id.topbar);
        mText1 = findViewById(R.id.text_1);
        mGroupListView = findViewById(R.id.groupListView);
        mCardGcxsz = findViewById(R.id.card_gcxsz);
        mCardGcxszns = findViewById(R.id.card_gcxszns);
        mImgGcxsz = findViewById(R.id.img_gcxsz);
        mImgGcxszns = findViewById(R.id.img_gcxszns);
        mbBtnCommit = findViewById(R.id.btn_commit);
        // Only mType survives recreation, so mImg is rebuilt from it; a camera result may arrive
        // in a new instance. A type other than the two trailer codes leaves mImg null.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getString("mType");
            mImg = "xszgc".equals(mType) ? mImgGcxsz : ("xszgcfy".equals(mType) ? mImgGcxszns : null);
        }

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("isBack")) {
                isBack = intent.getBooleanExtra("isBack", false);
            }
        }
        // showImage runs last: it needs the image views found above and sets their tags from the
        // stored user.
        initTopBar();
        initCard();
        initText_1();
        initGroupListView();
        showImage();
    }

    private void initCard() {
        // The two cards pass their own type code and view, so the rest of the flow knows which
        // slot a picked photo belongs to.
        mbBtnCommit.setOnClickListener(view -> driverUpdate());

        mCardGcxsz.setOnClickListener(view -> {
            selectImg("xszgc", mImgGcxsz);
        });
        mCardGcxszns.setOnClickListener(view -> {
            selectImg("xszgcfy", mImgGcxszns);
        });
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> finish());
        mTopBar.setTitle("车辆认证");
    }

    private void initText_1() {
        // Builds the header text from appended pieces: the asterisk and the document name get the
        // orange colour, and the joined text stays plain.
        SpannableString span_1 = new SpannableString("*");
        span_1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, span_1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mText1.append(span_1);
        mText1.append("请上传");

        SpannableString span_2 = new SpannableString("挂车行驶证");
        span_2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, span_2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mText1.append(span_2);
        mText1.append("照片");
    }

    private void initGroupListView() {
        SpannableString span_1 = new SpannableString("*");
        span_1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, span_1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The item starts with an empty title, which is then filled through its TextView so the
        // asterisk keeps its colour. The detail text starts as a placeholder hint that the click
        // handler and driverUpdate both treat as "no plate entered".
        normalItem = mGroupListView.createItemView("");
        normalItem.setOrientation(1);
        normalItem.setDetailText("自动识别可修改,请输入挂车牌号");
        normalItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        TextView textView = normalItem.getTextView();
        textView.append(span_1);
        textView.append("车牌号");
        normalItem.setText(textView.getText());
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's plain string is matched against "*车牌号", the text of the spans
                // appended above, so changing that label must change this check too.
                if (v instanceof QMUICommonListItemView) {
                    QMUICommonListItemView view = (QMUICommonListItemView) v;
                    String title = view.getText().toString();
                    String msg = view.getDetailText().toString();
                    // The placeholder is not put into the edit box; the dialog opens empty until a
                    // real plate has been set.
                    if (msg.equals("自动识别可修改,请输入挂车牌号")) {
                        msg = "";
                    }
                    if (title.equals("*车牌号")) {
                        QMUIDialog.EditTextDialogBuilder dialog = new QMUIDialog.EditTextDialogBuilder(AuthTrailerActivity.this);
                        dialog.setTitle("请输入挂车牌号")
                                .setDefaultText(msg)
                                .setPlaceholder("请输入挂车牌号")
                                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                                .addAction("取消", (dialog1, index) -> dialog1.dismiss())
                                .addAction("确定", (dialog1, index) -> {
                                    CharSequence text = dialog.getEditText().getText();
                                    // Empty input shows a toast and keeps the dialog open. Text is
                                    // stored upper-cased, so "ab123" becomes "AB123" as the detail
                                    // text that driverUpdate later sends.
                                    if (text != null && text.length() > 0) {
                                        view.setDetailText(text.toString().toUpperCase());
                                        dialog1.dismiss();
                                    } else {
                                        Toast.makeText(AuthTrailerActivity.this, "请输入挂车牌号", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    }
                }
            }
        };
        int size = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this)
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(normalItem, onClickListener);
        section.setOnlyShowStartEndSeparator(false);
        section.addTo(mGroupListView);
    }

    /**
     * The single plate row, set up in initGroupListView and updated by the dialog and by server
     * results in setGroupListItem.
     */
    private QMUICommonListItemView normalItem;

    private void setGroupListItem(LoginEntity loginEntity) {
        // Called with a server result; a null entity or a null plate leaves the current detail
        // text, including any plate typed by the driver, unchanged.
        if (loginEntity == null) {
            return;
        }
        if (loginEntity.getTrailerVehiclePlateNumberG() != null) {
            normalItem.setDetailText(loginEntity.getTrailerVehiclePlateNumberG().toString());
        }
    }

    private void uplaodOneImage(String type, ImageView iv) {
        // Asks for camera and both storage permissions at once; the result arrives as one boolean
        // for all three, and a refusal shows only a toast.
        RxPermissions rxPermissions = new RxPermissions(AuthTrailerActivity.this);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        selectImg(type, iv);
                    } else {
                        ToastUtils.toast("请允许相机和读写存储卡权限");
                    }
                });
    }

    private void uploadData(String type, ImageView imageView) {
        // The stored user is read here as a LoginResult, only for its id; a missing entry stops
        // the upload before any request.
        LoginResult user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (user == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return;
        }
        // The tag must already hold the local file path, set by onActivityResult or by the gallery
        // callback, right before this call.
        Observable.just(imageView.getTag().toString())
                .flatMap(s -> {

                    File f = new File(imageView.getTag().toString());

                    // Compression runs inside flatMap, so subscribeOn(io) keeps the decoding and
                    // file writing off the main thread. A RuntimeException thrown there reaches
                    // onError below.
                    File imageFile = compressImage(f, f.getName());
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                    builder.addFormDataPart("UserId", Long.toString(user.getId()));
                    builder.addFormDataPart("Type", type);
                    builder.addFormDataPart("File", imageFile.getName(), requestBody);
                    // The three form fields are built as one multipart form, then passed as
                    // separate parts to the upload call.
                    List<MultipartBody.Part> parts = builder.build().parts();
                    return RetrofitManager.getInstance().getDriverService().uploadImage2(parts);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the disposable lets onDestroy cancel an upload that is still
                        // running.
                        mDisposables.add(d);
                        AuthTrailerActivity.this.showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> baseResponse) {
                        try {
                            L.d(TAG, "upload onNext" + baseResponse);
                            if (baseResponse == null) {
                                showErrDialog("提交数据失败");
                                return;
                            }
                            // A rejected upload puts the slot back to its placeholder and clears
                            // the tag, so driverUpdate will again ask for this photo.
                            if (!baseResponse.isActive()) {
                                showErrDialog(baseResponse.getMessage() == null ? "提交数据失败" : baseResponse.getMessage());
                                if (type.equals("xszgc")) {
                                    imageView.setImageResource(R.mipmap.bk_img_gcxsz);
                                } else if (type.equals("xszgcfy")) {
                                    imageView.setImageResource(R.mipmap.bk_img_gcxszns);
                                }
                                imageView.setTag(null);
                                return;
                            }
                            ToastUtils.toast("提交成功");
                            LoginEntity loginEntity = baseResponse.getObj();
                            // A result can carry a recognised plate. It replaces the plate row, is
                            // saved as the stored user, and other screens are told to reload user
                            // data.
                            if (loginEntity != null) {
                                setGroupListItem(loginEntity);
                                SPUtil.saveUser(loginEntity);
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATEUSERDATA));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrDialog("提交数据失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "upload onError" + e.getMessage());
                        AuthTrailerActivity.this.hideLoading();
                        // Maps each type code to its placeholder image. The card handlers pass
                        // only xszgc and xszgcfy, so here those two branches decide the image.
                        // Clearing the tag afterwards marks the slot as empty for driverUpdate.
                        if (type.equals("xsz")) {
                            imageView.setImageResource(R.mipmap.bk_img_xsz);
                        } else if (type.equals("xszfy")) {
                            imageView.setImageResource(R.mipmap.bk_img_xszns);
                        } else if (type.equals("xszgc")) {
                            imageView.setImageResource(R.mipmap.bk_img_gcxsz);
                        } else if (type.equals("xszgcfy")) {
                            imageView.setImageResource(R.mipmap.bk_img_gcxszns);
                        } else if (type.equals("dlysz")) {
                            imageView.setImageResource(R.mipmap.bk_img_dlysz);
                        } else if (type.equals("dlyszgc")) {
                            imageView.setImageResource(R.mipmap.bk_img_gcdlysz);
                        } else if (type.equals("dlyszfy")) {
                            imageView.setImageResource(R.mipmap.bk_img_dlyszns);
                        } else if (type.equals("truckhead")) {
                            imageView.setImageResource(R.mipmap.bk_img_ct);
                        }
                        imageView.setTag(null);
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "upload onComplete");
                        AuthTrailerActivity.this.hideLoading();
                    }
                });
    }

    /**
     * Empty-titled dialog with a single button that only dismisses; used for upload failures and
     * rejected reviews.
     */
    private void showErrDialog(String message) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("")
                .setMessage(message)
                .setSkinManager(QMUISkinManager.defaultInstance(AuthTrailerActivity.this))
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                });
        builder.create(R.style.QMUI_Dialog).show();
    }

    private void selectImg(String type, ImageView iv) {
        // true, true, false become centred items, a cancel button and no drag, as mapped inside
        // showSimpleBottomSheetList.
        showSimpleBottomSheetList(true, true, false, type, iv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled. The photo path comes from the shared
        // CommonUtils.photoFile, not from the returned Intent.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            try {
                String path = CommonUtils.photoFile.getPath();
                //获得照片的旋转角度
                int degree = CommonUtils.readPictureDegree(path);
                // A file that cannot be decoded yields null and the result is dropped, leaving the
                // slot as it was.
                Drawable draw = Drawable.createFromPath(path);
                if (draw == null) {
                    return;
                }
                // The bitmap is made at the drawable's full size and 4 bytes per pixel; a
                // 4000×3000 photo needs 4000×3000×4 = 48,000,000 bytes.
                Bitmap myBitmap = Bitmap.createBitmap(draw.getIntrinsicWidth(), draw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(myBitmap);
                draw.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                draw.draw(canvas);
                // 按旋转角度校正图片
                Bitmap bitmap = CommonUtils.rotaingImageView(degree, myBitmap);
                // mImg and mType were set when the camera item was tapped. The tag keeps the
                // original file path, not the rotated bitmap, so the upload compresses the file as
                // stored on disk.
                mImg.setImageBitmap(bitmap);
                mImg.setTag(path);
                uploadData(mType, mImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String mType;
    private ImageView mImg;
    /**
     * Collects the request subscriptions made in this activity, so onDestroy can cancel any still
     * running.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mImg is a view and cannot be saved; onCreate derives it again from this code.
        outState.putString("mType", mType);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops pending request callbacks from reaching views or
        // dialogs of a finished activity.
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * The parameter names don't match their use: isDark sets centred items, hasTitle adds the
     * cancel button and closeBtn allows dragging.
     */
    private void showSimpleBottomSheetList(boolean isDark, boolean hasTitle, boolean closeBtn, String type, ImageView iv) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(isDark)
                .setAddCancelBtn(hasTitle)
                .setAllowDrag(closeBtn)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    // Position 0 is the first item added ("拍照", camera) and 1 the second ("相册",
                    // gallery).
                    if (position == 0) {
                        // The camera result comes back through onActivityResult, not through this
                        // lambda. The target type and view are therefore stored in fields first,
                        // which onSaveInstanceState preserves.
                        mType = type;
                        mImg = iv;
                        RxPermissions rxPermissions = new RxPermissions(AuthTrailerActivity.this);
                        // Only the camera permission is requested here; if it is refused, a toast
                        // is shown and no photo is taken.
                        rxPermissions.request(Manifest.permission.CAMERA).subscribe(aBoolean -> {
                            if (aBoolean) {
                                CommonUtils.takePhoto(AuthTrailerActivity.this);
                            } else {
                                ToastUtils.toast("请允许相机权限");
                            }
                        });
                    } else if (position == 1) {
                        PictureSelector.create(AuthTrailerActivity.this)
                                .openSystemGallery(SelectMimeType.ofImage())
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {

                                        // Only the first picked item is used. An empty result and
                                        // onCancel both leave the slot and its tag unchanged.
                                        if (result.size() > 0) {

                                            Drawable draw = Drawable.createFromPath(result.get(0).getRealPath());
                                            iv.setImageDrawable(draw);
                                            // The real path becomes the tag that uploadData reads.
                                            // The gallery callback captures type and iv, so it
                                            // needs neither mType nor mImg.
                                            iv.setTag(result.get(0).getRealPath());
                                            uploadData(type, iv);
                                        }

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                })
                .addItem("拍照")
                .addItem("相册");

        builder.build().show();

    }


    private void driverUpdate() {
        // The order of checks is stored user, first photo, second photo, then plate; the first
        // failure shows its toast and stops the submit.
        LoginEntity user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (user == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        // A tag counts as present whether it is a file path from a new pick or the timestamp that
        // showImage sets for an existing server image.
        if (mImgGcxsz.getTag() == null || mImgGcxsz.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传挂车行驶证正、副本");
            return;
        }
        if (mImgGcxszns.getTag() == null || mImgGcxszns.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传挂车行驶证年审页");
            return;
        }
        String plateNumer = normalItem.getDetailText().toString();
        // The placeholder hint counts as empty, so the plate must have been typed or filled in
        // from a server result.
        if (plateNumer.isEmpty() || plateNumer.equals("自动识别可修改,请输入挂车牌号")) {
            ToastUtils.toast("请输入挂车牌号");
            return;
        }
        RetrofitManager.getInstance().getDriverService()
                .driverUpdateTrailer(Long.toString(user.getId()), "xszgc", normalItem.getDetailText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        AuthTrailerActivity.this.showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        try {
                            L.d(TAG, "driverUpdate onNext" + baseResponse);
                            if (baseResponse == null) {
                                ToastUtils.toast("提交数据失败");
                                return;
                            }
                            if (!baseResponse.isActive()) {
                                ToastUtils.toast(baseResponse.getMessage() == null ? "提交数据失败" : baseResponse.getMessage());
                                return;
                            }
                            ToastUtils.toast("挂车行驶证认证成功");
                            // With isBack the flow continues through startAuthActivity. Without it
                            // the next step opens directly and this screen closes.
                            if (isBack) {
                                startAuthActivity();
                            } else {
                                startActivity(new Intent(AuthTrailerActivity.this, AuthTranActivity.class));
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("提交失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "driverUpdate onError" + e.getMessage());
                        AuthTrailerActivity.this.hideLoading();
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "driverUpdate onComplete");
                        AuthTrailerActivity.this.hideLoading();
                    }
                });
    }

    private void driverUpdateAuto() {
        // Same stored user key as the other methods, read as a LoginResult, only for its id.
        LoginResult user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (user == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        RetrofitManager.getInstance().getDriverService()
                .driverUpdateAuto(Long.toString(user.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        AuthTrailerActivity.this.showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        try {
                            L.d(TAG, "driverUpdate onNext" + baseResponse);
                            if (baseResponse == null) {
                                ToastUtils.toast("审核数据失败");
                                return;
                            }
                            // On success the activity finishes first and then posts UPDA_HINT for
                            // other screens. On refusal the server message, or a default, goes to
                            // a dialog and the screen stays open.
                            if (baseResponse.isActive()) {
                                AuthTrailerActivity.this.finish();
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDA_HINT));
                            } else if (!baseResponse.isActive()) {
                                showErrDialog(baseResponse.getMessage() == null ? "审核数据失败" : baseResponse.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("提交失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "driverUpdate onError" + e.getMessage());
                        AuthTrailerActivity.this.hideLoading();
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "driverUpdate onComplete");
                        AuthTrailerActivity.this.hideLoading();
                    }
                });
    }

    private void startAuthActivity() {
        // If no user is stored, nothing happens: no toast, no navigation, and the screen stays
        // open.
        LoginEntity userEntity = SPUtil.getUser();
        if (userEntity != null) {
            // An empty getLicenseDLYS sends the driver to AuthTranActivity, still flagged isBack.
            // A non-empty one starts the automatic review instead.
            if (TextUtils.isEmpty(userEntity.getLicenseDLYS())) {
                Intent intent = new Intent(AuthTrailerActivity.this, AuthTranActivity.class);
                intent.putExtra("isBack", true);
                startActivity(intent);
                finish();
            } else {
                driverUpdateAuto();
            }
        }

    }

    private void showImage() {
        LoginEntity user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (user == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        // Each image already stored on the server is loaded into its slot, and its tag is set so
        // driverUpdate treats the slot as filled.
        String gcxsz = user.getLicenseXSGC();
        if (gcxsz != null && !gcxsz.isEmpty()) {
            // The timestamp tag is also the Glide signature, so the cache key changes on each load
            // and a replaced server image is fetched again. The (long) cast works because the tag
            // holds the Long that autoboxing made.
            mImgGcxsz.setTag(System.currentTimeMillis());
            Glide.with(this)
                    .load(getImgUrl(gcxsz))
                    .centerInside()
                    .signature(new ObjectKey((long) mImgGcxsz.getTag()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgGcxsz);
        }
        String gcxszns = user.getLicenseXSGCFY();
        if (gcxszns != null && !gcxszns.isEmpty()) {
            mImgGcxszns.setTag(System.currentTimeMillis());
            Glide.with(this)
                    .load(getImgUrl(gcxszns))
                    .centerInside()
                    .signature(new ObjectKey((long) mImgGcxszns.getTag()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgGcxszns);
        }

    }

    /**
     * Joins the image host and a stored path with exactly one slash at the join: "/a.jpg" and
     * "a.jpg" both give IMG_HOST + "/a.jpg". null returns null.
     */
    private String getImgUrl(String url) {
        if (url == null) return null;
        String path = API.IMG_HOST;
        return url.startsWith("/") ? path + url : path + "/" + url;
    }


    /**
     * Decodes the file at half width and height, then writes it as JPEG into the cache directory.
     * The output is named outputFileName + ".jpg", so "IMG_1.jpg" becomes "IMG_1.jpg.jpg", and a
     * later upload with the same name overwrites it.
     */
    public File compressImage(File originalFile, String outputFileName) {
        // 获取压缩后的图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 turns a 4000×3000 photo into a 2000×1500 bitmap, a quarter of the pixels.
        options.inSampleSize = 2; // 压缩比例
        // decodeFile returns null for a file it cannot read; the compress call then throws, and
        // inside uploadData that lands in onError.
        Bitmap bitmap = BitmapFactory.decodeFile(originalFile.getAbsolutePath(), options);

        // 创建压缩后的文件
        File compressedFile = new File(getCacheDir(), outputFileName + ".jpg");
        try (OutputStream outputStream = new FileOutputStream(compressedFile)) {
            // 压缩图片并写入文件
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream)) { // 压缩质量为50%
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException is wrapped so the caller needs no checked exception; in uploadData
            // it reaches the observer's onError.
            throw new RuntimeException(e);
        }
        return compressedFile;
    }

}
