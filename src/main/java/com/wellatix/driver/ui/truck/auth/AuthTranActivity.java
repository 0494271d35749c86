/*
 * Runs the vehicle-certification screen, where the driver supplies a road transport certificate
 * photo and two certificate numbers. onCreate reads the cached "User" object, wires the views,
 * builds the two input rows and loads any stored certificate image. Choosing the image card opens
 * a camera/gallery sheet; the chosen picture is shown, compressed and uploaded at once by
 * uploadData, and the ImageView tag records the file path. The commit button runs driverUpdate,
 * which checks the tag and both numbers, submits them and on success calls requestUserInfo to pick
 * the next screen. Every subscription goes into mDisposables, which onDestroy clears.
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
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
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
import com.wellatix.driver.http.entity.TranBean;
import com.wellatix.driver.ui.agreement.AgreementDetailActivity;
import com.wellatix.driver.ui.bankaccount.BankAccountActivity;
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

/**
 * The image view's tag doubles as state: a file path after a local pick, a Long timestamp after
 * showImage, and null after a failed upload. driverUpdate treats a null or empty tag as "no image
 * yet".
 */
public class AuthTranActivity extends BaseDialogActivity {
    private final String TAG = AuthTranActivity.class.getName();
    private QMUITopBarLayout mTopBar;
    private TextView mText1;


    private QMUIGroupListView mGroupListView;

    private QMUICommonListItemView normalItem1;
    private QMUICommonListItemView normalItem2;

    private QMUILinearLayout mCardDlysz;
    private ImageView mImgDlysz;

    private QMUIRoundButton mbBtnCommit;
    /**
     * Loaded from preferences in onCreate and replaced by the server copy in requestUserInfo.
     */
    private LoginEntity mLoginResult;
    /**
     * Read from the "isBack" intent extra. When true, requestUserInfo posts an UPDA_HINT event
     * once its routing is done.
     */
    private boolean isBack;

    /**
     * 拍照上传时的图片类型，如 dlysz
     */
    private String mType;
    /**
     * Paired with mType: both are set just before the camera opens, because the photo comes back
     * in onActivityResult, which has no access to the click's arguments.
     */
    private ImageView mImg;
    /**
     * Holds the network subscriptions so that onDestroy can drop them. This stops callbacks from
     * touching views after the activity is gone.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_tran);
        mTopBar = findViewById(R.id.topbar);
        mText1 = findViewById(R.id.text_1);
        mGroupListView = findViewById(R.id.groupListView);
        mCardDlysz = findViewById(R.id.card_dlysz);
        mImgDlysz = findViewById(R.id.img_dlysz);
        mbBtnCommit = findViewById(R.id.btn_commit);
        // Only logged here. showImage, driverUpdate and the upload methods read the preference
        // again when they run, so they see the latest saved user.
        mLoginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        Log.d(TAG, "onCreate: " + mLoginResult);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("isBack")) {
                isBack = intent.getBooleanExtra("isBack", false);
            }
        }
        // The view lookups above must come first, since each init method dereferences the fields
        // they fill.
        initTopBar();
        initCard();
        initText_1();
        initGroupListView();
        // Runs last, so a stored certificate image can set the image tag before the user touches
        // anything.
        showImage();
    }

    @Override
    protected void onDestroy() {
        // clear() disposes every subscription and leaves the container usable. A request still in
        // flight then reaches no callback.
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * Wires the commit button to driverUpdate and the certificate card to the picture-source sheet
     * for type "dlysz".
     */
    private void initCard() {
        mbBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driverUpdate();
            }
        });
        mCardDlysz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card's own ImageView goes along with the type, so the picked photo is drawn
                // into the card and stored in that view's tag.
                selectImg("dlysz", mImgDlysz);
            }
        });
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("车辆认证");
        
    }

    /**
     * Builds the instruction line piece by piece, so only the asterisk and the document name are
     * coloured orange. SPAN_INCLUSIVE_EXCLUSIVE over the whole length makes each span cover
     * exactly its own string.
     */
    private void initText_1() {
        SpannableString ss = new SpannableString("*");
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mText1.append(ss);
        mText1.append("请上传");
        SpannableString ss2 = new SpannableString("主车道路运输证");
        ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, ss2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mText1.append(ss2);
        mText1.append("照片");
    }


    /**
     * Creates the two required-number rows and one shared click listener. The listener tells the
     * rows apart by title text, so a title must stay exactly "*" plus its label.
     */
    private void initGroupListView() {
        SpannableString ss = new SpannableString("*");
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The empty title is filled below from the item's own TextView, so the red-starred
        // spannable can be prepended.
        normalItem1 = mGroupListView.createItemView("");
        normalItem1.setOrientation(1);
        // The detail text starts as a prompt, and later code must tell it apart from a real
        // number. The click listener and driverUpdate both compare against this exact string.
        normalItem1.setDetailText("请输入道路运输证号");
        normalItem1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        TextView custtitle1 = normalItem1.getTextView();
        // The same SpannableString instance is appended to both titles. append copies its
        // characters and spans into each TextView.
        custtitle1.append(ss);
        custtitle1.append("道路运输证号");
        // setText with the TextView's own content saves the combined starred title back through
        // the item. The click listener later reads it as "*道路运输证号".
        normalItem1.setText(custtitle1.getText());

        normalItem2 = mGroupListView.createItemView("");
        normalItem2.setOrientation(1);
        normalItem2.setDetailText("请输入经营许可证号");
        normalItem2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        TextView custtitle2 = normalItem2.getTextView();
        custtitle2.append(ss);
        custtitle2.append("经营许可证号");
        normalItem2.setText(custtitle2.getText());

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    final QMUICommonListItemView item = (QMUICommonListItemView) v;
                    // toString drops the spans, so the title compares as plain text, e.g. "*" +
                    // "道路运输证号" gives "*道路运输证号".
                    String text = item.getText().toString();
                    CharSequence detailText = item.getDetailText();
                    String detail = detailText.toString();
                    // The prompt is swapped for an empty string, so the edit dialog opens blank
                    // rather than pre-filled with the instruction.
                    if (detail.equals("请输入道路运输证号") || detail.equals("请输入经营许可证号")) {
                        detail = "";
                    }
                    if (text.equals("*道路运输证号")) {
                        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(AuthTranActivity.this);
                        builder.setTitle("请输入道路运输证号")
                                .setDefaultText(detail)
                                .setPlaceholder("请输入道路运输证号")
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
                                        CharSequence text = builder.getEditText().getText();
                                        // An empty entry shows a toast and leaves the dialog open.
                                        // Only a non-empty value replaces the detail text and
                                        // closes it.
                                        if (text != null && text.length() > 0) {
                                            item.setDetailText(text);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(AuthTranActivity.this, "请输入道路运输证号", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    } else if (text.equals("*经营许可证号")) {
                        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(AuthTranActivity.this);
                        builder.setTitle("请输入经营许可证号")
                                .setDefaultText(detail)
                                .setPlaceholder("请输入经营许可证号")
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
                                        CharSequence text = builder.getEditText().getText();
                                        if (text != null && text.length() > 0) {
                                            item.setDetailText(text);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(AuthTranActivity.this, "请输入经营许可证号", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    }
                }

            }
        };
        // 20 dp converted to pixels for this screen's density, e.g. 60 px on a 3.0 density
        // display.
        int leftIconSize = QMUIDisplayHelper.dp2px(this, 20);

        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this)
                .setLeftIconSize(leftIconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(normalItem1, onClickListener)
                .addItemView(normalItem2, onClickListener)
                .setOnlyShowStartEndSeparator(false);

        // Until the section is added, the rows exist but are not attached to the list view.
        section.addTo(mGroupListView);
    }

    /**
     * Fills the first row from a JSON string parsed as TranBean. A parse failure, or a null result
     * object, throws inside the try and is only printed, so the row keeps its current text.
     */
    private void setGroupListItem(String type) {
        try {
            Gson gson = new Gson();
            TranBean tranBean = gson.fromJson(type, TranBean.class);
            if (!TextUtils.isEmpty(tranBean.getResult().getBusiness_certificate())) {
                normalItem1.setDetailText(tranBean.getResult().getBusiness_certificate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills both rows from a user entity. A null entity changes nothing, and a null field leaves
     * its row as it was.
     */
    private void setGroupListItem(LoginEntity loginResult) {
        if (loginResult == null) return;
        String licenseDLYSNo = loginResult.getLicenseDLYSNo();
        String ownerBusinessCertificate = loginResult.getOwnerBusinessCertificate();
        if (licenseDLYSNo != null) {
            // A transport number of six or fewer characters is shown after the first six
            // characters of the business certificate, e.g. "123456" with "ABCDEF7890" gives
            // "ABCDEF123456". driverUpdate applies the same rule before submitting.
            if (licenseDLYSNo.length() <= 6 && ownerBusinessCertificate != null && ownerBusinessCertificate.length() >= 6) {
                normalItem1.setDetailText(ownerBusinessCertificate.substring(0, 6) + licenseDLYSNo);
            } else {
                normalItem1.setDetailText(licenseDLYSNo);
            }
        }
        if (ownerBusinessCertificate != null) {
            normalItem2.setDetailText(ownerBusinessCertificate);
        }
    }


    /**
     * Asks for camera and both storage permissions together. The grant result is a single boolean
     * for the whole set, so the sheet opens only when all three are granted.
     */
    private void uplaodOneImage(String type, ImageView img) {
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        selectImg(type, img);
                    } else {
                        ToastUtils.toast("请允许相机和读写存储卡权限");
                    }
                });
    }

    /**
     * Uploads the image whose path is in img's tag, tagged with type. On success it syncs the rows
     * and the cached user; on failure it resets the view and clears the tag.
     */
    private void uploadData(final String type, final ImageView img) {
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return;
        }
        // The path goes in through just, and the work happens in flatMap. With subscribeOn(io)
        // both file compression and building the request run off the main thread.
        Observable.just(img.getTag().toString()).flatMap(filePath -> {
            File file = new File(img.getTag().toString());
            // Compressing to the cache directory under the source file's name means a repeat
            // upload of the same file overwrites the earlier copy instead of adding one.
            File comFile = compressImage(file, file.getName());

            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            RequestBody req = RequestBody.create(MediaType.parse("multipart/form-data"), comFile);

            // The form has three parts: UserId from the cached LoginResult, Type as passed in
            // (e.g. "dlysz") and the compressed file under the field name "File".
            builder.addFormDataPart("UserId", Long.toString(loginResult.getId()));
            builder.addFormDataPart("Type", type);
            builder.addFormDataPart("File", comFile.getName(), req);

            List<MultipartBody.Part> part = builder.build().parts();
            return RetrofitManager.getInstance().getDriverService().uploadImage2(part);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        // Called on the subscribing thread before any work starts, so the loading
                        // indicator shows while compression and upload run.
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> body) {
                        try {
                            L.d(TAG, "upload onNext" + body);
                            if (body == null) {
                                showErrDialog("提交数据失败");
                            } else {
                                if (body.isActive()) {
                                    LoginEntity entity = body.getObj();
                                    if (entity != null) {
                                        // The server's copy of the user replaces both rows'
                                        // numbers, saves the entity back to preferences, and posts
                                        // UPDATEUSERDATA so other screens can refresh.
                                        setGroupListItem(entity);
                                        //更新用户信息
                                        SPUtil.saveUser(entity);
                                        EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATEUSERDATA));
                                    }
                                } else {
                                    // When the server rejects the upload, the view goes back to
                                    // the placeholder for its type and the tag is cleared, so
                                    // driverUpdate asks for the image again.
                                    showErrDialog(body.getMessage() == null ? "提交数据失败" : body.getMessage());
                                    if (type.equals("dlysz")) {
                                        img.setImageResource(R.mipmap.bk_img_dlysz);
                                    } else if (type.equals("dlyszgc")) {
                                        img.setImageResource(R.mipmap.bk_img_gcdlysz);
                                    } else if (type.equals("dlyszfy")) {
                                        img.setImageResource(R.mipmap.bk_img_dlyszns);
                                    }
                                    img.setTag(null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrDialog("提交数据失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "upload onError" + e.getMessage());
                        // hideLoading is needed here because onComplete does not follow onError.
                        hideLoading();
                        // Same reset as a server rejection, plus a "truckhead" placeholder. Any
                        // other type keeps its picture, but the tag is still cleared.
                        if (type.equals("dlysz")) {
                            img.setImageResource(R.mipmap.bk_img_dlysz);
                        } else if (type.equals("dlyszgc")) {
                            img.setImageResource(R.mipmap.bk_img_gcdlysz);
                        } else if (type.equals("dlyszfy")) {
                            img.setImageResource(R.mipmap.bk_img_dlyszns);
                        } else if (type.equals("truckhead")) {
                            img.setImageResource(R.mipmap.bk_img_ct);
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
     * Shows a message dialog with an empty title and a single confirm button that only dismisses
     * it.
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
                }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Opens the sheet centred, with a cancel button and dragging off.
     */
    private void selectImg(final String type, final ImageView img) {
        showSimpleBottomSheetList(true, true, false, type, img);
    }

    /**
     * Handles request code 0 only, which reads the captured photo from CommonUtils.photoFile. It
     * relies on mType and mImg having been set before the camera was opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    try {
                        //得到图片的全路径
                        String path = CommonUtils.photoFile.getPath();
                        int degree = CommonUtils.readPictureDegree(path);
                        // createFromPath gives null for a file it cannot decode. Nothing is shown
                        // or uploaded then, and no toast appears.
                        Drawable drawable = Drawable.createFromPath(path);
                        if (drawable != null) {
                            // The drawable is drawn into a bitmap of its intrinsic size so it can
                            // be rotated by the degree CommonUtils.readPictureDegree returns for
                            // the file.
                            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            drawable.draw(canvas);
                            bitmap = CommonUtils.rotaingImageView(degree, bitmap);
                            mImg.setImageBitmap(bitmap);
                            String s = path;
                            // The tag keeps the original file path, so the upload reads the file
                            // from disk, not the rotated bitmap shown here.
                            mImg.setTag(s);
                            uploadData(mType, mImg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.toast("照片处理失败，请重新选择");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a two-item sheet and routes the tapped position to the camera or to the system
     * gallery.
     */
    private void showSimpleBottomSheetList(boolean gravityCenter, boolean addCancelBtn, boolean allowDrag, final String type, final ImageView img) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(AuthTranActivity.this);
        builder.setGravityCenter(gravityCenter)
                .setAddCancelBtn(addCancelBtn)
                .setAllowDrag(allowDrag)
                .setOnSheetItemClickListener((QMUIBottomSheet dialog, View itemView, int position, String tag) -> {
                    dialog.dismiss();
                    // Positions follow the addItem order below: 0 is the first item (camera) and 1
                    // the second (gallery).
                    if (position == 0) {

                        //动态申请相机权限
                        mType = type;
                        mImg = img;

                        // Only the camera permission is asked for here. A denial shows a toast and
                        // leaves mType and mImg set for the next try.
                        new RxPermissions(AuthTranActivity.this).request(Manifest.permission.CAMERA).

                                subscribe(granted -> {
                                    if (granted) {
                                        CommonUtils.takePhoto(AuthTranActivity.this);
                                    } else {
                                        ToastUtils.toast("请允许相机权限");
                                    }
                                });
                    } else if (position == 1) {
                        // The gallery path keeps type and img in the callback's closure, so it
                        // does not touch mType or mImg.
                        PictureSelector.create(AuthTranActivity.this)
                                .openSystemGallery(SelectMimeType.ofImage())
                                .setSelectionMode(1)
                                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {

                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // Only the first result is used, which fits the
                                        // single-selection mode set above. An empty list does
                                        // nothing.
                                        if (result.size() > 0) {
                                            Drawable drawable = Drawable.createFromPath(result.get(0).getRealPath());
                                            img.setImageDrawable(drawable);
                                            // The real path goes into the tag, so uploadData and
                                            // driverUpdate's check both see this image.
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
     * Checks, in order: a cached user, an image in the card's tag, both numbers filled in and
     * different from each other. It then submits with the fixed type "dlysz". The first failing
     * check shows a toast and stops.
     */
    private void driverUpdate() {
        LoginEntity loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (loginResult == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        // A Long tag from showImage also passes. A stored server image therefore counts as
        // uploaded without a new pick.
        if (mImgDlysz.getTag() == null || mImgDlysz.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传主车道路运输证");
            return;
        }
        String txt1 = normalItem1.getDetailText().toString();
        // The detail text is still the prompt if the user never confirmed a value. That case is
        // treated like an empty entry.
        if (txt1.isEmpty() || txt1.equals("请输入道路运输证号")) {
            ToastUtils.toast("请输入道路运输证号");
            return;
        }
        String txt2 = normalItem2.getDetailText().toString();
        if (txt2.isEmpty() || txt2.equals("请输入经营许可证号")) {
            ToastUtils.toast("请输入经营许可证号");
            return;
        }

        if (txt1.equals(txt2)) {
            ToastUtils.toast("道路运输证不可与经营许可证号相同");
            return;
        }
        // Uses the same prefix rule as setGroupListItem, e.g. txt1 "1234" and txt2 "110101123456"
        // give "1101011234". The row is updated too, so the user sees the value actually sent.
        if (txt1.length() <= 6 && txt2.length() >= 6) {
            normalItem1.setDetailText(txt2.substring(0, 6) + txt1);
            txt1 = normalItem1.getDetailText().toString();

        }

        RetrofitManager.getInstance().getDriverService().driverUpdateTran(Long.toString(loginResult.getId()), "dlysz", txt1, txt2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse body) {
                        try {
                            L.d(TAG, "driverUpdate onNext" + body);
                            if (body == null) {
                                ToastUtils.toast("提交数据失败");
                            } else {
                                // Success only shows a toast. Where the screen goes next is
                                // decided by requestUserInfo from fresh server data.
                                if (body.isActive()) {
                                    ToastUtils.toast("道路运输证认证成功");
                                    requestUserInfo();
                                } else {
                                    ToastUtils.toast(body.getMessage() == null ? "提交数据失败" : body.getMessage());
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
                        // hideLoading is called on both error and completion, because only one of
                        // them ends a stream.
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
     * Loads the stored certificate image into the card if the cached user has one. A missing user
     * shows a toast; an empty path leaves the card as it is.
     */
    private void showImage() {
        LoginEntity loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (loginResult == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        String license = loginResult.getLicenseDLYS();
        if (license != null && !license.isEmpty()) {
            // A fresh timestamp in the tag serves two purposes: it marks the card as filled for
            // driverUpdate, and as the Glide signature it changes the cache key on each load, so a
            // replaced server image is fetched again.
            mImgDlysz.setTag(System.currentTimeMillis());
            Glide.with(this)
                    .load(getImgUrl(license))
                    .centerInside()
                    .signature(new ObjectKey(((Long) mImgDlysz.getTag())))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgDlysz);
        }


    }

    /**
     * Joins API.IMG_HOST and a relative path with exactly one slash between them when the path has
     * none of its own, e.g. "a/b.jpg" becomes host + "/a/b.jpg". Null input returns null.
     */
    private String getImgUrl(String path) {
        if (path == null) {
            return null;
        }
        String res = API.IMG_HOST;
        if (path.startsWith("/")) {
            res += path;
        } else {
            res = res + "/" + path;
        }
        return res;
    }

    /**
     * Decodes at half width and half height and writes the result as a JPEG at quality 50 to
     * getCacheDir()/type + ".jpg". For example, 4000x3000 becomes 2000x1500, a quarter of the
     * pixels.
     */
    public File compressImage(File imageFile, String type) {
        // 获取图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2; // 采样率
        // decodeFile returns null when the file cannot be decoded. The compress call below then
        // throws, and that error reaches uploadData's onError.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // 创建压缩后的文件
        File compressedImageFile = new File(getCacheDir(), type + ".jpg");
        try (OutputStream compressedImageOutputStream = new FileOutputStream(compressedImageFile)) {
            // 压缩图片
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, compressedImageOutputStream)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return compressedImageFile;
    }

    /**
     * Fetches the user again after a successful submit and picks the next screen from the result.
     * An invalid response or an error opens BankAccountActivity and closes this screen.
     */
    private void requestUserInfo() {
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        RetrofitManager.getInstance().getDriverService().getUserInfoById(loginResult.getId(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        L.d(TAG, "request onSubscribe");
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> body) {
                        L.d(TAG, "request onNext");
                        try {
                            // A null body or an inactive response takes the same route as a
                            // network error.
                            if (body == null || !body.isActive()) {
                                startActivity(new Intent(AuthTranActivity.this, BankAccountActivity.class));
                                finish();
                            } else {
                                mLoginResult = body.getObj();
                                String anchoredImgs = mLoginResult.getAnchoredImgs();
                                try {
                                    // A count that is not a whole number takes the same route as
                                    // an invalid response, and the finally block still runs.
                                    int barCnt = Integer.parseInt(mLoginResult.getCebCnt());
                                    // A count below 1 sends the user to the bank account screen.
                                    // Otherwise anchoredImgs decides between prompting for the
                                    // agreement upload and simply closing.
                                    if (barCnt < 1) {
                                        startActivity(new Intent(AuthTranActivity.this, BankAccountActivity.class));
                                        finish();
                                    } else if (anchoredImgs == null || anchoredImgs.isEmpty()) {
                                        // Cancel closes this screen. Confirm opens
                                        // AgreementDetailActivity and leaves this screen open
                                        // underneath.
                                        new QMUIDialog.MessageDialogBuilder(AuthTranActivity.this)
                                                .setTitle("挂靠协议")
                                                .setMessage("是否继续上传挂靠协议")
                                                .setSkinManager(QMUISkinManager.defaultInstance(AuthTranActivity.this))
                                                .addAction("取消", new QMUIDialogAction.ActionListener() {
                                                    @Override
                                                    public void onClick(QMUIDialog dialog, int index) {
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                })
                                                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                                    @Override
                                                    public void onClick(QMUIDialog dialog, int index) {
                                                        Intent intent = new Intent(AuthTranActivity.this, AgreementDetailActivity.class);
                                                        // FLAG_ACTIVITY_NEW_TASK is set although the start
                                                        // comes from an activity context.
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create(R.style.QMUI_Dialog).show();
                                    } else {
                                        finish();
                                    }
                                } catch (NumberFormatException e) {
                                    // 处理字符串不能转换为整型的异常
                                    startActivity(new Intent(AuthTranActivity.this, BankAccountActivity.class));
                                    finish();
                                } finally {
                                    // Runs after any of the three branches or the parse failure.
                                    // An exception before this inner try, such as a null entity,
                                    // skips it and falls through to the outer catch.
                                    if (isBack) {
                                        EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDA_HINT));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            startActivity(new Intent(AuthTranActivity.this, BankAccountActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        hideLoading();
                        startActivity(new Intent(AuthTranActivity.this, BankAccountActivity.class));
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                        hideLoading();
                    }
                });
    }
}
