/*
 * Collects a truck's photos and vehicle details, uploads each photo as soon as it is picked, and
 * submits the details to the driver service before moving on to the next screen. For photos, a
 * card tap opens a camera or gallery sheet; the chosen file is shown in that card's ImageView with
 * its path stored as the view tag, then uploadData compresses and posts it, and a successful reply
 * refills the list from the returned user record. The eight list items keep each field's value in
 * their detail text, where the original prompt text means "not set". driverUpdate checks every
 * item against its prompt, maps labels to codes and sends them. Shared state is the image tags
 * (which photos exist), the stored "User" record, and the isBack extra, which decides whether
 * success goes through startAuthActivity or straight to the next screen.
 */
package com.wellatix.driver.ui.truck.auth;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.util.Log;
import android.view.View;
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

/**
 * showLoading and hideLoading, used around every request here, come from BaseDialogActivity.
 */
public class AuthTruckActivity extends BaseDialogActivity {
    private QMUITopBarLayout mTopBar;
    private TextView mText1;
    private QMUIGroupListView mGroupListView;
    /**
     * The two tappable cards. Each opens the photo source sheet for its own ImageView, and that
     * ImageView's tag later holds a local path, a load timestamp or null.
     */
    private QMUILinearLayout mCardXsz;
    private QMUILinearLayout mCardXszns;
    private ImageView mImgXsz;
    private ImageView mImgXszns;
    private QMUIRoundButton mbBtnCommit;
    private final String TAG = AuthTruckActivity.class.getName();
    /**
     * mType and mImg remember where a camera photo belongs, because the photo comes back through
     * onActivityResult, which gets neither the type nor the view.
     */
    private String mType;
    private ImageView mImg;

    // 车辆类型、能源类型、车牌颜色的可选项
    final String[] vehicleTypeList = new String[]{"重型半挂牵引车", "重型自卸货车"};
    /**
     * These labels must match the strings that driverUpdate maps to codes and that
     * setGroupListItem maps back. The first entry is what an item shows as soon as its chooser
     * opens.
     */
    final String[] vehicleEnergyTypeList = new String[]{"柴油", "电", "天然气"};
    final String[] VehiclePlateColorList = new String[]{"黄色", "黄绿", "蓝色"};
    /**
     * Every request subscription is added here so onDestroy can dispose it, and no callback then
     * runs against a finished activity.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_truck);
        mTopBar = findViewById(R.id.topbar);
        mText1 = findViewById(R.id.text_1);
        mGroupListView = findViewById(R.id.groupListView);

        mCardXsz = findViewById(R.id.card_xsz);
        mCardXszns = findViewById(R.id.card_xszns);
        mImgXsz = findViewById(R.id.img_xsz);
        mImgXszns = findViewById(R.id.img_xszns);
        mbBtnCommit=findViewById(R.id.btn_commit);
        // The extra is read before the views are built. Only the submit success path in
        // driverUpdate reads isBack.
        Intent intent = getIntent();
        if(intent!=null){
            if(intent.hasExtra("isBack")){
                isBack=intent.getBooleanExtra("isBack",false);
            }
        }
        initTopBar();
        initCard();
        initText_1();
        // Creates normalItem through normalItem7. setGroupListItem, driverUpdate and
        // startAuthActivity read these, so this must run before any upload reply or submit.
        initGroupListView();
        // Photos already stored for the user get a non-null tag here, which lets driverUpdate pass
        // its photo check without a new upload.
        showImage();

    }

    @Override
    protected void onDestroy() {
        // clear() disposes the pending uploads and submits but keeps the container usable.
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * True when an earlier verification screen opened this one with the "isBack" extra. Success
     * then routes through startAuthActivity instead of the fixed next screen.
     */
    private boolean isBack;

    private void initCard() {
        // Submitting does not upload photos. Those go up one by one when picked, so this only
        // sends the list fields.
        mbBtnCommit.setOnClickListener(v->{
                driverUpdate();
        });

        mCardXsz.setOnClickListener(v -> {
            // The type string "xsz" is sent with the upload and also chooses which placeholder
            // image is restored if the upload fails.
            selectImg("xsz", mImgXsz);
        });
        mCardXszns.setOnClickListener(v -> {
            // The second card uploads under "xszfy", and uploadData restores that card's own
            // placeholder image for this type on failure.
            selectImg("xszfy", mImgXszns);
        });
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        // The back button only finishes. Values already uploaded stay on the server.
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        mTopBar.setTitle("车辆认证");
    }

    private void initText_1() {
        // Builds the heading as an orange asterisk, plain text, the orange words "车辆信息", then
        // plain text, all appended in order to mText1.
        SpannableString spannableString = new SpannableString("*");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mText1.append(spannableString);
        mText1.append("请上传");

        spannableString = new SpannableString("车辆信息");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mText1.append(spannableString);
        mText1.append("照片");
    }

    /**
     * Field order: normalItem is the plate number, 1 the VIN, 2 the issuing authority, 3 the
     * vehicle type, 4 the registration date, 5 the issue date, 6 the energy type, 7 the plate
     * colour. setGroupListItem and driverUpdate depend on this mapping.
     */
    private QMUICommonListItemView normalItem;
    private QMUICommonListItemView normalItem1;
    private QMUICommonListItemView normalItem2;
    private QMUICommonListItemView normalItem3;
    private QMUICommonListItemView normalItem4;
    private QMUICommonListItemView normalItem5;
    private QMUICommonListItemView normalItem6;
    private QMUICommonListItemView normalItem7;

    private void initGroupListView() {

        // One orange asterisk span shared as the prefix of all eight labels.
        SpannableString spannableString = new SpannableString("*");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Each item is created with an empty label. The asterisk and name are then appended to its
        // TextView, so the label reads as "*车牌号". The detail text starts as a prompt that
        // driverUpdate treats as unset.
        normalItem = mGroupListView.createItemView("");
        normalItem.setOrientation(1);
        normalItem.setDetailText("自动识别可修改,请输入车牌号");
        normalItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        TextView builder = normalItem.getTextView();
        builder.append(spannableString);
        builder.append("车牌号");
        normalItem.setText(builder.getText());

        normalItem1 = mGroupListView.createItemView("");
        normalItem1.setOrientation(1);
        normalItem1.setDetailText("请输入车牌识别代号");
        normalItem1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        builder = normalItem1.getTextView();
        builder.append(spannableString);
        builder.append("VIN");
        normalItem1.setText(builder.getText());

        normalItem2 = mGroupListView.createItemView("");
        normalItem2.setOrientation(1);
        normalItem2.setDetailText("请输入发证机关");
        normalItem2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        builder = normalItem2.getTextView();
        builder.append(spannableString);
        builder.append("发证机关");
        normalItem2.setText(builder.getText());

        normalItem3 = mGroupListView.createItemView("");
        normalItem3.setOrientation(1);
        normalItem3.setDetailText("请选择车辆类型");
        normalItem3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        builder = normalItem3.getTextView();
        builder.append(spannableString);
        builder.append("车辆类型");
        normalItem3.setText(builder.getText());

        normalItem4 = mGroupListView.createItemView("");
        normalItem4.setOrientation(1);
        normalItem4.setDetailText("请选择注册日期");
        normalItem4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        builder = normalItem4.getTextView();
        builder.append(spannableString);
        builder.append("注册日期");
        normalItem4.setText(builder.getText());

        normalItem5 = mGroupListView.createItemView("");
        normalItem5.setOrientation(1);
        normalItem5.setDetailText("请选择发证日期");
        normalItem5.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        builder = normalItem5.getTextView();
        builder.append(spannableString);
        builder.append("发证日期");
        normalItem5.setText(builder.getText());

        normalItem6 = mGroupListView.createItemView("");
        normalItem6.setOrientation(1);
        normalItem6.setDetailText("请选择能源类型");
        normalItem6.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        builder = normalItem6.getTextView();
        builder.append(spannableString);
        builder.append("能源类型");
        normalItem6.setText(builder.getText());

        normalItem7 = mGroupListView.createItemView("");
        normalItem7.setOrientation(1);
        normalItem7.setDetailText("请选择车牌颜色");
        normalItem7.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        builder = normalItem7.getTextView();
        builder.append(spannableString);
        builder.append("车牌颜色");
        normalItem7.setText(builder.getText());


        // One listener serves all eight items. It works out which field was tapped from the
        // label's plain text, so label strings and the comparisons below must change together.
        View.OnClickListener onClickListener = v -> {

            if (v instanceof QMUICommonListItemView) {
                QMUICommonListItemView item = (QMUICommonListItemView) v;
                // toString drops the colour span, so this yields plain text such as "*VIN",
                // matching the literals tested below.
                final String name = item.getText().toString();
                String detailText = item.getDetailText().toString();
                // Prompt text is blanked so a text dialog opens empty rather than pre-filled with
                // the prompt. A real value is kept as the default so it can be edited.
                if (detailText.equals("请选择车辆类型")
                        || detailText.equals("自动识别可修改,请输入车牌号")
                        || detailText.equals("请输入车牌识别代号")
                        || detailText.equals("请输入发证机关")
                ) {
                    detailText = "";
                }
                // Plate entry asks the keyboard for capitals and then uppercases again, so a typed
                // "abc" is stored as "ABC".
                if (name.equals("*车牌号")) {
                    QMUIDialog.EditTextDialogBuilder builder1 = new QMUIDialog.EditTextDialogBuilder(this);

                    builder1.setTitle("请输入车牌号")
                            .setPlaceholder("请输入车牌号")
                            .setInputType(InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                            .setDefaultText(detailText)
                            .addAction("取消", (dialog1, index) ->
                                    dialog1.dismiss()).addAction("确定", (dialog1, index) -> {

                                CharSequence text = builder1.getEditText().getText();
                                if (text != null && text.length() > 0) {
                                    // Any plate containing "挂" is refused and the dialog stays
                                    // open. driverUpdate repeats this check for values that came
                                    // from the server.
                                    if (text.toString().contains("挂")) {
                                        Toast.makeText(AuthTruckActivity.this, "请输入主车车牌号", Toast.LENGTH_LONG).show();
                                    } else {
                                        Log.d(TAG, "onClick: " + text);
                                        item.setDetailText(text.toString().toUpperCase());
                                        dialog1.dismiss();
                                    }
                                } else {
                                    // Empty input keeps the dialog open with a toast. The item
                                    // keeps its previous detail text.
                                    Toast.makeText(AuthTruckActivity.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                } else if (name.equals("*VIN")) {
                    // 输入车牌识别代号
                    QMUIDialog.EditTextDialogBuilder builder1 = new QMUIDialog.EditTextDialogBuilder(this);
                    builder1.setTitle("请输入车牌识别代号")
                            .setDefaultText(detailText)
                            .setPlaceholder("请输入车牌识别代号")
                            .setInputType(InputType.TYPE_CLASS_TEXT)
                            .addAction("取消", (dialog1, index) -> dialog1.dismiss())
                            .addAction("确定", (dialog1, index) -> {

                                CharSequence text = builder1.getEditText().getText();
                                if (text != null && text.length() > 0) {
                                    // VIN and issuing authority accept any non-empty text
                                    // unchanged. Only emptiness is checked.
                                    item.setDetailText(text);
                                    dialog1.dismiss();
                                } else {
                                    Toast.makeText(AuthTruckActivity.this, "请输入车牌识别代号", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();

                } else if (name.equals("*发证机关")) {
                    // 输入发证机关
                    QMUIDialog.EditTextDialogBuilder builder1 = new QMUIDialog.EditTextDialogBuilder(this);
                    builder1.setTitle("请输入发证机关")
                            .setDefaultText(detailText)
                            .setPlaceholder("请输入发证机关")
                            .setInputType(InputType.TYPE_CLASS_TEXT)
                            .addAction("取消", (dialog1, index) -> dialog1.dismiss())
                            .addAction("确定", (dialog1, index) -> {

                                CharSequence text = builder1.getEditText().getText();
                                if (text != null && text.length() > 0) {
                                    item.setDetailText(text);
                                    dialog1.dismiss();
                                } else {
                                    Toast.makeText(AuthTruckActivity.this, "请输入发证机关", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                } else if (name.equals("*车辆类型")) {
                    // The first type is written to the item before the dialog appears. Dismissing
                    // the dialog without choosing therefore leaves "重型半挂牵引车" selected.
                    item.setDetailText(vehicleTypeList[0]);

                    // 选择
                    QMUIDialog.CheckableDialogBuilder builder1 = new QMUIDialog.CheckableDialogBuilder(this);


                    builder1.setTitle("请选择车辆类型");

                    builder1
                            .addItems(vehicleTypeList, (dialog, which) -> {
                                // which is the tapped index in vehicleTypeList, for example 1
                                // gives "重型自卸货车", the value that later routes to AuthTranActivity.
                                item.setDetailText(vehicleTypeList[which]);
                                dialog.dismiss();

                            }).setCheckedIndex(0).create().show();
                } else if (name.equals("*注册日期")) {
                    // Type 0 sends the picked date to normalItem4; type 1 on the next branch sends
                    // it to normalItem5.
                    showDatePickerDialog(0);

                } else if (name.equals("*发证日期")) {
                    showDatePickerDialog(1);

                } else if (name.equals("*能源类型")) {

                    // As with vehicle type, the first option (diesel label) is shown at once and
                    // stays if the dialog is dismissed.
                    item.setDetailText(vehicleEnergyTypeList[0]);

                    // 选择
                    QMUIDialog.CheckableDialogBuilder builder1 = new QMUIDialog.CheckableDialogBuilder(this);


                    builder1.setTitle("请选择能源类型");

                    builder1
                            .addItems(vehicleEnergyTypeList, (dialog, which) -> {
                                item.setDetailText(vehicleEnergyTypeList[which]);
                                dialog.dismiss();

                            }).setCheckedIndex(0).create().show();

                } else if (name.equals("*车牌颜色")) {

                    // The first colour is shown at once. driverUpdate would then send its code "2"
                    // unless another colour is picked.
                    item.setDetailText(VehiclePlateColorList[0]);

                    // 选择
                    QMUIDialog.CheckableDialogBuilder builder1 = new QMUIDialog.CheckableDialogBuilder(this);


                    builder1.setTitle("请选择车牌颜色");

                    builder1
                            .addItems(VehiclePlateColorList, (dialog, which) -> {
                                item.setDetailText(VehiclePlateColorList[which]);
                                dialog.dismiss();

                            }).setCheckedIndex(0).create().show();
                }
            }
        };


        // Icon size is 20dp converted to pixels for this screen's density.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // Items are added in field order, and that is the order they appear on screen.
        QMUIGroupListView.newSection(this)
                .setLeftIconSize(size, -2)
                .addItemView(normalItem, onClickListener)
                .addItemView(normalItem1, onClickListener)
                .addItemView(normalItem2, onClickListener)
                .addItemView(normalItem3, onClickListener)
                .addItemView(normalItem4, onClickListener)
                .addItemView(normalItem5, onClickListener)
                .addItemView(normalItem6, onClickListener)
                .addItemView(normalItem7, onClickListener)

                .setOnlyShowStartEndSeparator(false)
                .addTo(mGroupListView);


    }


    /**
     * Copies each non-null field of a returned user into its list item. Null fields leave the
     * item's current text, prompt or value, untouched.
     */
    private void setGroupListItem(LoginEntity result) {
        if (result == null) {
            return;
        }
        if (result.getTruckNum() != null) {
            normalItem.setDetailText(result.getTruckNum().toString());
        }
        if (result.getvIN() != null) {
            normalItem1.setDetailText(result.getvIN().toString());
        }
        if (result.getVehicleIssuingOrganizations() != null) {
            normalItem2.setDetailText(result.getVehicleIssuingOrganizations().toString());
        }
        if (result.getTruckType() != null) {
            normalItem3.setDetailText(result.getTruckType().toString());
        }
        if (result.getRegisterDate() != null) {
            normalItem4.setDetailText(result.getRegisterDate().toString());
        }
        if (result.getIssueDate() != null) {
            normalItem5.setDetailText(result.getIssueDate().toString());
        }
        // Energy codes are turned back into the labels driverUpdate maps from, so "C" shows as
        // "电". A code outside B, C and E is shown raw, and driverUpdate would then send that raw
        // text back unchanged.
        if (result.getVehicleEnergyType() != null) {
            String energyType = result.getVehicleEnergyType();
            if (TextUtils.equals(energyType, "B")) {
                energyType = "柴油";
            } else if (TextUtils.equals(energyType, "C")) {
                energyType = "电";
            } else if (TextUtils.equals(energyType, "E")) {
                energyType = "天然气";
            }
            normalItem6.setDetailText(energyType);
        }
        // Colour codes are the reverse of driverUpdate's mapping: "93" shows as "黄绿". An unknown
        // code is displayed as it came.
        if (result.getVehiclePlateColorCode() != null) {
            String colorCode = result.getVehiclePlateColorCode();
            if (TextUtils.equals(colorCode, "2")) {
                colorCode = "黄色";
            } else if (TextUtils.equals(colorCode, "93")) {
                colorCode = "黄绿";
            } else if (TextUtils.equals(colorCode, "1")) {
                colorCode = "蓝色";
            }
            normalItem7.setDetailText(colorCode);
        }

    }

    /**
     * 显示日期选择对话框
     */
    private void showDatePickerDialog(int type) {
        // 创建一个Calendar实例，获取当前日期
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); // 获取年份
        int month = c.get(Calendar.MONTH); // 获取月份
        int day = c.get(Calendar.DAY_OF_MONTH); // 获取天

        // 创建并显示日期选择对话框
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {


                        // monthOfYear is zero-based as DatePicker reports it, and it is passed
                        // unchanged to CommonUtils.formatDate, so March arrives as 2.
                        if (type == 0) {
                            String str = CommonUtils.formatDate(year, monthOfYear, dayOfMonth);
                            normalItem4.setDetailText(str);
                        } else if (type == 1) {
                            String str = CommonUtils.formatDate(year, monthOfYear, dayOfMonth);
                            normalItem5.setDetailText(str);
                        }

                    }
                }, year, month, day);

        // The dialog opens on today's date from the Calendar above, whichever field it is filling.
        datePickerDialog.show();
    }

    /**
     *  压缩图片
     * @param file 图片
     * @param name 保存的名字
     */
    public File compressImage(File file,String name) {
        // Used from uploadData's flatMap, so decoding and encoding run on the io scheduler, not
        // the main thread.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2; // 指定压缩比例，例如2表示缩小为原来的1/2
        // inSampleSize 2 halves each side on decode, so a 4000×3000 photo becomes 2000×1500, about
        // a quarter of the pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // The output name is the given name plus ".jpg". uploadData passes the source file name,
        // so "a.jpg" becomes "a.jpg.jpg" in the cache directory, and a later file with the same
        // name overwrites it.
        File fileTemp = new File(getCacheDir(),name+".jpg");
        try (OutputStream outputStream = new FileOutputStream(fileTemp)) {
            // Quality 50 on the JPEG scale of 0 to 100. A false return is turned into an
            // IOException so it goes through the same path as write errors.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream)) { // 设置压缩质量
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrowing unchecked lets the error leave the flatMap lambda and reach uploadData's
            // onError, which resets the image.
            throw new RuntimeException(e);
        }
        return fileTemp;
    }

    /**
     *  检查权限后选择图片
     * @param type 类型
     * @param img 图片控件
     */
    private void uplaodOneImage(String type, ImageView img) {
        // 检查相机等权限
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Stays true only if every permission in the array is already granted. Then the picker
        // opens without any explanation dialog.
        boolean isAllGranted = true;
        RxPermissions rxPermissions = new RxPermissions(this);
        StringBuilder sb = new StringBuilder("权限说明：");
        for (String str : permissions) {

            // Each missing permission adds one explanation line. With camera and read missing, the
            // message has two lines after "权限说明：".
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                if (TextUtils.equals(str, Manifest.permission.CAMERA)) {
                    sb.append("\n获取相机权限，用于拍照证件上传。");
                } else if (TextUtils.equals(str, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    sb.append("\n获取读取外部存储权限，用于证件图片上传。");
                } else if (TextUtils.equals(str, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    sb.append("\n获取写入外部存储权限，用于保存图片使用。");
                }
                isAllGranted = false;
            }

        }
        // Nothing is requested until the user taps "允许". "拒绝" just closes the dialog and no picker
        // opens.
        if (!isAllGranted) {
            new AlertDialog.Builder(this).setTitle("需要权限")
                    .setMessage(sb.toString())
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 请求相机和存储权限

                            rxPermissions
                                    .request(Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(granted -> {
                                        // RxPermissions emits true only when all requested
                                        // permissions are granted, so one denial gives the toast
                                        // and no picker.
                                        if (granted) {
                                            // 权限被授予，选择图片
                                            selectImg(type, img);
                                        } else {
                                            // 权限被拒绝，提示用户
                                            ToastUtils.toast("请允许相机和读写存储卡权限");
                                        }
                                    });

                        }
                    })
                    // 设置"拒绝"按钮监听器
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss(); // 关闭Dialog
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert) // 设置Dialog图标（可选）
                    .show();
        } else {
            selectImg(type, img);
        }
    }

    /**
     *  根据类型上传图片
     * @param type 类型
     * @param img 图片控件
     */
    private void uploadData(String type, ImageView img) {
        // The user is read from shared preferences as LoginResult only to get its id for the form
        // field.
        LoginResult user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (user == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return;
        }
        // img.getTag() must already hold the local file path; both gallery and camera paths set it
        // just before calling. The flatMap body runs on the io scheduler because of subscribeOn.
        Observable
                .just(img.getTag().toString())
                .flatMap(path -> {
                    File oldFile = new File(img.getTag().toString());
                    // 压缩图片
                    File file = compressImage(oldFile,oldFile.getName());

                    // 创建一个MultipartBody.Builder实例
                    MultipartBody.Builder builder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);


                    MediaType mediaType = MediaType.parse("multipart/form-data");

                    RequestBody requestBody = RequestBody.create(mediaType, file);
                    // Three form parts: the user id as decimal text, the type string, and the
                    // compressed file under its own file name.
                    builder.addFormDataPart("UserId", Long.toString(user.getId()));
                    builder.addFormDataPart("Type", type);
                    builder.addFormDataPart("File", file.getName(), requestBody);
                    List<MultipartBody.Part> parts = builder.build().parts();
                    // The multipart parts are handed to uploadImage2, whose reply carries the
                    // updated user record.
                    return RetrofitManager
                            .getInstance()
                            .getDriverService()
                            .uploadImage2(parts);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    // Loading shows as soon as the request is subscribed. It is hidden in onError
                    // and onComplete.
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> value) {
                        try {
                            L.d(TAG, "upload onNext" + value);
                            if (value == null) {
                                showErrDialog("提交数据失败");

                                return;
                            }
                            // On a failed reply the card goes back to its placeholder and the tag
                            // is cleared. driverUpdate then asks for this photo again instead of
                            // treating it as uploaded.
                            if (!value.isActive()) {
                                String message = "提交数据失败";
                                if (value.getMessage() != null) {
                                    message = value.getMessage();
                                }
                                showErrDialog(message);
                                if(type.equals("xsz")){
                                    img.setImageResource(R.mipmap.bk_img_xsz);
                                }else if(type.equals("xszfy")){
                                    img.setImageResource(R.mipmap.bk_img_xszns);
                                }
                                img.setTag(null);
                                return;
                            }
                            ToastUtils.toast("提交成功");
                            // 用返回的用户信息刷新界面并重新保存用户信息

                            LoginEntity obj = value.getObj();
                            // The reply's user fills the list items, which is how fields read from
                            // the photo appear, then replaces the stored user and tells other
                            // screens to refresh.
                            if (obj != null) {
                                setGroupListItem(obj);
                                SPUtil.saveUser(obj);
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
                        hideLoading();
                        // Covers more type strings than this screen passes, so each card gets its
                        // own placeholder back. A type not listed keeps the picked image but still
                        // loses its tag.
                        if(type.equals("xsz")){
                            img.setImageResource(R.mipmap.bk_img_xsz);
                        }else if(type.equals("xszfy")){
                            img.setImageResource(R.mipmap.bk_img_xszns);
                        }else if(type.equals("xszgc")){
                            img.setImageResource(R.mipmap.bk_img_gcxsz);
                        }else if(type.equals("xszgcfy")){
                            img.setImageResource(R.mipmap.bk_img_gcxszns);
                        }else if(type.equals("dlysz")){
                            img.setImageResource(R.mipmap.bk_img_dlysz);
                        }else if(type.equals("dlyszgc")){
                            img.setImageResource(R.mipmap.bk_img_gcdlysz);
                        }else if(type.equals("dlyszfy")){
                            img.setImageResource(R.mipmap.bk_img_dlyszns);
                        }else if(type.equals("truckhead")){
                            img.setImageResource(R.mipmap.bk_img_ct);
                        }
                        // A null tag makes driverUpdate block submit until a new upload succeeds.
                        img.setTag(null);
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        // hideLoading here covers both success and the failure branches of onNext
                        // that return early.
                        L.d(TAG, "upload onComplete");
                        hideLoading();

                    }
                });
    }

    /**
     *  显示错误信息
     * @param message
     */
    private void showErrDialog(String message) {
        // Message dialog with an empty title and a single action that only dismisses it.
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
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     *  选择图片
     * @param type 图片类型
     * @param img 绑定图片
     */
    private void selectImg(String type, ImageView img) {
        // Centred sheet with a cancel button and dragging disabled. type and img are passed
        // through to the sheet's item handler.
        showSimpleBottomSheetList(
                true,
                true,
                false,
                type, img);
    }


    /**
     *  结果返回
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 with RESULT_OK is handled as the camera capture. The file is read from
        // CommonUtils.photoFile, and other codes or a cancelled capture do nothing here.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            try {
                // 获取拍照的相片
                String path = CommonUtils.photoFile.getPath();
                // Rotation is read from the saved file so the preview can be turned upright. The
                // uploaded file is the unrotated original at the path.
                int degree = CommonUtils.readPictureDegree(path);
                Drawable drawable = Drawable.createFromPath(path);
                if (drawable != null) {
                    // The drawable is drawn into an ARGB_8888 bitmap at its intrinsic size so it
                    // can be rotated. A file that cannot be decoded gives a null drawable and the
                    // result is dropped.
                    Bitmap bitmap = Bitmap.createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888
                    );
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);

                    // mImg and mType were set when "拍照" was chosen, so the photo lands in the card
                    // that opened the sheet.
                    mImg.setImageBitmap(CommonUtils.rotaingImageView(degree, bitmap));
                    // The tag gets the file path, which uploadData reads, and then the upload
                    // starts under mType.
                    mImg.setTag(path);
                    // 上传图片,使用相机拍照的。
                    uploadData(mType, mImg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toast("照片处理失败，请重新选择");
            }
        }
    }

    /**
     *  选图片菜单
     * @param gravityCenter 是否居中显示
     * @param isAddCancelBtn 是否添加取消按钮
     * @param allowDrag 是否允许拖曳
     * @param type 类型
     * @param img 对应图标控件
     */
    private void showSimpleBottomSheetList(
            boolean gravityCenter,
            boolean isAddCancelBtn,
            boolean allowDrag,
            String type,
            ImageView img) {
        // Item positions come from the addItem order below: 0 is camera, 1 is gallery.
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(gravityCenter)
                .setAddCancelBtn(isAddCancelBtn)
                .setAllowDrag(allowDrag)

                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    // Camera path: only CAMERA is requested here, and the shot returns later
                    // through onActivityResult.
                    if (position == 0) {
                        // Stored before takePhoto, because the result callback has no other way to
                        // know the target.
                        mType = type;
                        mImg = img;
                        // 检查摄像权限
                        RxPermissions rxPermissions = new RxPermissions(this);
                        // If the permission is denied a toast is shown and nothing else changes;
                        // the card keeps its previous image and tag.
                        rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                            if (granted) {
                                // 拍照权限已经成功获取

                                CommonUtils.takePhoto(this);

                            } else {
                                // 权限被拒绝，提示用户
                                ToastUtils.toast("请允许相机权限");
                            }
                        });
                    } else if (position == 1) {
                        // 系统相册

                        PictureSelector.create(this)
                                .openSystemGallery(SelectMimeType.ofImage())
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // Only the first picked item is used, which matches single
                                        // selection. An empty list changes nothing.
                                        if (result.size() > 0) {

                                            // 图片路径:result.get(0).getRealPath()
                                            Drawable drawable = Drawable.createFromPath(result.get(0).getRealPath());
                                            // The preview comes from the file's real path, which
                                            // also becomes the tag uploadData reads.
                                            img.setImageDrawable(drawable);
                                            img.setTag(result.get(0).getRealPath());
                                            // 上传图片,使用相册选择的。
                                            uploadData(type, img);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        // nothing.
                                    }
                                });


                    }

                })
        ;

        // Changing this order would swap what positions 0 and 1 do in the listener above.
        builder.addItem("拍照");
        builder.addItem("相册");
        builder.build().
                show();

    }


    /**
     *  提交请求
     */
    private void driverUpdate() {
        // Here the stored user is read as LoginEntity; only its id is sent.
        LoginEntity user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (user == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        // 判断行驶证是否正常
        if (mImgXsz.getTag() == null || mImgXsz.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传主车行驶证正、副本");
            return;
        }
        if (mImgXszns.getTag() == null || mImgXszns.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传主车行驶证年审页");
            return;
        }
        // 判断车牌号
        String ptn = normalItem.getDetailText().toString();
        // Each field fails when empty or still showing its prompt, checked in list order, so only
        // the first missing field is reported.
        if (ptn.isEmpty() || ptn.equals("自动识别可修改,请输入车牌号")) {
            ToastUtils.toast("请输入车牌号");
            return;
        }
        // Catches a plate containing "挂" that came from a server reply rather than from the plate
        // dialog.
        if (ptn.contains("挂")) {
            Toast.makeText(AuthTruckActivity.this, "请输入主车车牌号", Toast.LENGTH_LONG).show();
            return;
        }
        String ptn1 = normalItem1.getDetailText().toString();
        if (ptn1.isEmpty() || ptn1.equals("请输入车牌识别代号")) {
            ToastUtils.toast("请输入车牌识别代号");
            return;
        }
        String ptn2 = normalItem2.getDetailText().toString();
        if (ptn2.isEmpty() || ptn2.equals("请输入发证机关")) {
            ToastUtils.toast("请输入发证机关");
            return;
        }
        String ptn3 = normalItem3.getDetailText().toString();
        if (ptn3.isEmpty() || ptn3.equals("请选择车辆类型")) {
            ToastUtils.toast("请选择车辆类型");
            return;
        }
        String ptn4 = normalItem4.getDetailText().toString();
        if (ptn4.isEmpty() || ptn4.equals("请选择注册日期")) {
            ToastUtils.toast("请选择注册日期");
            return;
        }
        String ptn5 = normalItem5.getDetailText().toString();
        if (ptn5.isEmpty() || ptn5.equals("请选择发证日期")) {
            ToastUtils.toast("请选择发证日期");
            return;
        }
        String ptn6 = normalItem6.getDetailText().toString();
        if (ptn6.isEmpty() || ptn6.equals("请选择能源类型")) {
            ToastUtils.toast("请选择能源类型");
            return;
        }
        String ptn7 = normalItem7.getDetailText().toString();
        if (ptn7.isEmpty() || ptn7.equals("请选择车牌颜色")) {
            ToastUtils.toast("请选择车牌颜色");
            return;
        }


        // Labels become codes: "柴油" to "B", "电" to "C", "天然气" to "E". Any other text, such as a
        // raw code shown by setGroupListItem, is sent unchanged.
        String energyType = normalItem6.getDetailText().toString();
        if (TextUtils.equals(energyType, "柴油")) {
            energyType = "B";
        } else if (TextUtils.equals(energyType, "电")) {
            energyType = "C";
        } else if (TextUtils.equals(energyType, "天然气")) {
            energyType = "E";
        }
        // Colour labels map to "2", "93" and "1". Unmatched text passes through as is.
        String colorCode = normalItem7.getDetailText().toString();
        if (TextUtils.equals(colorCode, "黄色")) {
            colorCode = "2";
        } else if (TextUtils.equals(colorCode, "黄绿")) {
            colorCode = "93";
        } else if (TextUtils.equals(colorCode, "蓝色")) {
            colorCode = "1";
        }
        // Read once here so the success callback routes on the type that was submitted, even if
        // the item changes meanwhile.
        String truckType = normalItem3.getDetailText().toString();
        // Fields go in the order the service method declares. The second argument is the fixed
        // string "xsz", whatever the cards hold.
        RetrofitManager
                .getInstance()
                .getDriverService()
                .driverUpdateTruck(
                        Long.toString(user.getId()),
                        "xsz",
                        normalItem.getDetailText().toString(),
                        normalItem1.getDetailText().toString(),
                        normalItem2.getDetailText().toString(),
                        truckType,
                        normalItem4.getDetailText().toString(),
                        normalItem5.getDetailText().toString(),
                        energyType,
                        colorCode
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading is shown on subscribe. The early returns in onNext rely on
                        // onComplete or onError to hide it.
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse value) {
                        try {
                            L.d(TAG, "driverUpdate onNext" + value);
                            if (value == null) {
                                ToastUtils.toast("提交数据失败");

                                return;
                            }
                            // A reply that is not active shows its message, or a default text, as
                            // a toast and stays on the screen.
                            if (!value.isActive()) {
                                String message = "提交数据失败";
                                if (value.getMessage() != null) {
                                    message = value.getMessage();
                                }
                                ToastUtils.toast(message);
                                return;
                            }
                            ToastUtils.toast("主车行驶证认证成功");
                            // When reached from another verification screen, startAuthActivity
                            // picks the next missing step from the stored user.
                            if(isBack){
                                startAuthActivity();
                            }else{
                                // On first entry a tipper truck goes to AuthTranActivity and any
                                // other type to AuthTrailerActivity. This screen then finishes.
                                if(TextUtils.equals(truckType,"重型自卸货车")){
                                    startActivity(new Intent(AuthTruckActivity.this,AuthTranActivity.class));
                                }else{
                                    startActivity(new Intent(AuthTruckActivity.this,AuthTrailerActivity.class));
                                }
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
     *  提交请求
     */
    private void driverUpdateAuto() {
        // Only the user id is needed to request the final review.
        LoginResult user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (user == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }


        // Sends the user id alone. The server is left to judge whether the stored records are
        // complete.
        RetrofitManager
                .getInstance()
                .getDriverService()
                .driverUpdateAuto(
                        Long.toString(user.getId())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse value) {
                        try {
                            L.d(TAG, "driverUpdate onNext" + value);
                            if (value == null) {
                                ToastUtils.toast("审核数据失败");

                                return;
                            }
                            // An active reply closes the screen and posts UPDA_HINT for listeners
                            // elsewhere. A reply that is not active shows an error dialog and
                            // stays.
                            if (value.isActive()) {
                                finish();
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDA_HINT));


                            } else if (!value.isActive()) {
                                String message = "审核数据失败";
                                if (value.getMessage() != null) {
                                    message = value.getMessage();
                                }
                                showErrDialog(message);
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
     * Decides the next step from the stored user after a successful submit in isBack mode. It
     * opens the screen for the first missing record, or asks for review when nothing is missing.
     */
    private void startAuthActivity() {
        LoginEntity user = SPUtil.getUser();
        if (user == null) {
            return;
        }

        // Empty or null values mean that record has not been stored yet. The truck type is taken
        // from the list item, not the stored user.
        String XSGC = user.getLicenseXSGC();
        String XSGCFY = user.getLicenseXSGCFY();
        String DLYS = user.getLicenseDLYS();
        String truckType = normalItem3.getDetailText().toString();
        Log.d(TAG, "startAuthActivity: "+truckType);
        Intent intent=null;
        // 如果要认证重型自卸车那么跳转
        if(TextUtils.equals(truckType, "重型自卸货车")){
            // A tipper truck skips the trailer step. With DLYS empty it goes to AuthTranActivity,
            // otherwise straight to driverUpdateAuto.
            if(TextUtils.isEmpty(DLYS)){
                intent=new Intent(this,AuthTranActivity.class);
            }else{
                driverUpdateAuto();
            }

        }else{
            // Any other type needs both XSGC and XSGCFY before DLYS is considered. For example,
            // XSGC set, XSGCFY empty leads to AuthTrailerActivity.
            if(TextUtils.isEmpty(XSGC)||TextUtils.isEmpty(XSGCFY)){
                intent=new Intent(this,AuthTrailerActivity.class);

            }else{

                if(TextUtils.isEmpty(DLYS)){
                    intent=new Intent(this,AuthTranActivity.class);
                }else{
                    driverUpdateAuto();
                }
            }
        }

        // The next screen is opened with isBack true so it follows this same chain. When
        // driverUpdateAuto ran instead, intent is null and that call decides whether to finish.
        if(intent!=null){
            intent.putExtra("isBack", true);
            startActivity(intent);
            finish();
        }



    }
    /**
     * Loads photos the server already holds into the cards. A card whose field is null or empty
     * keeps its placeholder and its null tag.
     */
    private void showImage() {
        LoginEntity user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (user == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        String xsz = user.getLicenseXS();
        if (xsz != null && !xsz.isEmpty()) {
            // The tag becomes the load time as a Long. This marks the photo as present for
            // driverUpdate and also serves as the Glide signature.
            mImgXsz.setTag(System.currentTimeMillis());
            // A new signature on each visit stops Glide reusing an older cached image for the same
            // URL. DATA caching keeps the original download on disk.
            Glide.with(this)
                    .load(getImgUrl(xsz))
                    .centerInside()
                    .signature(new ObjectKey(((long) mImgXsz.getTag())))
                    .diskCacheStrategy(DiskCacheStrategy.DATA) //设置本地存储
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgXsz);
        }
        // The second card's photo comes from getLicenseXSFY and is loaded the same way.
        String xszns = user.getLicenseXSFY();
        if (xszns != null && !xszns.isEmpty()) {
            mImgXszns.setTag(System.currentTimeMillis());
            Glide.with(this)
                    .load(getImgUrl(xszns))
                    .centerInside()
                    .signature(new ObjectKey(((long) mImgXszns.getTag())))
                    .diskCacheStrategy(DiskCacheStrategy.DATA) //设置本地存储
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgXszns);
        }

    }

    /**
     *  获取图片网页全路径
     * @param url
     * @return
     */
    private String getImgUrl(String url) {
        // Builds the full image URL from API.IMG_HOST, with exactly one slash added: "a/b.jpg" and
        // "/a/b.jpg" both give IMG_HOST + "/a/b.jpg".
        if (url == null) {
            return null;
        }
        String host = API.IMG_HOST;
        return url.startsWith("/") ? host + url : host + "/" + url;
    }
}
