/*
 * Runs the driver's occupational qualification certificate step: the driver picks a photo, enters
 * a certificate number and picks an expiry date, then submits. The photo is uploaded as soon as it
 * is chosen (camera via onActivityResult, or the system gallery) in uploadData. The submit button
 * only sends the number and the date, in driverUpdate. The image view's tag is the shared state
 * between these paths: it holds the local file path, or a timestamp when an existing server image
 * is shown, and it is reset to null when an upload fails. After a successful submit, the isBack
 * extra decides between going to AuthTruckActivity or letting startAuthActivity pick the next
 * missing certificate or request automatic review.
 */
package com.wellatix.driver.ui.my.auth;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.wellatix.driver.ui.truck.auth.AuthTrailerActivity;
import com.wellatix.driver.ui.truck.auth.AuthTranActivity;
import com.wellatix.driver.ui.truck.auth.AuthTruckActivity;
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
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class AuthQualActivity extends BaseDialogActivity {

    private final String TAG = AuthQualActivity.class.getName();

    private QMUITopBarLayout mTopBar;
    /**
     * Set from the "isBack" extra. When true, a successful submit routes through startAuthActivity
     * instead of always opening AuthTruckActivity.
     */
    private boolean isBack;

    private TextView mText1;
    private QMUIGroupListView mGroupListView;
    private QMUILinearLayout mCardCyzgz;

    private QMUICommonListItemView normalItem1;
    private QMUICommonListItemView normalItem2;

    private ImageView mImgCyzgz;

    /**
     * mType and mImg remember the image type and target view when 拍照 is chosen, because the camera
     * result arrives later in onActivityResult with no other way to know which view to fill.
     */
    private String mType;
    private ImageView mImg;

    private QMUIRoundButton mbBtnCommit;
    /**
     * Holds every request subscription so onDestroy can dispose them, which stops callbacks from
     * touching views of a finished activity.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_qual);

        // 初始化控件
        mTopBar = findViewById(R.id.topbar);
        mText1 = findViewById(R.id.text_1);
        mGroupListView = findViewById(R.id.groupListView);
        mCardCyzgz = findViewById(R.id.card_cyzgz);
        mImgCyzgz = findViewById(R.id.img_cyzgz);
        mbBtnCommit = findViewById(R.id.btn_commit);

        // 读取传入的isBack参数
        Intent intent = getIntent();
        // Without the extra, isBack keeps its default false, so the screen behaves as the first
        // step of the sequence and moves on to AuthTruckActivity.
        if (intent != null && intent.hasExtra("isBack")) {
            isBack = intent.getBooleanExtra("isBack", false);
        }

        // initGroupListView must run before anything calls setGroupListItem or driverUpdate, since
        // it creates normalItem1 and normalItem2. showImage runs last because it needs mImgCyzgz
        // already bound.
        initTopBar();
        initCard();
        initText_1_2();
        initGroupListView();
        showImage();
    }

    @Override
    protected void onDestroy() {
        // Disposing here cancels in-flight upload or submit requests, so their observers never run
        // after the views are gone.
        mDisposables.clear();
        super.onDestroy();
    }

    private void initCard() {
        // Submitting does not upload the photo. It only checks that mImgCyzgz has a tag, which a
        // prior successful pick or an existing server image sets.
        mbBtnCommit.setOnClickListener(v -> driverUpdate());
        mCardCyzgz.setOnClickListener(v -> selectImg("cyzgz", mImgCyzgz));
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        mTopBar.setTitle("从业资格证认证");
    }

    /**
     * Builds the hint as an orange asterisk, plain 请上传, orange 从业资格证, then plain 照片, by appending
     * separately coloured spans to the same TextView.
     */
    private void initText_1_2() {

        SpannableString star = new SpannableString("*");
        star.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, star.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mText1.append(star);
        mText1.append("请上传");

        SpannableString text1 = new SpannableString("从业资格证");
        text1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, text1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mText1.append(text1);
        mText1.append("照片");

    }

    private void initGroupListView() {

        SpannableString star = new SpannableString("*");
        star.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, star.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Both items are created with empty text and then given a label built from a coloured
        // asterisk span plus plain text, so the star renders orange.
        normalItem1 = mGroupListView.createItemView("");
        normalItem1.setOrientation(QMUICommonListItemView.HORIZONTAL);
        normalItem1.setDetailText("请输入从业资格证号");
        normalItem1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Appending to the item's own TextView and then passing its text back to setText keeps the
        // spans. Calling toString on the result later yields plain "*资格证号", which the click
        // listener matches against.
        TextView textView1 = normalItem1.getTextView();
        textView1.append(star);
        textView1.append("资格证号");
        normalItem1.setText(textView1.getText());

        normalItem2 = mGroupListView.createItemView("");
        normalItem2.setOrientation(QMUICommonListItemView.HORIZONTAL);
        normalItem2.setDetailText("请选择有效结束日期");
        normalItem2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        TextView textView2 = normalItem2.getTextView();
        textView2.append(star);
        textView2.append("有效结束日期");
        normalItem2.setText(textView2.getText());

        // One listener serves both rows and tells them apart by their label text, so renaming a
        // label without updating these comparisons makes taps do nothing.
        View.OnClickListener onClickListener = v -> {
            if (v instanceof QMUICommonListItemView) {
                final QMUICommonListItemView item = (QMUICommonListItemView) v;
                String itemTxt = item.getText().toString();
                String detailTxt = item.getDetailText().toString();
                // The detail text starts as the prompt string, which doubles as the "not set yet"
                // marker. It is blanked here so the edit dialog opens empty instead of pre-filled
                // with the prompt.
                if (detailTxt.equals("请输入从业资格证号")) {
                    detailTxt = "";
                }

                if (itemTxt.equals("*资格证号")) { // 资格证号
                    QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(AuthQualActivity.this);
                    builder.setTitle("请输入从业资格证号")
                            .setDefaultText(detailTxt)
                            .setPlaceholder("请输入从业资格证号")
                            .setInputType(InputType.TYPE_CLASS_TEXT)
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction("确定", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // Confirming with empty input leaves the dialog open and shows
                                    // a toast, so the detail text can never be set to an empty
                                    // string through this dialog.
                                    CharSequence text = builder.getEditText().getText();
                                    if (text != null && text.length() > 0) {
                                        item.setDetailText(text);
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(AuthQualActivity.this, "请输入从业资格证号", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                } else if (itemTxt.equals("*有效结束日期")) { // 有效结束日期
                    showDatePickerDialog();
                }
            }
        };

        // Icon width is 20dp converted to pixels for the current screen density. The section shows
        // separators between items as well as at its start and end.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.newSection(this)
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(normalItem1, onClickListener)
                .addItemView(normalItem2, onClickListener)
                .setOnlyShowStartEndSeparator(false)
                .addTo(mGroupListView);
    }

    /**************************************************************
     * 图片上传的逻辑
     *************************************************************/

    private void setGroupListItem(LoginEntity loginEntity) {
        // Fills the two rows from a LoginEntity returned by the server. A null field leaves the
        // row's current text untouched, so the prompt stays if the server has no value.
        if (loginEntity == null) {
            return;
        }

        if (loginEntity.getLicenseSFNo() != null) {
            normalItem1.setDetailText(loginEntity.getLicenseSFNo().toString());
        }

        if (loginEntity.getEmployPeriodTo() != null) {
            // The stored expiry goes through CommonUtils.targetFormat, so its format can differ
            // from the year-month-day text the date picker writes. driverUpdate sends whichever
            // text is showing.
            normalItem2.setDetailText(CommonUtils.targetFormat(loginEntity.getEmployPeriodTo()));
        }
    }

    /**
     * The picker opens on today's date each time. It does not open on the date already shown in
     * the row.
     */
    private void showDatePickerDialog() {
        // 获取当前日期
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // 创建DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                (view, year1, month1, dayOfMonth) -> {
                    // 处理选择的日期
                    Log.d(TAG, "onDateSet: " + year1 + " - " + month1 + " - " + dayOfMonth);
                    // DatePickerDialog months are zero-based, hence the +1. No zero padding is
                    // added, so month index 2 and day 5 give "3" and "5" in the text, not "03" and
                    // "05".
                    normalItem2.setDetailText(year1 + "-" + (month1 + 1) + "-" + dayOfMonth);
                },
                year, month, day
        );

        // 显示DatePickerDialog
        datePickerDialog.show();
    }

    /**
     * Asks for camera and both storage permissions in one request and opens the photo source sheet
     * only when all are granted. Otherwise it shows a toast.
     */
    private void uplaodOneImage(String imgType, ImageView targetView) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        selectImg(imgType, targetView);
                    } else {
                        ToastUtils.toast("请允许相机和读写存储卡权限");
                    }
                });
    }

    /**
     * Uploads the file whose path is stored in img's tag, tagged with the given type, and applies
     * the server's updated user record on success. The user id comes from the "User" preference
     * object, and without it nothing is sent.
     */
    private void uploadData(String type, ImageView img) {
        LoginResult loginResult = SPUtils.getObject(
                SPUtils.getDefaultSharedPreferences(),
                "User",
                LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return;
        }

        // The work inside flatMap runs on the io scheduler because of subscribeOn, so decoding,
        // compressing and building the multipart body stay off the main thread. A RuntimeException
        // from compressImage ends up in onError.
        Observable.just(img.getTag().toString())
                .flatMap(s -> {
                    // 创建File对象
                    File file = new File(img.getTag().toString());
                    // 压缩图片
                    File compressedFile = compressImage(file, file.getName());

                    // 创建RequestBody
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    // The multipart body has three parts: UserId, Type and File. The file part
                    // carries the compressed JPEG's name, which is the original name with ".jpg"
                    // appended.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressedFile);

                    builder.addFormDataPart("UserId", Long.toString(loginResult.getId())); // 用户ID
                    builder.addFormDataPart("Type", type); // 图片类型
                    builder.addFormDataPart("File", compressedFile.getName(), requestBody);

                    // 调用上传接口
                    List<MultipartBody.Part> parts = builder.build().parts();
                    // Only the built parts list is passed on. The FORM content type set on the
                    // builder is not sent by this call.
                    return RetrofitManager.getInstance().getDriverService().uploadImage2(parts);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator is hidden in onComplete or onError, not in onNext,
                        // so it stays up while the result is applied.
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> result) {
                        try {
                            L.d(TAG, "upload onNext" + result);

                            // 处理上传结果
                            if (result == null) {
                                ToastUtils.toast("提交数据失败");
                                showErrDialog("提交数据失败");
                                return;
                            }

                            // A rejected upload shows the server message, or a default one, and
                            // puts back the placeholder image. For type "cyzgz" that is
                            // bk_img_cyzgz.
                            if (!result.isActive()) {
                                showErrDialog(result.getMessage() != null ? result.getMessage() : "提交数据失败");

                                // 上传失败，恢复默认图片
                                if (type.equals("cyzgz")) {
                                    img.setImageResource(R.mipmap.bk_img_cyzgz);
                                }
                                // Clearing the tag is what makes driverUpdate refuse to submit
                                // until a new photo is uploaded successfully.
                                img.setTag(null);
                            } else {
                                ToastUtils.toast("提交成功");
                                // 用返回的loginEntity刷新界面
                                LoginEntity loginEntity = result.getObj();
                                // The returned record refreshes both rows, is saved as the stored
                                // user, and then triggers a UPDATEUSERDATA event for other
                                // listeners. None of this happens when the response has no object.
                                if (loginEntity != null) {
                                    setGroupListItem(loginEntity);
                                    SPUtil.saveUser(loginEntity);
                                }

                                if (loginEntity != null) {
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATEUSERDATA));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrDialog("提交失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "upload onError" + e.getMessage());
                        // Same rollback as a rejected response: placeholder restored and tag
                        // cleared. Here the message comes from ErrorUtil instead of the server
                        // body.
                        hideLoading();
                        // 上传失败，恢复默认图片
                        if (type.equals("cyzgz")) {
                            img.setImageResource(R.mipmap.bk_img_cyzgz);
                        }
                        img.setTag(null);
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "upload onComplete");
                        hideLoading();
                    }
                });
    }

    /**
     * Shows a modal message with an empty title and a single 确定 button that only dismisses it.
     */
    private void showErrDialog(String message) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("")
                .setMessage(message)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }

    /**
     * Always opens the centred, cancellable, non-draggable source sheet. No permission check is
     * done here.
     */
    private void selectImg(String imgType, ImageView targetView) {
        showSimpleBottomSheetList(true, true, false, imgType, targetView);
    }

    /**
     * Item order matters: position 0 is the first added item, 拍照, and position 1 is 相册, so
     * reordering the addItem calls swaps the actions.
     */
    private void showSimpleBottomSheetList(
            boolean gravityCenter, boolean addCancelBtn, boolean allowDrag, String type, ImageView img) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(gravityCenter)
                .setAddCancelBtn(addCancelBtn)
                .setAllowDrag(allowDrag)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    if (position == 0) {
                        // The type and view are saved before the camera starts, because the photo
                        // comes back through onActivityResult, which reads mType and mImg.
                        mType = type;
                        mImg = img;
                        RxPermissions rxPermissions = new RxPermissions(this);
                        rxPermissions.request(
                                        android.Manifest.permission.CAMERA)
                                .subscribe(granted -> {
                                            if (granted) {
                                                // Camera permission alone is requested for this
                                                // path. The capture itself and the file it writes to
                                                // are handled by CommonUtils.takePhoto and
                                                // CommonUtils.photoFile.
                                                CommonUtils.takePhoto(AuthQualActivity.this);
                                            } else {
                                                ToastUtils.toast("请允许相机权限");
                                            }
                                        }
                                );
                    } else if (position == 1) {
                        PictureSelector.create(AuthQualActivity.this)
                                .openSystemGallery(SelectMimeType.ofImage())
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // A cancelled or empty selection leaves the view and its
                                        // tag unchanged. Otherwise the first item is shown, its
                                        // real path becomes the tag, and the upload starts at
                                        // once.
                                        if (result.size() > 0) {
                                            Drawable drawable = Drawable.createFromPath(result.get(0).getRealPath());
                                            img.setImageDrawable(drawable);
                                            img.setTag(result.get(0).getRealPath());
                                            uploadData(type, img);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                });
        builder.addItem("拍照");
        builder.addItem("相册");
        builder.build().show();
    }

    /**
     * Decodes at reduced size and re-encodes as JPEG into the app cache directory, reusing the
     * same output file for the same name. A failed write or encode is rethrown unchecked so
     * callers on the Rx chain receive it as an error.
     */
    public File compressImage(File inputFile, String outputFileName) {
        // 1. 读取原图
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension, so a 4000x3000 photo decodes as 2000x1500, a
        // quarter of the pixels.
        options.inSampleSize = 2; // 调整压缩比例，根据需求适当调整值
        Bitmap bitmap = BitmapFactory.decodeFile(inputFile.getAbsolutePath(), options);

        // 2. 创建压缩后的文件
        File outputFile = new File(getCacheDir(), outputFileName + ".jpg");
        // Quality 50 trades file size for detail. The stream is closed by try-with-resources
        // whether compress succeeds or throws.
        try (OutputStream fileOutputStream = new FileOutputStream(outputFile)) {
            // 3. 压缩图片并保存到文件
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream)) { // 调整压缩质量，根据需求适当调整值
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // 返回压缩后的文件
        return outputFile;
    }

    // 使用拍照选择 Activity 回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled, and only a RESULT_OK result. A cancelled capture leaves
        // the view and tag unchanged.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                try {
                    String photoPath = CommonUtils.photoFile.getPath();
                    int degree = CommonUtils.readPictureDegree(photoPath);

                    Drawable drawable = Drawable.createFromPath(photoPath);
                    if (drawable != null) {

                        // The file is drawn into an ARGB_8888 bitmap at its intrinsic size, then
                        // rotated by the angle read from the photo, so a picture taken in portrait
                        // shows upright.
                        Bitmap bitmap = Bitmap.createBitmap(
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                        mImg.setImageBitmap(CommonUtils.rotaingImageView(degree, bitmap));
                        // The tag holds the original photo path, not the rotated bitmap, so
                        // uploadData compresses the file as it is on disk.
                        mImg.setTag(photoPath);
                        // 将照片上传至服务器
                        uploadData(mType, mImg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toast("照片处理失败，请重新选择");
                }
            }
        }
    }


    /**************************************************************
     * 提交数据
     * 包含自动认证逻辑
     *************************************************************/
    private void driverUpdate() {
        // 从 SharedPreferences 中获取用户信息
        LoginResult loginResult = SPUtils.getObject(
                SPUtils.getDefaultSharedPreferences(),
                "User",
                LoginResult.class);
        // Checks run in order: user, photo tag, number, date. Only the first failing one shows a
        // toast.
        if (loginResult == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }

        // The tag is either the local path of an uploaded photo or the timestamp set by showImage,
        // so an image already on the server satisfies this check without a new upload.
        if (mImgCyzgz.getTag() == null || mImgCyzgz.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传从业资格证");
            return;
        }

        String licenseNo = normalItem1.getDetailText().toString();
        // The prompt strings placed by initGroupListView mean "no value". Comparing against them
        // is how an untouched row is detected, so they must match the text set there exactly.
        if (licenseNo.isEmpty() || licenseNo.equals("请输入从业资格证号")) {
            ToastUtils.toast("请输入从业资格证号");
            return;
        }

        String validDate = normalItem2.getDetailText().toString();
        if (validDate.isEmpty() || validDate.equals("请选择有效结束日期")) {
            ToastUtils.toast("请选择有效结束日期");
            return;
        }

        // Sends user id, the fixed type "cyzgz", and the visible number and date text. The photo
        // itself is not part of this request.
        RetrofitManager.getInstance().getDriverService()
                .DriverUpdateQual(
                        Long.toString(loginResult.getId()),
                        "cyzgz",
                        normalItem1.getDetailText().toString(),
                        normalItem2.getDetailText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse result) {
                        try {
                            L.d(TAG, "driverUpdate onNext" + result);

                            // 处理提交结果
                            if (result == null) {
                                ToastUtils.toast("提交数据失败");
                                return;
                            }

                            if (!result.isActive()) {
                                String errMsg = "提交数据失败";
                                if (result.getMessage() != null) {
                                    errMsg = result.getMessage();
                                }
                                showErrDialog(errMsg);
                            } else {
                                ToastUtils.toast("从业资格证认证成功");

                                // 根据isBack决定后续跳转
                                if (isBack) {
                                    // With isBack, the next screen depends on which certificates
                                    // the stored user still lacks. Otherwise the flow always
                                    // continues to the truck certificate screen and this one
                                    // closes.
                                    startAuthActivity();
                                } else {
                                    startActivity(new Intent(AuthQualActivity.this, AuthTruckActivity.class));
                                    finish();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("提交失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "driverUpdate onError" + e.getMessage());
                        hideLoading();
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "driverUpdate onComplete");
                        hideLoading();
                    }
                });
    }

    /**
     * Asks the server to run automatic review for the user id. On success it closes this screen
     * and posts UPDA_HINT so listening pages refresh. On failure it shows the server message.
     */
    private void driverUpdateAuto() {
        // 从 SharedPreferences 中获取用户信息
        LoginResult loginResult = SPUtils.getObject(
                SPUtils.getDefaultSharedPreferences(),
                "User",
                LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }

        RetrofitManager.getInstance().getDriverService().driverUpdateAuto(Long.toString(loginResult.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse result) {
                        try {
                            L.d(TAG, "driverUpdate onNext" + result);

                            // 处理审核结果
                            if (result == null) {
                                ToastUtils.toast("审核数据失败");
                                return;
                            }

                            // finish is called before posting the event, but the post still runs
                            // in the same callback, so listeners are notified either way.
                            if (result.isActive()) {
                                finish();

                                // 通知页面进行数据刷新
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDA_HINT));
                            } else if (!result.isActive()) {
                                String errMsg = "审核数据失败";
                                if (result.getMessage() != null) {
                                    errMsg = result.getMessage();
                                }
                                showErrDialog(errMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("提交失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "driverUpdate onError" + e.getMessage());
                        hideLoading();
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "driverUpdate onComplete");
                        hideLoading();
                    }
                });
    }

    /**
     * Picks the first missing step in the order truck licence, trailer licence, transport licence.
     * When nothing is missing it triggers automatic review instead of navigating.
     */
    private void startAuthActivity() {
        boolean hasDriverLicence = false;
        // 从 SharedPreferences 中获取用户信息
        LoginEntity loginEntity = SPUtil.getUser();
        Intent intent = null;
        if (loginEntity != null) {
            String licenseXS = loginEntity.getLicenseXS();
            String licenseXSFY = loginEntity.getLicenseXSFY();
            String licenseXSGC = loginEntity.getLicenseXSGC();
            String licenseXSGCFY = loginEntity.getLicenseXSGCFY();
            String licenseDLYS = loginEntity.getLicenseDLYS();

            String truckType = loginEntity.getTruckType();

            // Both sides of a document must be present. For example, a user with licenseXS set but
            // licenseXSFY empty goes to AuthTruckActivity even if the other licences exist.
            if (TextUtils.isEmpty(licenseXS) || TextUtils.isEmpty(licenseXSFY)) {
                // 跳转 AuthTruckActivity
                intent = new Intent(this, AuthTruckActivity.class);
            } else if (!TextUtils.equals(truckType, "重型自卸货车")
                    && (TextUtils.isEmpty(licenseXSGC) || TextUtils.isEmpty(licenseXSGCFY))) {
                // 跳转 AuthTrailerActivity
                intent = new Intent(this, AuthTrailerActivity.class);
            } else if (TextUtils.isEmpty(licenseDLYS)) {
                // 跳转 AuthTranActivity
                intent = new Intent(this, AuthTranActivity.class);
            } else {
                // Reached only when truck, trailer (where required) and transport licences are all
                // set.
                hasDriverLicence = true;
            }
        }

        // When no stored user exists, intent stays null and hasDriverLicence stays false, so
        // nothing happens after the success toast and the screen stays open.
        if (hasDriverLicence) {
            driverUpdateAuto();
        } else if (intent != null) {
            // 传递 isBack = true
            intent.putExtra("isBack", true);
            // The next screen gets isBack true so it continues this same routing chain, and this
            // screen closes so Back does not return here.
            startActivity(intent);
            finish();
        }
    }

    /**
     * Loads an already uploaded certificate image from the server into mImgCyzgz. This record is
     * read from the "User" preference as LoginEntity, while the request methods read the same key
     * as LoginResult.
     */
    private void showImage() {
        LoginEntity loginResult = SPUtils.getObject(
                SPUtils.getDefaultSharedPreferences(),
                "User",
                LoginEntity.class);
        if (loginResult == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }

        // 获取从业资格证图片地址
        String cyzgzImgUrl = loginResult.getLicenseCYZGZ();
        if (cyzgzImgUrl == null || cyzgzImgUrl.isEmpty())
            return;

        // 显示图片
        mImgCyzgz.setTag(System.currentTimeMillis());
        // The current time, stored as the tag, is used as Glide's signature, so every open builds
        // a new cache key and fetches the image again instead of showing an older cached copy.
        // DATA caches only the raw downloaded bytes, and the launcher icon shows while loading.
        Glide
                .with(this)
                .load(getImgUrl(cyzgzImgUrl))
                .centerInside()
                .signature(new ObjectKey((Long) mImgCyzgz.getTag()))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.mipmap.ic_launcher)
                .into(mImgCyzgz);
    }

    /**
     * Joins API.IMG_HOST and the relative path with exactly one slash from the path side. A null
     * path gives null, which Glide receives as the load model.
     */
    private String getImgUrl(String imgPath) {
        if (imgPath == null) {
            return null;
        }

        String rootUrl = API.IMG_HOST;
        // For example, both "img/a.jpg" and "/img/a.jpg" become IMG_HOST + "/img/a.jpg". A host
        // that already ends in a slash would still get a double slash.
        if (imgPath.startsWith("/")) {
            return rootUrl + imgPath;
        } else {
            return rootUrl + "/" + imgPath;
        }
    }
}
