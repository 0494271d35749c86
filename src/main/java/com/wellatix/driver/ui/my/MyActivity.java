/*
 * Lets a driver complete identity verification. The screen shows and edits a name entry and an
 * identity-number entry, uploads four document photos one at a time, and finally submits the name
 * and number to the server. onCreate binds the views, wires the click handlers and loads any
 * photos already on record. Each photo card leads through a permission request, a
 * camera-or-gallery sheet and uploadData, which takes the local path from the ImageView's tag and
 * clears the tag on failure. driverUpdate submits only when all four tags and both text fields are
 * filled. Network calls run on the io scheduler, report on the main thread and are held in
 * mDisposables so onDestroy can cancel them.
 */
package com.wellatix.driver.ui.my;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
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
import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.ui.truck.ReplaceTruckActivity;
import com.wellatix.driver.utils.BitmapUtil;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.wellatix.driver.utils.SPUtil;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.file.FileUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Each of the four ImageViews keeps its state in its tag: a file path after picking, a millisecond
 * timestamp after showImage loads a stored photo, or null after a failed upload.
 */
public class MyActivity extends BaseDialogActivity {
    private final String TAG = MyActivity.class.getName();

    private QMUITopBarLayout mTopBar;
    private TextView mText1;
    private TextView mText2;
    private QMUIGroupListView mGroupListView;
    private QMUILinearLayout mCardSfzrx;
    private QMUILinearLayout mCardSfzgh;
    private QMUILinearLayout mCardJsz;
    private QMUILinearLayout mCardCyzgz;
    private ImageView mImgSfzrx;
    private ImageView mImgSfzgh;
    private ImageView mImgJsz;
    private ImageView mImgCyzgz;
    private QMUIRoundButton mbBtnCommit;
    /**
     * Collects the subscriptions of both network calls (photo upload and final submit); cleared in
     * onDestroy so responses arriving later do not update views of a finished activity.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        mTopBar = findViewById(R.id.topbar);
        mText1  = findViewById(R.id.text_1);
        mText2  = findViewById(R.id.text_2);
        mGroupListView     = findViewById(R.id.groupListView);
        mCardSfzrx         = findViewById(R.id.card_sfzrx);
        mCardSfzgh         = findViewById(R.id.card_sfzgh);
        mCardJsz           = findViewById(R.id.card_jsz);
        mCardCyzgz         = findViewById(R.id.card_cyzgz);
        mImgSfzrx          = findViewById(R.id.img_sfzrx);
        mImgSfzgh          = findViewById(R.id.img_sfzgh);
        mImgJsz            = findViewById(R.id.img_jsz);
        mImgCyzgz          = findViewById(R.id.img_cyzgz);
        mbBtnCommit        = findViewById(R.id.btn_commit);

        // All findViewById lookups above must run first, since every init method dereferences
        // these fields. initGroupListView also creates normalItem1 and normalItem2, which
        // setGroupListItem and driverUpdate use later.
        initTopBar();
        initCard();
        initText_1_2();
        initGroupListView();

        // Loads the photos already stored for the saved user, which also sets the tags that
        // driverUpdate checks before submitting.
        showImage();
    }

    @Override
    protected void onDestroy() {
        // Clearing the disposables before super.onDestroy stops pending uploads and the submit
        // call from reaching their callbacks.
        mDisposables.clear();
        super.onDestroy();
    }


    /**
     * Wires the submit button and the four photo cards. Each card passes its own type code and
     * ImageView. The type code is sent to the server as the Type form field and also selects the
     * placeholder image that is restored on failure.
     */
    private void initCard() {
        mbBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                driverUpdate();
            }
        });

        mCardSfzrx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uplaodOneImage("sfz", mImgSfzrx);
            }
        });
        mCardSfzgh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uplaodOneImage("sfzfm", mImgSfzgh);
            }
        });
        mCardJsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uplaodOneImage("jsz", mImgJsz);
            }
        });
        mCardCyzgz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uplaodOneImage("cyzgz", mImgCyzgz);
            }
        });
    }

    /**
     * Sets the top bar color and title; the back button finishes the activity without submitting
     * anything.
     */
    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("身份认证");
    }

    /**
     * Builds the two instruction lines by appending plain and orange-colored SpannableStrings in
     * order, so the asterisk and the document names stand out. A separate SpannableString is made
     * for each colored piece, each spanning its whole length.
     */
    private void initText_1_2() {
        SpannableString star1 = new SpannableString("*");
        star1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, star1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mText1.append(star1);
        mText1.append("请上传");

        SpannableString identity = new SpannableString("身份证件");
        identity.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, identity.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mText1.append(identity);
        mText1.append("照片");

        SpannableString star2 = new SpannableString("*");
        star2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, star2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mText2.append(star2);
        mText2.append("请上传");

        SpannableString _jszgz = new SpannableString("驾驶证");
        _jszgz.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, _jszgz.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mText2.append(_jszgz);
        mText2.append("和");

        SpannableString _cyzgz = new SpannableString("从业资格证");
        _cyzgz.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, _cyzgz.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mText2.append(_cyzgz);
        mText2.append("照片");
    }

    /**
     * Created in initGroupListView. Their detail text holds either the placeholder prompt, the
     * value the user entered, or the value the server returned, and driverUpdate reads it
     * directly.
     */
    private QMUICommonListItemView normalItem1;
    private QMUICommonListItemView normalItem2;

    private void initGroupListView() {
        SpannableString star = new SpannableString("*");
        star.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, star.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // name
        normalItem1 = mGroupListView.createItemView("");
        normalItem1.setOrientation(1);
        normalItem1.setDetailText("请输入姓名");
        normalItem1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // The item's TextView receives the orange asterisk and then the label, and that combined
        // text is set back as the item text. The click handler below matches on this exact text
        // (asterisk plus label), so changing the label or dropping the star stops the matching
        // dialog from opening.
        TextView textView = normalItem1.getTextView();
        textView.append(star);
        textView.append("姓名");
        normalItem1.setText(textView.getText());

        // id card
        normalItem2 = mGroupListView.createItemView("");
        normalItem2.setOrientation(1);
        normalItem2.setDetailText("请输入身份证号");
        normalItem2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        textView = normalItem2.getTextView();
        textView.append(star);
        textView.append("身份证号");
        normalItem2.setText(textView.getText());

        // One listener serves both items. It chooses the dialog by the clicked item's text and
        // prefills the dialog with the item's current detail value.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    QMUICommonListItemView item = (QMUICommonListItemView) v;
                    String text = item.getText().toString();
                    String detail = item.getDetailText().toString();
                    // A detail equal to one of the placeholder prompts means nothing has been
                    // entered yet, so the dialog starts empty instead of showing the prompt as
                    // editable text.
                    if (detail.equals("请输入姓名") || detail.equals("请输入身份证号") || detail.equals("请输入驾驶证号")) {
                        detail = "";
                    }

                    if (text.equals("*姓名")) { // 输入姓名
                        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(MyActivity.this);
                        builder.setTitle("请输入姓名")
                            .setDefaultText(detail)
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
                                    // Reads the EditText through the captured builder. An empty
                                    // entry keeps the dialog open and shows a toast, so this
                                    // dialog never sets the detail text to an empty string.
                                    CharSequence text = builder.getEditText().getText();
                                    if (text != null && text.length() > 0) {
                                        item.setDetailText(text);
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(MyActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).create(R.style.QMUI_Dialog).show();
                    } else if (text.equals("*身份证号")) { // 身份证号
                        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(MyActivity.this);
                        builder.setTitle("请输入身份证号")
                                .setDefaultText(detail)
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
                                        if (text != null && text.length() > 0) {
                                            item.setDetailText(text);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(MyActivity.this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).create(R.style.QMUI_Dialog).show();
                    }
                }
            }
        };

        // The left icon width is 20dp converted to pixels for the current screen density; the
        // height wraps its content.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this)
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(normalItem1, onClickListener)
                .addItemView(normalItem2, onClickListener);
        // Passing false makes the section draw separators between items as well, not only at its
        // start and end.
        section.setOnlyShowStartEndSeparator(false).addTo(mGroupListView);
    }

    /**
     * Copies the name and identity number from an upload response into the two list items. A null
     * entity or a null field leaves the existing detail text unchanged. Must not run before
     * initGroupListView, because it uses normalItem1 and normalItem2.
     */
    private void setGroupListItem(LoginEntity loginResult) {
        if (loginResult == null) {
            return;
        }

        if (loginResult.getUserName() != null) {
            normalItem1.setDetailText(loginResult.getUserName().toString());
        }
        if (loginResult.getLicenseSFNo() != null) {
            normalItem2.setDetailText(loginResult.getLicenseSFNo().toString());
        }
    }

    // 【相机】【读写存储卡】权限
    private void uplaodOneImage(String type, ImageView image) {
        // Requests camera and both storage permissions together. The callback receives one
        // combined result, so the picker sheet opens only when all three are granted; otherwise a
        // toast asks the user to allow them.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        selectImg(type, image);
                    } else {
                        ToastUtils.toast("请允许相机和读写存储卡权限");
                    }
                });
    }

    /**
     * 上传单张图片
     *
     * @param type  类型
     * @param image 图片控件，tag 中为图片地址
     */
    private void uploadData(String type, ImageView image) {
        // The saved user is read from the "User" preference key as a LoginResult. Its id becomes
        // the UserId form field, and without it nothing is uploaded.
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return;
        }


        // The chain starts from the tag path. All file work and request building happen inside
        // flatMap, so with subscribeOn(Schedulers.io()) below they run off the main thread.
        Observable.just(image.getTag().toString())
                .flatMap(new Function<String, Observable<BaseResponse<LoginEntity>>>() {
                    @Override
                    public Observable<BaseResponse<LoginEntity>> apply(@NonNull String s) throws Exception {
                        /**
                         * 将File文件copy一份到应用程序内部空间
                         */
                        File srcFile = new File(image.getTag().toString());
                        // The copy keeps the source file name and lands in the app's external
                        // Pictures folder, so a later photo with the same name is written to the
                        // same target path.
                        File descFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + srcFile.getName());

                        // The copy is compressed only when it succeeds. BitmapUtil.compressImage
                        // returns the path of the compressed result, which becomes the file to
                        // upload.
                        boolean isCopyFileOk = FileUtils.copyFile(srcFile, descFile, null);
                        File resultFile = null;
                        if (isCopyFileOk) {
                            /**
                             * 压缩应用程序内部空间中的那份文件
                             */
                            String outputDir = String.valueOf(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                            String uncompressPath = outputDir + "/" + srcFile.getName();
                            resultFile = new File(BitmapUtil.compressImage(uncompressPath));
                        }


                        /**
                         * 生产上传实体
                         */
                        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        // The form carries three parts in this order: UserId as the user's id in
                        // decimal, Type as the card's type code, and File as the compressed image
                        // under its own file name.
                        MediaType MEDIA_TYPE_IMAGE = MediaType.parse("multipart/form-data");
                        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_IMAGE, resultFile);
                        builder.addFormDataPart("UserId", Long.toString(loginResult.getId()));
                        builder.addFormDataPart("Type", type);
                        builder.addFormDataPart("File", resultFile.getName(), requestBody);
                        List<MultipartBody.Part> parts = builder.build().parts();
                        // The built parts list is passed to uploadImage2. Its response observable
                        // becomes the stream that the observer below receives on the main thread.
                        return RetrofitManager.getInstance().getDriverService().uploadImage2(parts);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // Registering the disposable here ties this request to the activity's
                        // lifetime. showLoading is paired with hideLoading in onError and
                        // onComplete.
                        mDisposables.add(disposable);
                        showLoading();
                    }

                    @Override
                    public void onNext(@NonNull BaseResponse<LoginEntity> response) {
                        try {
                            L.d(TAG, "upload onNext" + response);
                            String err = "提交数据失败";
                            // A null response and an inactive one both count as a failed upload.
                            // Only the inactive case also restores the type's placeholder image
                            // and clears the tag.
                            if (response == null) {
                                ToastUtils.toast(err);
                                showErrDialog(err);
                                return;
                            }

                            if (!response.isActive()) {
                                showErrDialog(response.getMessage() != null ? response.getMessage() : err);
                                if (type.equals("sfz")) {
                                    image.setImageResource(R.mipmap.bk_img_sfz);
                                } else if (type.equals("sfzfm")) {
                                    image.setImageResource(R.mipmap.bk_img_sfzgh);
                                } else if (type.equals("jsz")) {
                                    image.setImageResource(R.mipmap.bk_img_jsz);
                                } else if (type.equals("cyzgz")) {
                                    image.setImageResource(R.mipmap.bk_img_cyzgz);
                                }
                                // Clearing the tag after restoring the placeholder makes
                                // driverUpdate treat this photo as missing, so the user must
                                // upload it again before submitting.
                                image.setTag(null);
                                return;
                            }

                            ToastUtils.toast("提交成功");
                            // On success the returned entity refreshes the two list items and is
                            // saved again through SPUtil.saveUser. The UPDATEUSERDATA event is
                            // posted only when an entity came back.
                            LoginEntity loginEntity = response.getObj();
                            if (loginEntity != null) {
                                setGroupListItem(loginEntity);
                                SPUtil.saveUser(loginEntity); // 再次保存用户信息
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
                    public void onError(@NonNull Throwable e) {
                        L.d(TAG, "upload onError" + e.getMessage());
                        // Network and processing failures arrive here, including an exception
                        // thrown while copying or building the request. hideLoading is needed here
                        // because onComplete does not follow an error. Like an inactive response,
                        // this resets the image to its type's placeholder and clears its tag.
                        hideLoading();

                        if (type.equals("sfz")) {
                            image.setImageResource(R.mipmap.bk_img_sfz);
                        } else if (type.equals("sfzfm")) {
                            image.setImageResource(R.mipmap.bk_img_sfzgh);
                        } else if (type.equals("jsz")) {
                            image.setImageResource(R.mipmap.bk_img_jsz);
                        } else if (type.equals("cyzgz")) {
                            image.setImageResource(R.mipmap.bk_img_cyzgz);
                        }
                        image.setTag(null);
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
     * Shows a single-button message dialog with an empty title. It is used both for server
     * rejection messages and for local failures.
     */
    private void showErrDialog(String text) {
        new QMUIDialog.MessageDialogBuilder(this)
            .setTitle("")
            .setMessage(text)
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .addAction("确定", new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                }
            })
            .create(R.style.QMUI_Dialog).show();
    }

    private void selectImg(String type, ImageView img) {
        // The fixed arguments give a centered list with a cancel button and with dragging
        // disabled.
        showSimpleBottomSheetList(true, true, false, type, img);
    }

    private void showSimpleBottomSheetList(boolean gravityCenter, boolean hasTitle, boolean skinChange, String type, ImageView img) {
        // Despite their names, the second and third parameters control the cancel button and
        // dragging, not a title or a skin.
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(gravityCenter)
                .setAddCancelBtn(hasTitle)
                .setAllowDrag(skinChange)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override 
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        // Positions follow the addItem order at the bottom of this method: 0 is
                        // the first item (camera) and 1 the second (gallery). Reordering the
                        // addItem calls swaps these branches.
                        if (position == 0) { // 拍照
                            PictureSelector.create(MyActivity.this)
                                .openCamera(SelectMimeType.ofImage())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // Only the first returned item is used. Its real path is
                                        // shown at once, stored in the tag and then uploaded;
                                        // uploadData must run after setTag because it reads the
                                        // path from the tag. An empty result or a cancel leaves
                                        // the card unchanged.
                                        if (result.size() > 0) {
                                            // object from path
                                            Drawable drawable = Drawable.createFromPath(result.get(0).getRealPath());
                                            img.setImageDrawable(drawable);
                                            img.setTag(result.get(0).getRealPath());

                                            uploadData(type, img);
                                        }
                                    }
                                    @Override
                                    public void onCancel() { }
                                });
                        } else if (position == 1) { // 从相册选择
                            PictureSelector.create(MyActivity.this)
                                .openSystemGallery(SelectMimeType.ofImage())
                                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // Same handling as the camera branch, for an image chosen
                                        // through the system gallery.
                                        if (result.size() > 0) {
                                            // object from path
                                            Drawable drawable = Drawable.createFromPath(result.get(0).getRealPath());
                                            img.setImageDrawable(drawable);
                                            img.setTag(result.get(0).getRealPath());

                                            uploadData(type, img);
                                        }
                                    }
                                    @Override
                                    public void onCancel() { }
                                });
                        }
                    }
                });
        builder.addItem("拍照");
        builder.addItem("相册");
        builder.build().show();
    }

    /**
     * 上传所有文字
     *
     * 上传姓名、身份证号
     */
    private void driverUpdate() {
        // Checks run in this order: the saved user, then the four photo tags in card order, then
        // the name and the identity number. The first failed check shows its toast and stops the
        // submit.
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }

        // 参数校验
        if (mImgSfzrx.getTag() == null || mImgSfzrx.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传身份证人像面");
            return;
        }
        // A tag counts as present when it is non-null and its string is non-empty. Both a picked
        // file path and the timestamp set by showImage pass this check, while the null tag left by
        // a failed upload does not.
        if (mImgSfzgh.getTag() == null || mImgSfzgh.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传身份证国徽面");
            return;
        }
        if (mImgJsz.getTag() == null || mImgJsz.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传驾驶证");
            return;
        }
        if (mImgCyzgz.getTag() == null || mImgCyzgz.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传从业资格证");
            return;
        }
        // The detail text is rejected when it is empty or still equal to its placeholder prompt.
        String name = normalItem1.getDetailText().toString();
        if (name.isEmpty() || name.equals("请输入姓名")) {
            ToastUtils.toast("请输入姓名");
            return;
        }
        String identity = normalItem2.getDetailText().toString();
        if (identity.isEmpty() || identity.equals("请输入身份证号")) {
            ToastUtils.toast("请输入身份证号");
            return;
        }

        // A missing truck number is sent as an empty string rather than null.
        String truckNum = loginResult.getTruckNum();
        if (truckNum == null) {
            truckNum = "";
        }

        // Sends the user's id, the two detail texts and the truck number; the last argument is
        // passed as null.
        RetrofitManager.getInstance()
            .getDriverService()
            .driverUpdate(Long.toString(loginResult.getId()),
                normalItem1.getDetailText().toString(), // userName
                normalItem2.getDetailText().toString(), // licenseSFNo
                truckNum, // TruckNum
                null) // the road transport certificate number is left as it is
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<BaseResponse>() {
                @Override
                public void onSubscribe(@NonNull Disposable disposable) {
                    mDisposables.add(disposable);
                    showLoading();
                }

                @Override
                public void onNext(@NonNull BaseResponse response) {
                    try {
                        L.d(TAG, "driverUpdate onNext" + response);
                        String err = "提交数据失败";
                        if (response == null) {
                            ToastUtils.toast(err);
                            return;
                        }

                        // This exact server message on an inactive response sends the user to
                        // ReplaceTruckActivity and closes this screen. The check must come before
                        // the general failure branch below, or that branch would only show a
                        // dialog.
                        if (!response.isActive() && "请上传主车行驶证正副页".equals(response.getMessage())) {
                            ToastUtils.toast("请进行车辆认证");
                            Intent intent = new Intent(MyActivity.this, ReplaceTruckActivity.class);
                            startActivity(intent);
                            MyActivity.this.finish();
                            return;
                        }

                        // Any other inactive response shows the server's message, or the default
                        // text when the message is null, and keeps the screen open for correction.
                        if (!response.isActive()) {
                            String msg = response.getMessage();
                            if (msg == null) {
                                msg = err;
                            }
                            showErrDialog(msg);
                            return;
                        }

                        ToastUtils.toast("身份认证成功");
                        // Success closes the screen; hideLoading still runs through onComplete.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.toast("提交失败" + e.getMessage());
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    L.d(TAG, "driverUpdate onError" + e.getMessage());
                    // hideLoading is needed here because onComplete does not follow an error.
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

    private void showImage() {
        // The same "User" key is read here as a LoginEntity, unlike the LoginResult read in
        // uploadData and driverUpdate. Each of the four stored image paths that is non-empty is
        // loaded into its ImageView.
        LoginEntity loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (loginResult == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }

        String licenseSF = loginResult.getLicenseSF();
        if (licenseSF != null && !licenseSF.isEmpty()) {
            // The current time in milliseconds is stored as the tag and parsed back as the Glide
            // signature. Each opening of this screen therefore builds a new cache key and fetches
            // the image again instead of reusing an older cached copy. The tag also marks the
            // photo as present for driverUpdate.
            mImgSfzrx.setTag(System.currentTimeMillis());
            // Loads the full URL from getImgUrl, centered inside the view, caching the source data
            // on disk and showing the launcher icon until the image arrives.
            Glide.with(this).load(getImgUrl(licenseSF))
                    .centerInside()
                    .signature(new ObjectKey(Long.valueOf(mImgSfzrx.getTag().toString())))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgSfzrx);
        }

        String licenseSF2 = loginResult.getLicenseSF2();
        if (licenseSF2 != null && !licenseSF2.isEmpty()) {
            mImgSfzgh.setTag(System.currentTimeMillis());
            Glide.with(this).load(getImgUrl(licenseSF2))
                    .centerInside()
                    .signature(new ObjectKey(Long.valueOf(mImgSfzgh.getTag().toString())))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgSfzgh);
        }

        String licenseJS = loginResult.getLicenseJS();
        if (licenseJS != null && !licenseJS.isEmpty()) {
            mImgJsz.setTag(System.currentTimeMillis());
            Glide.with(this).load(getImgUrl(licenseJS))
                    .centerInside()
                    .signature(new ObjectKey(Long.valueOf(mImgJsz.getTag().toString())))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgJsz);
        }

        String licenseCYZGZ = loginResult.getLicenseCYZGZ();
        if (licenseCYZGZ != null && !licenseCYZGZ.isEmpty()) {
            mImgCyzgz.setTag(System.currentTimeMillis());
            Glide.with(this).load(getImgUrl(licenseCYZGZ))
                    .centerInside()
                    .signature(new ObjectKey(Long.valueOf(mImgCyzgz.getTag().toString())))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgCyzgz);
        }
    }

    /**
     * Joins a stored image path to API.IMG_HOST, adding a slash only when the path lacks one. For
     * example, "/a.jpg" and "a.jpg" both become IMG_HOST + "/a.jpg". A null path returns null.
     */
    private String getImgUrl(String url) {
        if (url == null) {
            return null;
        }
        String imgIp = API.IMG_HOST;
        if ( url.startsWith("/") ) {
            imgIp += url;
        } else {
            imgIp = imgIp + "/" + url;
        }
        return imgIp;
    }
}
