/*
 * Collects a driver's license photo and four license fields (permitted vehicle class, issuing
 * authority, validity start and end) and submits them to the driver service. A photo is picked by
 * camera or gallery through a bottom sheet, compressed to a cache JPEG and uploaded at once as a
 * multipart form; the server's reply refills the form and is saved as the local user. The license
 * image view's tag carries the upload state, and each list row's detail text doubles as the form
 * value, with its hint text meaning empty. Submitting checks both, then either opens the
 * qualification page or, when launched with isBack, moves to the next unfinished certification
 * step and finally requests review. Every network subscription goes into one CompositeDisposable
 * that onDestroy clears.
 */
package com.wellatix.driver.ui.my.auth;

import android.Manifest;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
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

public class AuthDriverActivity extends BaseDialogActivity {

    private QMUITopBarLayout mTopBar;
    private QMUIGroupListView mGroupListView;
    private QMUILinearLayout mDriverFirst;
    private TextView mText1;
    /**
     * Shows the license photo. Its tag holds the upload state: a local file path after a pick, a
     * Long timestamp after showImage loads the saved image, and null after a failed upload.
     * driverUpdate refuses to submit while the tag is null or empty.
     */
    private ImageView mImgDriverFirst;
    /**
     * Target image for the camera path only. It is set in the bottom sheet before the camera
     * starts, because onActivityResult has no other way to know which view the photo belongs to.
     * It is not bound in onCreate, so it stays null until the camera option has been chosen once.
     */
    private ImageView mImg;
    private QMUIRoundButton mbBtnCommit;

    private final String TAG = AuthDriverActivity.class.getName();

    /**
     * Read from the launching intent's isBack extra. When true, a successful submit continues
     * through the remaining certification pages instead of opening the qualification page
     * directly.
     */
    private boolean isBack;

    /**
     * Upload type paired with mImg for the camera path, read back in onActivityResult.
     */
    private String mType;

    /**
     * The four form rows, in order: vehicle class, issuing authority, validity start, validity
     * end. Their detail text is the form value; while it equals the row's hint text the row counts
     * as empty, which both the click listener and driverUpdate check.
     */
    private QMUICommonListItemView normalItem1;
    private QMUICommonListItemView normalItem2;
    private QMUICommonListItemView normalItem3;
    private QMUICommonListItemView normalItem4;
    /**
     * Each request subscribed here is added in its onSubscribe, so clearing this in onDestroy
     * disposes all of them and no later callback runs against the finished activity.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Binds views and reads isBack before building the UI. initGroupListView must run before
     * showImage and before any upload reply, since setGroupListItem writes into the rows it
     * creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_driver);
        mTopBar = findViewById(R.id.topbar);
        mText1 = findViewById(R.id.text_1);
        mGroupListView = findViewById(R.id.groupListView);
        mDriverFirst = findViewById(R.id.card_driver_first);
        mImgDriverFirst = findViewById(R.id.img_driver_first);
        mbBtnCommit = findViewById(R.id.btn_commit);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("isBack")) {
            isBack = intent.getBooleanExtra("isBack", false);
        }

        initTopBar();
        initCard();
        initText_1_2();
        initGroupListView();
        showImage();
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }


    /**
     * Wires the submit button to driverUpdate and the license card to the photo chooser with
     * upload type jsz. The camera branch of that chooser requests its own permission.
     */
    private void initCard() {


        mbBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driverUpdate();
            }
        });
        mDriverFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImg("jsz", mImgDriverFirst);
            }
        });
    }

    /**
     * Gives the top bar the brand color, a back button that only finishes this screen, and the
     * license certification title.
     */
    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("驾驶证认证");
    }

    /**
     * Builds the instruction line by appending spans to mText1, so the asterisk and the document
     * name show in orange and the other words keep the view's default color. Calling it twice
     * would append the whole text a second time.
     */
    private void initText_1_2() {
        SpannableString str = new SpannableString("*");
        ForegroundColorSpan fcOrange = new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange));
        //字体颜色
        str.setSpan(fcOrange, 0, str.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //设置相应字符样式
        mText1.append(str);
        mText1.append("请上传");

        SpannableString spStr2 = new SpannableString("驾驶证正、副页");
        spStr2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, spStr2.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //设置相应字符样式
        mText1.append(spStr2);
        mText1.append("照片");
    }


    /**
     * Creates the four rows and one section that holds them. Each label is the shared orange
     * asterisk span followed by the field name, and that exact text, for example *准驾车型, is what
     * the click listener matches on, so changing a label string means changing the matching branch
     * too.
     */
    private void initGroupListView() {
        SpannableString str = new SpannableString("*");
        ForegroundColorSpan fcOrange = new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange));
        //字体颜色
        str.setSpan(fcOrange, 0, str.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //设置相应字符样式

        normalItem1 = mGroupListView.createItemView("");
        normalItem1.setOrientation(1);
        normalItem1.setDetailText("请输入准驾车型");
        normalItem1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        TextView textView = normalItem1.getTextView();
        textView.append(str);
        textView.append("准驾车型");
        // setText puts the spanned label back on the row so the asterisk keeps its color.
        normalItem1.setText(textView.getText());


        normalItem2 = mGroupListView.createItemView("");
        normalItem2.setOrientation(1);
        normalItem2.setDetailText("请输入发证机关");
        normalItem2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        TextView textView1 = normalItem2.getTextView();
        textView1.append(str);
        textView1.append("发证机关");
        normalItem2.setText(textView1.getText());


        normalItem3 = mGroupListView.createItemView("");
        normalItem3.setOrientation(1);
        normalItem3.setDetailText("请选择有效开始日期");
        normalItem3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        TextView textView2 = normalItem3.getTextView();
        textView2.append(str);
        textView2.append("有效开始日期");
        normalItem3.setText(textView2.getText());


        normalItem4 = mGroupListView.createItemView("");
        normalItem4.setOrientation(1);
        normalItem4.setDetailText("请选择有效结束日期");
        // The end-date row uses a custom accessory instead of a chevron so it can host the
        // long-term checkbox. Other methods reach that checkbox as child 0 of the accessory
        // container, so it must stay the first custom view added.
        normalItem4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        TextView textView3 = normalItem4.getTextView();
        textView3.append(str);
        textView3.append("有效结束日期");
        normalItem4.setText(textView3.getText());

        //add checkbox list item
        final CheckBox addCb = new CheckBox(this);
        addCb.setText("长期");
        addCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box sets the long-term text. Unchecking puts the hint back when the
                // detail text is still the long-term text.
                if (isChecked) {
                    normalItem4.setDetailText("长期");
                } else if (TextUtils.equals("长期", normalItem4.getDetailText())) {
                    normalItem4.setDetailText("请选择有效结束日期");
                }
            }
        });
        normalItem4.addAccessoryCustomView(addCb);


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only list rows are handled, and the row is chosen by its label text rather than
                // by identity.
                if (view instanceof QMUICommonListItemView) {
                    QMUICommonListItemView item = (QMUICommonListItemView) view;
                    final String itemContent = item.getText().toString();
                    String detailDefault = item.getDetailText().toString();

                    // A hint in the detail means no value yet, so it becomes an empty default;
                    // otherwise the current value prefills the dialog for editing.
                    if (detailDefault.equals("请输入准驾车型") ||
                            detailDefault.equals("请输入发证机关") ||
                            detailDefault.equals("请选择有效结束日期") ||
                            detailDefault.equals("请选择有效开始日期")) {
                        detailDefault = "";
                    }


                    // Vehicle class and issuing authority use the same free-text dialog shape:
                    // cancel dismisses, confirm writes the input into the tapped row.
                    if (itemContent.equals("*准驾车型")) {
                        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(AuthDriverActivity.this);
                        builder.setTitle("请输入准驾车型")
                                .setDefaultText(detailDefault)
                                .setPlaceholder("请输入准驾车型")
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
                                        // Empty input keeps the dialog open and only shows a
                                        // toast, so this dialog can never set a row back to empty.
                                        if (text != null && text.length() > 0) {
                                            item.setDetailText(text);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(AuthDriverActivity.this, "请输入准驾车型", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    } else if (itemContent.equals("*发证机关")) {
                        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(AuthDriverActivity.this);
                        builder.setTitle("请输入发证机关")
                                .setDefaultText(detailDefault)
                                .setPlaceholder("请输入发证机关")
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
                                            Toast.makeText(AuthDriverActivity.this, "请输入发证机关", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    } else if (itemContent.equals("*有效开始日期")) {
                        // The date rows pass 0 for start and 1 for end so showDatePickerDialog
                        // knows which row receives the picked date.
                        Log.d(TAG, "有效开始日期 ");
                        showDatePickerDialog(0);
                    } else if (itemContent.equals("*有效结束日期")) {
                        Log.d(TAG, "有效结束日期 ");
                        showDatePickerDialog(1);
                    }
                }
            }
        };

        // Left icon size is 20dp converted to pixels for this screen; at a density of 3 that is 60
        // px.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.newSection(this)
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(normalItem1, onClickListener)
                .addItemView(normalItem2, onClickListener)
                .addItemView(normalItem3, onClickListener)
                .addItemView(normalItem4, onClickListener)
                .setOnlyShowStartEndSeparator(false)
                .addTo(mGroupListView);
    }

    /**
     * Opens a date picker that starts at today's date whatever the row already holds. type 0
     * writes the start row and type 1 the end row; any other value shows the picker but writes
     * nothing.
     */
    private void showDatePickerDialog(final int type) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH); // 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Log.d(TAG, "onDateSet: " + year + " - " + month + " - " + dayOfMonth);
                if (type == 0) {
                    Log.d(TAG, "onDateSet: 0");
                    // DatePicker months are zero-based, hence month + 1. Parts are not
                    // zero-padded, so month index 2 and day 5 end the text as -3-5.
                    normalItem3.setDetailText(year + "-" + (month + 1) + "-" + dayOfMonth);
                } else if (type == 1) {
                    Log.d(TAG, "onDateSet: 1");
                    // Picking a real end date also unchecks the long-term box; the box's listener
                    // then leaves the new date alone because the detail no longer reads 长期.
                    normalItem4.setDetailText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    ((CheckBox) (((ViewGroup) normalItem4.getAccessoryContainerView()).getChildAt(0))).setChecked(false);
                }
            }
        }, mYear, mMonth, mDay);
        dialog.show();
    }

    /**
     * Copies server or saved values into the rows. Null fields are skipped, so a row keeps
     * whatever it showed before, and a null entity changes nothing.
     */
    private void setGroupListItem(LoginEntity loginEntity) {
        if (loginEntity == null) {
            return;
        }

        if (loginEntity.getVehicleClass() != null) {
            normalItem1.setDetailText(loginEntity.getVehicleClass().toString());
        }

        if (loginEntity.getIssuingOrganizations() != null) {
            normalItem2.setDetailText(loginEntity.getIssuingOrganizations().toString());
        }

        if (loginEntity.getValidPeriodFrom() != null) {
            // Dates are shown through CommonUtils.targetFormat, and that displayed text is exactly
            // what driverUpdate later sends back.
            normalItem3.setDetailText(CommonUtils.targetFormat(loginEntity.getValidPeriodFrom()));
        }

        if (loginEntity.getValidPeriodTo() != null) {
            // An expired end date only raises a warning dialog; the rows are still filled so the
            // user can correct them and resubmit.
            if (CommonUtils.isDateExpired(loginEntity.getValidPeriodTo())) {
                showErrDialog("您的证件已过期，请及时更换");
            }


            // A formatted end date starting with 2999 is read as the long-term value driverUpdate
            // substitutes for 长期, so it is shown as 长期 with the box checked.
            if (CommonUtils.targetFormat(loginEntity.getValidPeriodTo()).startsWith("2999")) {
                normalItem4.setDetailText("长期");
                ((CheckBox) (((ViewGroup) normalItem4.getAccessoryContainerView()).getChildAt(0))).setChecked(true);
            } else {
                normalItem4.setDetailText(CommonUtils.targetFormat(loginEntity.getValidPeriodTo()));
            }


        }
    }

    /**
     * Asks for camera and both storage permissions in one request and opens the chooser only when
     * all of them are granted.
     */
    private void uplaodOneImage(String type, ImageView im) {
        //判断相机权限
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        // All requested permissions are granted
                        selectImg(type, im);
                    } else {
                        // At least one permission is not granted
                        ToastUtils.toast("请允许相机和读写存储卡权限");
                    }
                });

    }

    /**
     * Uploads the image whose local path is in img's tag, then applies the server reply.
     * Compression and the request run on the io scheduler, and the observer's callbacks run on the
     * main thread.
     */
    private void uploadData(final String type, final ImageView img) {

        LoginResult result = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        // A missing saved user stops here before anything is compressed or sent; the picked image
        // stays shown with its tag set.
        if (result == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return;
        }


        Observable.just(img.getTag().toString())
                .flatMap(imagePath -> {
                    File file = new File(img.getTag().toString());
                    // 压缩后的文件
                    File compImageFile = compressImage(file, file.getName());

                    // The form has three parts: UserId as the decimal text of the saved id, Type
                    // such as jsz, and File carrying the compressed JPEG under its cache file
                    // name.
                    MultipartBody.Builder builder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), compImageFile);


                    builder.addFormDataPart("UserId", Long.toString(result.getId()));
                    builder.addFormDataPart("Type", type);
                    builder.addFormDataPart("File", compImageFile.getName(), requestBody);
                    List<MultipartBody.Part> parts = builder.build().parts();

                    return RetrofitManager.getInstance().getDriverService()
                            .uploadImage2(parts);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading starts here and is hidden only in onError or onComplete, so the
                        // early returns in onNext leave hiding it to onComplete.
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> upload) {
                        try {

                            L.d(TAG, "upload onNext" + upload);
                            String defaultError = "提交数据失败";
                            if (upload == null) {
                                ToastUtils.toast(defaultError);
                                showErrDialog(defaultError);
                                return;
                            } else {
                                boolean resultB = upload.isActive();
                                // On rejection the server message, when present, replaces the
                                // default text. The jsz placeholder is restored and the tag
                                // cleared, so driverUpdate will not accept a photo the server
                                // refused.
                                if (!resultB) {
                                    String str = defaultError;
                                    if (upload.getMessage() != null) {
                                        str = upload.getMessage();
                                    }
                                    showErrDialog(str);
                                    if (type.equals("jsz")) {
                                        img.setImageResource(R.mipmap.bk_img_jsz);
                                    }
                                    img.setTag(null);
                                    return;
                                } else {
                                    ToastUtils.toast("提交成功");
                                }


                                // A successful reply carries the updated user: it refills the
                                // rows, replaces the locally saved user, and posts an
                                // UPDATEUSERDATA event on EventBus.
                                LoginEntity loginEntity = upload.getObj();
                                if (loginEntity != null) {
                                    setGroupListItem(loginEntity);
                                    // 保存用户信息至本地
                                    SPUtil.saveUser(loginEntity);

                                }
                                if (loginEntity != null) {
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATEUSERDATA));
                                }
                            }

                        } catch (Exception e) {
                            // An exception while applying the reply shows a generic failure dialog
                            // instead of reaching onError, so the image and its tag are left as
                            // they are.
                            e.printStackTrace();
                            showErrDialog("提交失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request or a failed compression in the flatMap lands here; as
                        // on a server rejection, the jsz placeholder returns and the tag is
                        // cleared.
                        L.d(TAG, "upload onError" + e.getMessage());
                        hideLoading();
                        if (type.equals("jsz")) {
                            img.setImageResource(R.mipmap.bk_img_jsz);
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
     * Shows a message with an empty title and a single OK button that only dismisses.
     */
    private void showErrDialog(String txt) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("")
                .setMessage(txt)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 选择打开的操作
     * @param type ：用于接口区分证的类型
     * @param img ：照片显示载体
     */
    private void selectImg(String type, ImageView img) {
        // Opens the chooser centered, with a cancel button and dragging turned off.
        showSimpleBottomSheetList(true, true, false, type, img);
    }


    // 压缩文件
    public File compressImage(File imageFile, String fileName) {
        // inSampleSize 2 decodes at half width and half height, a quarter of the pixels: a
        // 4000x3000 photo decodes as 2000x1500.
        int scale = 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        // JPEG quality 50 on the 0 to 100 scale trades detail for a smaller upload.
        int quality = 50;

        // The copy goes into the cache dir under the source name plus .jpg, so IMG_1.jpg becomes
        // IMG_1.jpg.jpg; a later image with the same name overwrites it.
        File compressedImageFile = new File(getCacheDir(), fileName + ".jpg");


        try (OutputStream outputStream = new FileOutputStream(compressedImageFile)) {
            // compress reports failure by returning false rather than throwing, so that case is
            // turned into an IOException as well.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Failures are rethrown unchecked; inside uploadData's flatMap that reaches the
            // observer's onError.
            throw new RuntimeException(e);
        }

        return compressedImageFile;
    }

    /**
     * 拍照获取图片完毕时回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled, read as a camera capture whose file is
        // CommonUtils.photoFile rather than anything in the returned intent.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                try {

                    String filePath = CommonUtils.photoFile.getPath();
                    // The rotation recorded in the photo file is read first so the preview can be
                    // turned upright with rotaingImageView.
                    int degree = CommonUtils.readPictureDegree(filePath);

                    Drawable pic = Drawable.createFromPath(filePath);
                    if (pic != null) {
                        // The drawable is redrawn into an ARGB_8888 bitmap of its intrinsic size
                        // so it can be rotated. If the file cannot be decoded, pic is null and
                        // nothing is shown or uploaded.
                        Bitmap bitmap = Bitmap.createBitmap(pic.getIntrinsicWidth(),
                                pic.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        pic.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        pic.draw(canvas);

                        mImg.setImageBitmap(CommonUtils.rotaingImageView(degree, bitmap));
                        // The tag keeps the file path; uploadData compresses and sends the file at
                        // that path, not the rotated preview bitmap.
                        mImg.setTag(filePath);

                        uploadData(mType, mImg);
                    }
                } catch (Exception e) {
                    // Any failure while decoding, rotating or starting the upload is reported with
                    // a toast asking the user to pick again.
                    e.printStackTrace();
                    ToastUtils.toast("照片处理失败，请重新选择");
                }
            }
        }
    }

    /**
     * Builds and shows the two-item chooser for one image view and upload type; the three flags
     * come straight from selectImg.
     */
    private void showSimpleBottomSheetList(boolean gravityCenter, boolean addCancelBtn, boolean allowDrag, final String type, final ImageView img) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(gravityCenter)
                .setAddCancelBtn(addCancelBtn)
                .setAllowDrag(allowDrag)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        // Position 0 is the camera. Its result comes back through
                        // onActivityResult, so the type and view are stored in mType and mImg
                        // before the photo is taken.
                        if (position == 0) {
                            // 拍照
                            mType = type;
                            mImg = img;
                            new RxPermissions(AuthDriverActivity.this)
                                    .request(Manifest.permission.CAMERA)
                                    .subscribe(granted -> {
                                        if (granted) {
                                            // All requested permissions are granted
                                            CommonUtils.takePhoto(AuthDriverActivity.this);

                                        } else {
                                            // At least one permission is denied
                                            ToastUtils.toast("请允许相机权限");
                                        }
                                    });
                        } else if (position == 1) {
                            // 从相册中选择
                            PictureSelector.create(AuthDriverActivity.this)
                                    .openSystemGallery(SelectMimeType.ofImage())
                                    .setSelectionMode(SelectModeConfig.SINGLE)
                                    .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            // The gallery returns a list and only its first entry
                                            // is used; an empty result or a cancel leaves the
                                            // image as it was.
                                            if (result.size() > 0) {
                                                Drawable drawable = Drawable.createFromPath(result.get(0).getRealPath());
                                                img.setImageDrawable(drawable);
                                                // The real path goes into the tag, which uploadData
                                                // reads to compress and send the file.
                                                img.setTag(result.get(0).getRealPath());
                                                uploadData(type, img);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                });

        // Items are added in this order, so their positions match the 0 and 1 branches of the
        // click listener.
        builder.addItem("拍照");
        builder.addItem("相册");

        builder.build().show();

    }

    /**
     * 提交驾驶证认证信息
     */
    private void driverUpdate() {

        LoginResult result = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (result == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }

        // Checks run in form order and stop at the first failure with a toast: the photo tag
        // first, then each row whose detail is empty or still its hint.
        if (mImgDriverFirst.getTag() == null || mImgDriverFirst.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传驾驶证正、副页");
            return;
        }

        String detail1 = normalItem1.getDetailText().toString();
        if (detail1.isEmpty() || detail1.equals("请输入准驾车型")) {
            ToastUtils.toast("请输入准驾车型");
            return;
        }

        String detail2 = normalItem2.getDetailText().toString();
        if (detail2.isEmpty() || detail2.equals("请输入发证机关")) {
            ToastUtils.toast("请输入发证机关");
            return;
        }

        String detail3 = normalItem3.getDetailText().toString();
        if (detail3.isEmpty() || detail3.equals("请选择有效开始日期")) {
            ToastUtils.toast("请选择有效开始日期");
            return;
        }

        String detail4 = normalItem4.getDetailText().toString();
        if (detail4.isEmpty() || detail4.equals("请选择有效结束日期")) {
            ToastUtils.toast("请选择有效结束日期");
            return;
        }
        // The server gets a real end date for long-term licenses; only detail4 is rewritten, and
        // the other rows are sent exactly as displayed.
        if (TextUtils.equals("长期", detail4)) {
            detail4 = "2999-12-31";
        }

        // Arguments go in order: user id, type jsz, vehicle class, issuing authority, start date,
        // end date.
        RetrofitManager.getInstance().getDriverService()
                .driverUpdateDriver(
                        Long.toString(result.getId()),
                        "jsz",
                        normalItem1.getDetailText().toString(),
                        normalItem2.getDetailText().toString(),
                        normalItem3.getDetailText().toString(),
                        detail4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse upload) {
                        try {

                            L.d(TAG, "driverUpdate onNext" + upload);
                            String defaultError = "提交数据失败";
                            // A null reply only shows a toast, without the error dialog that
                            // uploadData also shows in that case.
                            if (upload == null) {
                                ToastUtils.toast(defaultError);
                                return;
                            } else {
                                boolean resultB = upload.isActive();
                                if (!resultB) {
                                    String str = defaultError;
                                    if (upload.getMessage() != null) {
                                        str = upload.getMessage();
                                    }
                                    showErrDialog(str);
                                    return;
                                } else {
                                    ToastUtils.toast("驾驶证认证成功");

                                    // With isBack the flow continues to the next missing
                                    // certification; otherwise it opens the qualification page and
                                    // closes this one.
                                    if (isBack) {
                                        // 接着认证车
                                        startAuthActivity();
                                    } else {
                                        startActivity(new Intent(AuthDriverActivity.this, AuthQualActivity.class));
                                        finish();
                                    }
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
     * 认证资料齐全后提交审核
     */
    private void driverUpdateAuto() {

        LoginResult result = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (result == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }

        // Sends only the user id. On success this screen finishes and a UPDA_HINT event is posted;
        // on rejection the server message, or the default text, is shown in a dialog.
        RetrofitManager.getInstance().getDriverService()
                .driverUpdateAuto(
                        Long.toString(result.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse upload) {
                        try {

                            L.d(TAG, "driverUpdate onNext" + upload);
                            String defaultError = "审核数据失败";
                            if (upload == null) {
                                ToastUtils.toast(defaultError);
                                return;
                            } else {
                                boolean resultB = upload.isActive();
                                if (resultB) {
                                    finish();
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDA_HINT));
                                } else if (!resultB) {
                                    String str = defaultError;
                                    if (upload.getMessage() != null) {
                                        str = upload.getMessage();
                                    }
                                    showErrDialog(str);
                                    return;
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
     * Reads the license fields and truck type from the saved user to pick the next screen. With no
     * saved user it does nothing and this screen stays open.
     */
    private void startAuthActivity() {
        LoginEntity user = SPUtil.getUser();

        if (user != null) {
            String licenseCYZGZ = user.getLicenseCYZGZ();
            String licenseXS = user.getLicenseXS();
            String licenseXSFY = user.getLicenseXSFY();
            String licenseXSGC = user.getLicenseXSGC();
            String licenseXSGCFY = user.getLicenseXSGCFY();
            String licenseDLYS = user.getLicenseDLYS();
            String truckType = user.getTruckType();


            // 依次检查尚未完成的认证项并跳转到对应页面；挂车证件只有“重型自卸货车”之外的车辆需要；全部完成后提交审核
            Intent mIntent = null;
            // Example: qualification certificate and both truck license pages present, truck type
            // 重型自卸货车, transport license empty; the trailer check is skipped and AuthTranActivity
            // opens.
            if (TextUtils.isEmpty(licenseCYZGZ)) {
                mIntent = new Intent(AuthDriverActivity.this, AuthQualActivity.class);
            } else if (TextUtils.isEmpty(licenseXS) ||
                    TextUtils.isEmpty(licenseXSFY)) {
                mIntent = new Intent(AuthDriverActivity.this, AuthTruckActivity.class);
            } else if (!TextUtils.equals(truckType, "重型自卸货车") && (TextUtils.isEmpty(licenseXSGC) || TextUtils.isEmpty(licenseXSGCFY))) {
                mIntent = new Intent(AuthDriverActivity.this, AuthTrailerActivity.class);
            } else if (TextUtils.isEmpty(licenseDLYS)) {
                mIntent = new Intent(AuthDriverActivity.this, AuthTranActivity.class);
            } else {
                driverUpdateAuto();
                return;
            }

            // Passing isBack on keeps the next screen in this chained flow, and this screen then
            // finishes, leaving only the next one on top.
            mIntent.putExtra("isBack", true);


            startActivity(mIntent);
            finish();

        }
    }


    /**
     * Loads the saved license image, if any, into the card. The tag is set to the current time and
     * used as Glide's signature, so each visit fetches a fresh copy instead of reusing a cache
     * entry for the same URL. The Long tag also satisfies driverUpdate's tag check, so an already
     * uploaded license need not be picked again.
     */
    private void showImage() {
        LoginEntity result = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (result == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }


        String url = result.getLicenseJS();
        if (url != null && !url.isEmpty()) {
            mImgDriverFirst.setTag(System.currentTimeMillis());
            Glide.with(this)
                    .load(getImgUrl(url))
                    .centerInside()
                    .signature(new ObjectKey(Long.valueOf((Long) mImgDriverFirst.getTag())))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgDriverFirst);
        }

    }

    /**
     * Joins API.IMG_HOST and a stored path, adding one slash only when the path lacks a leading
     * one: a/b.jpg and /a/b.jpg both give IMG_HOST/a/b.jpg. A null path returns null.
     */
    private String getImgUrl(String path) {
        if (path == null) {
            return null;
        }

        String imgHost = API.IMG_HOST;
        if(path.startsWith("/")){
            return imgHost + path;
        }
        return imgHost + "/" + path;
    }
}
