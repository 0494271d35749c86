/*
 * Collects a driver's identity-card details: two card photos, each uploaded as soon as it is taken
 * or picked, and five form rows (name, ID number, validity start, validity end, political status)
 * that are submitted together afterwards. The ImageView tags and each row's detail text hold the
 * screen's state: a tag holds a local path or a load timestamp once a photo exists and is cleared
 * when an upload fails, and a row's detail text is its value unless it still equals its hint. A
 * photo comes either from a bottom sheet through a permission request, the certificate camera and
 * onActivityResult, or from the system gallery, and then reaches uploadData. driverUpdate
 * validates everything and posts the form; on success, when opened with isBack, startAuthActivity
 * routes to the first screen whose document is missing or calls driverUpdateAuto. Every network
 * subscription is registered in mDisposables, which onDestroy clears.
 */
package com.wellatix.driver.ui.my.auth;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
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
import com.wellatix.driver.certificateCamera.CameraActivity;
import com.wellatix.driver.http.API;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.ui.truck.auth.AuthTrailerActivity;
import com.wellatix.driver.ui.truck.auth.AuthTranActivity;
import com.wellatix.driver.ui.truck.auth.AuthTruckActivity;
import com.wellatix.driver.utils.BitmapUtil;
import com.wellatix.driver.utils.CommonUtils;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.wellatix.driver.utils.SPUtil;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.file.FileUtils;
import com.xuexiang.xutil.tip.ToastUtils;
import com.youth.banner.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 提交身份证件
 */
public class AuthInfoIDActivity extends BaseDialogActivity {
    private final String TAG = AuthInfoIDActivity.class.getName();

    //top title bar
    private QMUITopBarLayout mTopBar;
    // description
    private TextView mText1;
    private QMUIGroupListView mGroupListView;
    /**
     * Tap targets for the portrait side (type sfz) and the emblem side (type sfzfm) of the card;
     * each tap opens the photo source sheet for its own ImageView.
     */
    private QMUILinearLayout mCardSfzrx;
    private QMUILinearLayout mCardSfzgh;
    /**
     * The tag of each image is the upload state that driverUpdate checks: a local file path after
     * a capture or gallery pick, a Long timestamp after showImage loads a stored image, and null
     * after a rejected or failed upload.
     */
    private ImageView mImgSfzrx;
    private ImageView mImgSfzgh;
    private QMUIRoundButton mbBtnCommit;

    /**
     * Rows in display order: name, ID number, validity start, validity end (with a long-term
     * checkbox), political status. Each row's detail text is both its shown value and the value
     * submitted, and a detail text equal to the row's hint means no value yet.
     */
    private QMUICommonListItemView normalItem1, normalItem2, normalItem3, normalItem4, normalItem5;

    // 政治面貌
    final String[] politicsStatus = {"群众", "团员", "党员"};
    /**
     * Index into politicsStatus picked in the dialog and sent as a number by driverUpdate; -1
     * means nothing has been chosen yet, and driverUpdate refuses to submit on -1 whatever the row
     * shows.
     */
    private int mPolStatus = -1;
    // 是否返回，重新审核
    private boolean isBack;
    /**
     * Holds the subscriptions made by uploadData, driverUpdate and driverUpdateAuto, so that
     * onDestroy can dispose all of them at once.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_id);

        // The views must be bound before the init methods below run, since each of them
        // dereferences these fields.
        mTopBar = findViewById(R.id.topbar);
        mText1 = findViewById(R.id.text_1);
        mGroupListView = findViewById(R.id.groupListView);
        mCardSfzrx = findViewById(R.id.card_sfzrx);
        mCardSfzgh = findViewById(R.id.card_sfzgh);
        mImgSfzrx = findViewById(R.id.img_sfzrx);
        mImgSfzgh = findViewById(R.id.img_sfzgh);
        mbBtnCommit = findViewById(R.id.btn_commit);

        Intent intent = getIntent();
        // isBack stays false unless the caller passes the extra; it decides whether a successful
        // submission continues to the next missing document or simply opens AuthDriverActivity.
        if (intent != null && intent.hasExtra("isBack")) {
            isBack = intent.getBooleanExtra("isBack", false);
        }

        initTopBar();
        initCard();
        initText_1_2();
        initGroupListView();
        // Only the card photos are restored from the stored user here; the text rows keep their
        // hints until an upload response fills them through setGroupListItem.
        showImage();

        // 显示提示信息
        showErrDialog("请确保所上传证件真实有效清晰可辨、车辆北斗定位信号正常轨迹完整，否则将影响您的使用");
    }

    @Override
    protected void onDestroy() {
        // clear() disposes every pending upload or submit request, so their observers receive no
        // further callbacks once the screen is gone.
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * 点击事件相关
     */
    private void initCard() {
        // The type string passed with each card decides the Type form field of the upload, the
        // camera side number (1 or 2) and which placeholder is restored after a failed upload.
        mbBtnCommit.setOnClickListener(v -> driverUpdate());

        mCardSfzrx.setOnClickListener(v -> selectImg("sfz", mImgSfzrx));

        mCardSfzgh.setOnClickListener(v -> selectImg("sfzfm", mImgSfzgh));
    }

    /**
     * 设置标题栏
     */
    private void initTopBar() {
        // 设置背景
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        // 左边
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // 标题
        mTopBar.setTitle("身份证认证");
    }

    /**
     * 设置描述
     */
    private void initText_1_2() {
        // Builds the line from four parts: an orange asterisk, plain text, orange 身份证件, plain
        // text. Each span covers only its own SpannableString, so the appended plain parts stay
        // uncoloured.
        SpannableString spannableString = new SpannableString("*");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange));
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mText1.append(spannableString);
        mText1.append("请上传");

        spannableString = new SpannableString("身份证件");
        foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange));
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mText1.append(spannableString);
        mText1.append("照片");
    }

    /**
     * Builds the five required rows and one shared click listener, then adds all of them to the
     * list as a single section.
     */
    private void initGroupListView() {
        QMUICommonListItemView.OnClickListener onClickListener;

        // This one orange asterisk span is appended in front of every row title to mark the row as
        // required.
        SpannableString spannableString = new SpannableString("*");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange));
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // item  姓名

        normalItem1 = mGroupListView.createItemView("");
        normalItem1.setOrientation(QMUICommonListItemView.HORIZONTAL);
        normalItem1.setDetailText("请输入姓名");
        normalItem1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // The title view starts empty because of createItemView(""), so after the two appends its
        // plain text is exactly *姓名, which the click listener compares against.
        TextView text1 = normalItem1.getTextView();
        text1.append(spannableString);
        text1.append("姓名");
        normalItem1.setText(text1.getText());

        normalItem2 = mGroupListView.createItemView("");
        normalItem2.setOrientation(QMUICommonListItemView.HORIZONTAL);
        normalItem2.setDetailText("请输入身份证号");
        normalItem2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        TextView text2 = normalItem2.getTextView();
        text2.append(spannableString);
        text2.append("身份证号");
        normalItem2.setText(text2.getText());

        normalItem3 = mGroupListView.createItemView("");
        normalItem3.setOrientation(QMUICommonListItemView.HORIZONTAL);
        normalItem3.setDetailText("请选择有效开始日期");
        normalItem3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        TextView text3 = normalItem3.getTextView();
        text3.append(spannableString);
        text3.append("有效开始日期");
        normalItem3.setText(text3.getText());

        normalItem4 = mGroupListView.createItemView("");
        normalItem4.setOrientation(QMUICommonListItemView.HORIZONTAL);
        normalItem4.setDetailText("请选择有效结束日期");
        // Unlike the other rows this one uses a custom accessory, so the long-term checkbox sits
        // in the row's accessory container; setGroupListItem and showDatePickerDialog later fetch
        // it as child 0 of that container.
        normalItem4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        TextView text4 = normalItem4.getTextView();
        text4.append(spannableString);
        text4.append("有效结束日期");
        normalItem4.setText(text4.getText());

        CheckBox checkBox = new CheckBox(this);
        checkBox.setText("长期");
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking sets the long-term text. Unchecking puts the hint back when the detail
                // text is still the long-term text, and picking an end date unchecks the box.
                if (isChecked) {
                    normalItem4.setDetailText("长期");
                } else if (TextUtils.equals("长期", normalItem4.getDetailText())) {
                    normalItem4.setDetailText("请选择有效结束日期");
                }
            }
        });
        normalItem4.addAccessoryCustomView(checkBox);

        normalItem5 = mGroupListView.createItemView("");
        normalItem5.setOrientation(QMUICommonListItemView.HORIZONTAL);
        normalItem5.setDetailText("请选择政治面貌");
        normalItem5.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        TextView text5 = normalItem5.getTextView();
        text5.append(spannableString);
        text5.append("政治面貌");
        normalItem5.setText(text5.getText());

        int leftIconViewSize = QMUIDisplayHelper.dp2px(this, 20);

        // One listener serves all five rows and tells them apart only by the title's plain text,
        // so a title changed in the row setup must also be changed in the comparisons here.
        onClickListener = new QMUICommonListItemView.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    final QMUICommonListItemView item = (QMUICommonListItemView) v;
                    // toString() drops the spans, so the title compares as plain text such as *姓名.
                    String text = item.getText().toString();
                    String subText = item.getDetailText().toString();
                    Log.d(TAG, "onClick: " + subText);

                    // Hints become an empty default so the edit dialogs never prefill a hint as if
                    // it were input, while a real value, such as a name already entered, is
                    // prefilled for editing. Only the name and ID dialogs use this value.
                    String defaultText;
                    if (subText.equals("请输入姓名") || subText.equals("请输入身份证号")
                            || subText.equals("请选择有效结束日期") || subText.equals("请选择有效开始日期")) {
                        defaultText = "";
                    } else {
                        defaultText = subText.toString();
                    }

                    if (text.equals("*姓名")) {
                        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(AuthInfoIDActivity.this);
                        builder.setTitle("请输入姓名")
                                .setDefaultText(defaultText)
                                .setPlaceholder("请输入姓名")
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
                                        // An empty entry shows a toast and keeps the dialog open,
                                        // so this row can only hold non-empty text or its hint.
                                        if (text != null && text.length() > 0) {
                                            item.setDetailText(text);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(AuthInfoIDActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    } else if (text.equals("*身份证号")) {
                        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(AuthInfoIDActivity.this);
                        builder.setTitle("请输入身份证号")
                                .setDefaultText(defaultText)
                                .setPlaceholder("请输入身份证号")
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
                                        // Same rule as the name dialog: empty input keeps the
                                        // dialog open and the row unchanged.
                                        if (text != null && text.length() > 0) {
                                            item.setDetailText(text);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(AuthInfoIDActivity.this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    } else if (text.equals("*有效开始日期")) {
                        // 0 selects the start row and 1 the end row in showDatePickerDialog.
                        showDatePickerDialog(0);
                    } else if (text.equals("*有效结束日期")) {
                        showDatePickerDialog(1);
                    } else if (text.equals("*政治面貌")) {
                        // The row shows the first status as soon as the dialog opens, while
                        // mPolStatus only changes when an entry is tapped; closing the dialog
                        // without tapping therefore leaves mPolStatus at -1, and driverUpdate
                        // still asks for a status.
                        item.setDetailText(politicsStatus[0]);
                        QMUIDialog.CheckableDialogBuilder builder1 = new QMUIDialog.CheckableDialogBuilder(AuthInfoIDActivity.this);
                        builder1.setTitle("请选择政治面貌");
                        // which is the tapped index into politicsStatus: tapping the third entry
                        // stores 2 in mPolStatus and shows 党员 in the row.
                        builder1.addItems(politicsStatus, (dialog, which) -> {
                            mPolStatus = which;
                            item.setDetailText(politicsStatus[which]);
                            dialog.dismiss();
                        }).setCheckedIndex(0).create().show();
                    }
                }
            }
        };

        // section
        QMUIGroupListView.newSection(this)
                .setLeftIconSize(leftIconViewSize, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(normalItem1, onClickListener)
                .addItemView(normalItem2, onClickListener)
                .addItemView(normalItem3, onClickListener)
                .addItemView(normalItem4, onClickListener)
                .addItemView(normalItem5, onClickListener)
                .setOnlyShowStartEndSeparator(false)
                .addTo(mGroupListView);
    }

    /**
     * Opens a date picker preset to today; type 0 writes the start row, type 1 writes the end row,
     * and any other value writes nothing.
     */
    private void showDatePickerDialog(int type) {

        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(AuthInfoIDActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Log.d(TAG, "onDateSet: " + year + " - " + month + " - " + dayOfMonth);
                if (type == 0) {
                    Log.d(TAG, "onDateSet: 0");
                    // DatePicker months are zero-based, hence month + 1: a pick in January arrives
                    // as month 0 and is written as year-1-day. Neither month nor day is
                    // zero-padded.
                    normalItem3.setDetailText(year + "-" + (month + 1) + "-" + dayOfMonth);
                } else if (type == 1) {
                    Log.d(TAG, "onDateSet: 1");
                    normalItem4.setDetailText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    // 去掉长期的选中状态
                    ViewGroup customViewContainer = (ViewGroup) normalItem4.getAccessoryContainerView();
                    CheckBox checkBox = (CheckBox) customViewContainer.getChildAt(0);
                    // Unchecking fires the checkbox listener, but since the detail text is now a
                    // date rather than 长期, the listener leaves the picked date in place.
                    checkBox.setChecked(false);
                }
            }

        }, year, month, day).show();
    }

    /**
     * Fills the rows from the entity an upload returns; a null entity changes nothing, and each
     * null field leaves its row as it was.
     */
    private void setGroupListItem(LoginEntity loginEntity) {
        if (loginEntity == null) {
            return;
        }
        // 显示姓名
        if (loginEntity.getUserName() != null) {
            normalItem1.setDetailText(loginEntity.getUserName().toString());
        }
        // 显示身份证号
        if (loginEntity.getLicenseSFNo() != null) {
            normalItem2.setDetailText(loginEntity.getLicenseSFNo().toString());
        }
        // 显示有效开始时间
        if (loginEntity.getiDCardFrom() != null) {
            // Dates from the server pass through CommonUtils.targetFormat, so a row may hold that
            // format instead of the text the picker writes; driverUpdate sends whichever text the
            // row holds.
            normalItem3.setDetailText(CommonUtils.targetFormat(loginEntity.getiDCardFrom()));
        }
        // 显示有效结束时间
        if (loginEntity.getiDCardTo() != null) {
            String iDCardTo = CommonUtils.targetFormat(loginEntity.getiDCardTo());
            // An expired card only triggers a warning dialog; the row is still filled and
            // submission is not blocked here.
            if (CommonUtils.isDateExpired(loginEntity.getiDCardTo())) {
                showErrDialog("您的证件已过期，请及时更换");
            }
            // driverUpdate sends long-term as a year-2999 value, so a formatted end date
            // containing 2999 is shown as 长期 with the checkbox ticked, which keeps that round trip
            // consistent.
            if (iDCardTo.contains("2999")) {
                normalItem4.setDetailText("长期");
                // 选中长期
                ViewGroup customViewContainer = (ViewGroup) normalItem4.getAccessoryContainerView();
                // Child 0 is the checkbox added in initGroupListView; checking it runs its
                // listener, which sets 长期 again.
                CheckBox checkBox = (CheckBox) customViewContainer.getChildAt(0);
                checkBox.setChecked(true);
            } else {
                normalItem4.setDetailText(iDCardTo);
            }
        }
    }

    /**
     * 上传一张照片
     * 证件正面 sfz or 反面 sfzfm
     */
    private void uplaodOneImage(String type, ImageView img) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean Ispermissions = true;
        StringBuilder stringBuilder = new StringBuilder();
        RxPermissions rxPermissions = new RxPermissions(this);
        stringBuilder.append("权限说明：");

        // An explanation line is added only for each permission of the three that is not yet
        // granted, so the dialog lists just what is missing.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                    stringBuilder.append("\n获取相机权限，用于拍照证件上传");
                } else if (TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    stringBuilder.append("\n获取读取外部存储权限，用于证件图片上传");
                } else if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    stringBuilder.append("\n获取写入外部存储权限，用于保存图片使用");
                }
                Ispermissions = false;
            }
        }
        // With any permission missing, the user first sees the explanation; on 允许, RxPermissions
        // asks for all three and emits one result that is true only when all are granted, so a
        // granted camera with denied storage leads to the toast instead of selectImg. 拒绝 only
        // closes the dialog.
        if (!Ispermissions) {
            new AlertDialog.Builder(this)
                    .setTitle("需要权限")
                    .setMessage(stringBuilder.toString())
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(granted -> {
                                        if (granted) {
                                            selectImg(type, img);
                                        } else {
                                            ToastUtils.toast("请允许相机和读写存储卡权限");
                                        }
                                    });
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            selectImg(type, img);
        }
    }

    /**
     * Uploads the photo whose local path is in img's tag, so the caller must set the tag before
     * calling; a successful response refreshes the rows and the saved user.
     */
    private void uploadData(String type, ImageView img) {
        // The user id for the form comes from the stored User entry read as LoginResult; without
        // it nothing is sent, and the image keeps its new picture and tag.
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return;
        }

        // subscribeOn(io) makes the file copy, the compression and the request inside flatMap run
        // off the main thread; only the observer callbacks run on the main thread.
        Observable.just(img.getTag().toString())
                .flatMap(s -> {
                    //上传图片
                    String img_path = img.getTag().toString();
                    File file = new File(img_path);
                    // The original is copied into the app's external pictures directory under the
                    // same file name, and the compression is given the path of that copy.
                    File bitmapDestFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + file.getName());
                    File outCompressFile = null;
                    if (FileUtils.copyFile(file, bitmapDestFile, null)) {
                        String path = BitmapUtil.compressImage(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + file.getName());
                        outCompressFile = new File(path);
                    }

                    // Form fields are UserId, Type (sfz or sfzfm) and File; uploadImage2 receives
                    // only the list of parts, not the assembled body.
                    MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);

                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), outCompressFile);
                    requestBodyBuilder.addFormDataPart("UserId", Long.toString(loginResult.getId()));
                    requestBodyBuilder.addFormDataPart("Type", type);
                    requestBodyBuilder.addFormDataPart("File", outCompressFile.getName(), requestFile);

                    List<MultipartBody.Part> parts = requestBodyBuilder.build().parts();


                    return RetrofitManager.getInstance().getDriverService().uploadImage2(parts);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator stays up through onNext and is hidden in
                        // onComplete or onError.
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> loginEntityBaseResponse) {
                        try {
                            L.d(TAG, "upload onNext" + loginEntityBaseResponse);
                            if (loginEntityBaseResponse == null) {
                                ToastUtils.toast("提交数据失败");
                                showErrDialog("提交数据失败");
                                return;
                            }

                            // A rejected upload restores the card's placeholder and clears the
                            // tag, so driverUpdate will ask for that side again.
                            if (!loginEntityBaseResponse.isActive()) {
                                // 重置显示图片
                                showErrDialog(loginEntityBaseResponse.getMessage() == null ?
                                        "提交数据失败" : loginEntityBaseResponse.getMessage());
                                if (type.equals("sfz")) {
                                    img.setImageResource(R.mipmap.bk_img_sfz);
                                } else if (type.equals("sfzfm")) {
                                    img.setImageResource(R.mipmap.bk_img_sfzgh);
                                }
                                img.setTag(null);
                                return;
                            }
                            ToastUtils.toast("提交成功");

                            // The rows and the saved user are refreshed only when the response
                            // carries an entity, and only then is UPDATEUSERDATA posted on the
                            // EventBus for its subscribers.
                            LoginEntity loginEntity = loginEntityBaseResponse.getObj();
                            if (loginEntity != null) {
                                setGroupListItem(loginEntity);
                                SPUtil.saveUser(loginEntity);
                            }

                            if (loginEntity != null) {
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATEUSERDATA));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrDialog("提交失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "upload onError" + e.getMessage());
                        hideLoading();
                        // 重置显示图片
                        if (type.equals("sfz")) {
                            img.setImageResource(R.mipmap.bk_img_sfz);
                        } else if (type.equals("sfzfm")) {
                            img.setImageResource(R.mipmap.bk_img_sfzgh);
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
     * 展示错误提示框
     */
    private void showErrDialog(String content) {
        // Message dialog with an empty title and one confirm button that only dismisses it; used
        // for notices and errors alike.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("")
                .setMessage(content)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("确定", (dialog, index) -> dialog.dismiss())
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 点击选择照片
     */
    private void selectImg(String type, ImageView img) {
        // Fixed sheet settings: centred items, a cancel button and no dragging.
        showSimpleBottomSheetList(true, true, false, type, img);
    }

    private void showSimpleBottomSheetList(boolean gravityCenter, boolean addCancelBtn, boolean allowDrag, String type, ImageView img) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);

        builder.setGravityCenter(gravityCenter)
                .setAddCancelBtn(addCancelBtn)
                .setAllowDrag(allowDrag)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    if (position == 0) {
                        // Camera permission is requested on every tap; the type string becomes the
                        // side number, 1 for sfz and 2 for sfzfm, and onActivityResult maps that
                        // number back to the same slot.
                        RxPermissions rxPermissions = new RxPermissions(this);
                        rxPermissions
                                .request(Manifest.permission.CAMERA)
                                .subscribe(granted -> {
                                    if (granted) {
                                        if (type.equals("sfz")) {
                                            // 正面为1
                                            takePhoto(1);
                                        } else if (type.equals("sfzfm")) {
                                            // 反面为2
                                            takePhoto(2);
                                        }
                                    } else {
                                        ToastUtils.toast("请允许相机权限");
                                    }
                                });
                    } else if (position == 1) {
                        PictureSelector.create(this)
                                .openSystemGallery(SelectMimeType.ofImage())
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // Only the first picked item is used; an empty result or a
                                        // cancel leaves the card unchanged. The tag is set to the
                                        // picked file path before uploadData reads it.
                                        if (result.size() > 0) {
                                            Drawable d = Drawable.createFromPath(result.get(0).getRealPath());
                                            img.setImageDrawable(d);
                                            img.setTag(result.get(0).getRealPath());
                                            uploadData(type, img);
                                        }
                                    }

                                    @Override
                                    public void onCancel() { }
                                });
                    }
                });
        builder.addItem("拍照");
        builder.addItem("相册");
        builder.build().show();
    }

    /**
     * Called by startAuthActivity when it finds no missing document; it sends driverUpdateAuto for
     * the stored user id and, on success, closes this screen and posts UPDA_HINT.
     */
    private void driverUpdateAuto() {
        // 提交身份时提交状态
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        RetrofitManager.getInstance().getDriverService().driverUpdateAuto(
                Long.toString(loginResult.getId())
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        try {
                            L.d(TAG, "driverUpdate onNext" + baseResponse);
                            if (baseResponse == null) {
                                ToastUtils.toast("审核数据失败");
                                return;
                            }

                            // On success the screen finishes before the event is posted; a
                            // rejected response keeps the screen open and shows the server message
                            // or a default text.
                            if (baseResponse.isActive()) {
                                finish();
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDA_HINT));
                            } else if (!baseResponse.isActive()) {
                                showErrDialog(baseResponse.getMessage() == null ?
                                        "审核数据失败" : baseResponse.getMessage());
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
     * Validates in a fixed order and stops at the first problem with a toast: stored user,
     * portrait photo, emblem photo, name, ID number, start date, end date, political status.
     * DriverUpdateID is called only when all of them pass.
     */
    private void driverUpdate() {
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }

        // A tag exists only after a capture, a gallery pick or showImage, and a rejected or failed
        // upload clears it.
        if (mImgSfzrx.getTag() == null || mImgSfzrx.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传身份证人像面");
            return;
        }

        if (mImgSfzgh.getTag() == null || mImgSfzgh.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传身份证国徽面");
            return;
        }

        String userName = normalItem1.getDetailText().toString();
        // The name must be neither empty nor the hint and must pass
        // CommonUtils.isValidChineseName; the ID number below gets only the empty and hint checks.
        if (userName.isEmpty() || userName.equals("请输入姓名")) {
            ToastUtils.toast("请输入姓名");
            return;
        } else if (!CommonUtils.isValidChineseName(userName)) {
            ToastUtils.toast("姓名格式不正确");
            return;
        }
        String IDNumber = normalItem2.getDetailText().toString();
        if (IDNumber.isEmpty() || IDNumber.equals("请输入身份证号")) {
            ToastUtils.toast("请输入身份证号");
            return;
        }
        String startDate = normalItem3.getDetailText().toString();
        if (startDate.isEmpty() || startDate.equals("请选择有效开始日期")) {
            ToastUtils.toast("请选择有效开始日期");
            return;
        }
        String endDate = normalItem4.getDetailText().toString();
        if (endDate.isEmpty() || endDate.equals("请选择有效结束日期")) {
            ToastUtils.toast("请选择有效结束日期");
            return;
        }
        String polStatus = normalItem5.getDetailText().toString();
        // Status is judged by mPolStatus rather than the row text, because the row shows the first
        // status as soon as the dialog opens.
        if (polStatus.isEmpty() || mPolStatus == -1) {
            ToastUtils.toast("请选择政治面貌");
            return;
        }

        // 长期 is replaced by a fixed year-2999 value for the server; a picked date is sent as the
        // year-month-day text that showDatePickerDialog wrote.
        String endFinal = normalItem4.getDetailText().toString();
        if (TextUtils.equals("长期", endFinal)) {
            endFinal = "2999/12/31 0:00:00";
        }

        // The document type is always sfz for this call, and mPolStatus goes out as the numeric
        // index into politicsStatus.
        RetrofitManager.getInstance().getDriverService().DriverUpdateID(
                Long.toString(loginResult.getId()),
                "sfz",
                normalItem1.getDetailText().toString(),
                normalItem2.getDetailText().toString(),
                normalItem3.getDetailText().toString(),
                endFinal,
                mPolStatus
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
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
                                showErrDialog(baseResponse.getMessage() == null ?
                                        "提交数据失败" : baseResponse.getMessage());
                                return;
                            }

                            ToastUtils.toast("身份认证成功");
                            if (isBack) { // 从审核返回时，跳转到下一个未完成的认证界面
                                startAuthActivity();
                            } else {
                                // Without isBack, a successful submission always opens
                                // AuthDriverActivity and closes this screen.
                                Intent intent = new Intent(AuthInfoIDActivity.this, AuthDriverActivity.class);
                                startActivity(intent);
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
     * Reads the user saved by SPUtil and opens the first screen whose document is missing, in this
     * order: driver licence, qualification certificate, both sides of the vehicle licence, both
     * trailer licence sides (skipped when the truck type is 重型自卸货车), road transport permit. With
     * nothing missing it calls driverUpdateAuto instead; a null stored user does nothing.
     */
    private void startAuthActivity() {
        LoginEntity loginEntity = SPUtil.getUser();
        if (loginEntity != null) {
            // 驾驶证
            String sjzgz = loginEntity.getLicenseJS();
            // 从业资格证
            String cyzgz = loginEntity.getLicenseCYZGZ();
            // 行驶证正本
            String xszZhengben = loginEntity.getLicenseXS();
            // 行驶证副本
            String xszFuben = loginEntity.getLicenseXSFY();
            // 挂车行驶证
            String xsz3 = loginEntity.getLicenseXSGC();
            // 挂车行驶证副本
            String xsz3fuben = loginEntity.getLicenseXSGCFY();
            // 道路运输证
            String dlyszheng = loginEntity.getLicenseDLYS();
            // 车辆类型
            String vehicleType = loginEntity.getTruckType();


            Intent intent = null;
            // TextUtils.isEmpty treats null and empty alike, so a field that was never set counts
            // as missing.
            if (TextUtils.isEmpty(sjzgz)) {
                intent = new Intent(AuthInfoIDActivity.this, AuthDriverActivity.class);
            } else if (TextUtils.isEmpty(cyzgz)) {
                intent = new Intent(AuthInfoIDActivity.this, AuthQualActivity.class);
            } else if (TextUtils.isEmpty(xszZhengben) || TextUtils.isEmpty(xszFuben)) {
                intent = new Intent(AuthInfoIDActivity.this, AuthTruckActivity.class);
            } else if (!TextUtils.equals(vehicleType, "重型自卸货车")
                    && (TextUtils.isEmpty(xsz3) || TextUtils.isEmpty(xsz3fuben))) {
                intent = new Intent(AuthInfoIDActivity.this, AuthTrailerActivity.class);
            } else if (TextUtils.isEmpty(dlyszheng)) {
                intent = new Intent(AuthInfoIDActivity.this, AuthTranActivity.class);
            } else {
                // No intent is made on this path, so the screen stays open until driverUpdateAuto
                // succeeds and finishes it.
                driverUpdateAuto();
            }

            if (intent != null) {
                // isBack is passed on so the next screen opens in the same back-to-review mode,
                // and this screen finishes so it is not left under it.
                intent.putExtra("isBack", true);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Reads the same User key as uploadData but as LoginEntity, and loads each stored card image
     * into its slot.
     */
    private void showImage() {
        LoginEntity loginEntity = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (loginEntity == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }

        // 身份证正面
        String url = loginEntity.getLicenseSF();
        if (url != null && !url.isEmpty()) {
            // The timestamp tag marks the slot as filled for driverUpdate and also serves as the
            // Glide signature; a later capture or pick replaces it with a file path, which is why
            // the cast to long is done right after setting it.
            mImgSfzrx.setTag(System.currentTimeMillis());
            Glide.with(this)
                    .load(getImgUrl(url))
                    .centerInside()
                    .signature(new ObjectKey(((long) mImgSfzrx.getTag()))) // 缓存，每次的id需要不同
                    .diskCacheStrategy(DiskCacheStrategy.DATA) // 磁盘缓存
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgSfzrx);
        }

        // 身份证反面
        url = loginEntity.getLicenseSF2();
        if (url != null && !url.isEmpty()) {
            mImgSfzgh.setTag(System.currentTimeMillis());
            Glide.with(this)
                    .load(getImgUrl(url))
                    .centerInside()
                    .signature(new ObjectKey(((long) mImgSfzgh.getTag()))) // 缓存，每次的id需要不同
                    .diskCacheStrategy(DiskCacheStrategy.DATA) // 磁盘缓存
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgSfzgh);
        }
    }

    /**
     * Joins a stored path to API.IMG_HOST, adding a slash only when the path lacks one: a/b.jpg
     * and /a/b.jpg both become the host followed by /a/b.jpg. A null path gives null.
     */
    private String getImgUrl(String path) {
        if (path == null) {
            return null;
        }
        String host = API.IMG_HOST;
        if (path.startsWith("/")) {
            return host + path;
        } else {
            return host + "/" + path;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 证件相机返回的结果
        if (requestCode == 19 && resultCode == 20) {
            // resultType 1 is treated as the portrait side and 2 as the emblem side, the same
            // numbers that showSimpleBottomSheetList passes to takePhoto; any other value is
            // ignored.
            String result = CameraActivity.getResult(data);
            int resultType = CameraActivity.getResultType(data);

            // An empty path leaves both slots unchanged; a usable one is shown, stored as the tag
            // and uploaded at once.
            if (!TextUtils.isEmpty(result)) {
                LogUtils.d(result);

                Drawable d = Drawable.createFromPath(result);
                if (resultType == 1) {
                    this.mImgSfzrx.setImageDrawable(d);
                    this.mImgSfzrx.setTag(result);
                    this.uploadData("sfz", mImgSfzrx);
                } else if (resultType == 2) {
                    this.mImgSfzgh.setImageDrawable(d);
                    this.mImgSfzgh.setTag(result);
                    this.uploadData("sfzfm", mImgSfzgh);
                }
            }
        }
    }

    /**
     * With the camera permission granted, opens the certificate camera for side 1 or 2, and its
     * result comes back through onActivityResult; otherwise it only requests the permission with
     * code 18 and opens nothing.
     */
    private void takePhoto(int type) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { //没有授权，申请相机权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
        } else {
            CameraActivity.openCertificateCamera(this, type);
        }
    }
}
