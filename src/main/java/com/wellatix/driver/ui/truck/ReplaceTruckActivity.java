/*
 * Lets a driver replace the truck on record. Eight cards each pick a photo by camera or gallery.
 * The photo is compressed and uploaded at once as a multipart form tagged with that card's type
 * code. A commit button then sends the plate and road transport certificate numbers once the
 * required photos are present. Each preview ImageView's tag carries the state shared between these
 * steps: a Long timestamp when showImage loaded a stored image, a local file path after a pick,
 * and null after a failed upload. driverUpdate reads those tags to decide whether photos are
 * missing, and upload and commit requests share one CompositeDisposable that is cleared when the
 * activity is destroyed.
 */
package com.wellatix.driver.ui.truck;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.wellatix.driver.utils.BitmapUtil;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.wellatix.driver.utils.SPUtil;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.file.FileUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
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
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen made of eight photo cards, two editable text items and a commit button; showLoading and
 * hideLoading, called around each request, are inherited rather than defined here.
 */
public class ReplaceTruckActivity extends BaseDialogActivity {

    /**
     * Log tag passed to L.d for the upload and commit callbacks.
     */
    private final String TAG = ReplaceTruckActivity.class.getName();

    private QMUITopBarLayout mTopBar;
    private TextView mText1;

    private QMUIGroupListView mGroupListView;

    /**
     * Tappable card containers; each one is paired in initCard with the ImageView of the same
     * suffix and with one upload type code.
     */
    private QMUILinearLayout mCardXsz;
    private QMUILinearLayout mCardXszns;
    private QMUILinearLayout mCardGcxsz;
    private QMUILinearLayout mCardGcxszns;
    private QMUILinearLayout mCardDlysz;
    private QMUILinearLayout mCardGcdlysz;
    private QMUILinearLayout mCardDlyszns;
    private QMUILinearLayout mCardCt;
    /**
     * Card previews; besides showing the photo, their tags hold the per-card upload state that
     * uploadData sets or clears and driverUpdate checks.
     */
    private ImageView mImgXsz;
    private ImageView mImgXszns;
    private ImageView mImgGcxsz;
    private ImageView mImgGcxszns;
    private ImageView mImgDlysz;
    private ImageView mImgGcdlysz;
    private ImageView mImgDlyszns;
    private ImageView mImgCt;

    /**
     * normalItem holds the plate number and normalItem2 the road transport certificate number;
     * their detail text is either a placeholder prompt or an entered value, and the code tells
     * these apart by comparing with the exact prompt strings.
     */
    private QMUICommonListItemView normalItem,normalItem2;

    private QMUIRoundButton mbBtnCommit;

    /**
     * Collects the subscriptions of every upload and of the commit request so onDestroy can cancel
     * them together.
     */
    private final CompositeDisposable mUploadDisposables = new CompositeDisposable();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replacetruck);

        // All lookups must run before the init calls below, which dereference these fields.
        mTopBar = findViewById(R.id.topbar);
        mText1 = findViewById(R.id.text_1);

        mGroupListView = findViewById(R.id.groupListView);
        mCardXsz = findViewById(R.id.card_xsz);
        mCardXszns = findViewById(R.id.card_xszns);
        mCardGcxsz = findViewById(R.id.card_gcxsz);
        mCardGcxszns = findViewById(R.id.card_gcxszns);
        mCardDlysz = findViewById(R.id.card_dlysz);
        mCardGcdlysz = findViewById(R.id.card_gcdlysz);
        mCardDlyszns = findViewById(R.id.card_dlyszns);
        mCardCt = findViewById(R.id.card_ct);
        mImgXsz = findViewById(R.id.img_xsz);
        mImgXszns = findViewById(R.id.img_xszns);
        mImgGcxsz = findViewById(R.id.img_gcxsz);
        mImgGcxszns = findViewById(R.id.img_gcxszns);
        mImgDlysz = findViewById(R.id.img_dlysz);
        mImgGcdlysz = findViewById(R.id.img_gcdlysz);
        mImgDlyszns = findViewById(R.id.img_dlyszns);
        mImgCt = findViewById(R.id.img_ct);

        mbBtnCommit = findViewById(R.id.btn_commit);
        // The init calls only wire listeners and build text; showImage runs last and marks already
        // stored images through their tags, so a driver with earlier uploads can commit without
        // picking those photos again.
        initTopBar();
        initCard();
        initText_1();
        initGroupListView();
        showImage();
    }

    @Override
    protected void onDestroy() {
        // clear disposes each held subscription so no pending callback touches views of a
        // destroyed activity, and unlike dispose it leaves the container reusable.
        mUploadDisposables.clear();
        super.onDestroy();
    }

    private void initCard() {
        // The commit button only runs driverUpdate, which does its own validation before any
        // request is sent.
        mbBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                driverUpdate();
            }
        });

        // Each card passes its own type code and preview. uploadData sends that code as the Type
        // field and also matches on it to restore the card's placeholder on failure, so the codes
        // here and the branches there must stay in step.
        mCardXsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uplaodOneImage("xsz",mImgXsz);
            }
        });

        mCardXszns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uplaodOneImage("xszfy",mImgXszns);
            }
        });

        mCardGcxsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uplaodOneImage("xszgc",mImgGcxsz);
            }
        });

        mCardGcxszns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uplaodOneImage("xszgcfy",mImgGcxszns);
            }
        });

        mCardDlysz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uplaodOneImage("dlysz",mImgDlysz);
            }
        });

        mCardGcdlysz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uplaodOneImage("dlyszgc",mImgGcdlysz);
            }
        });

        mCardDlyszns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uplaodOneImage("dlyszfy",mImgDlyszns);
            }
        });

        mCardCt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uplaodOneImage("truckhead",mImgCt);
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
        mTopBar.setTitle("更换车辆");
    }

    private void initText_1(){
        // Builds the prompt "*请上传车辆信息照片" by appending pieces in order, with the asterisk and
        // "车辆信息" coloured orange through a ForegroundColorSpan over the whole of each piece.
        SpannableString span = new SpannableString("*");
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mText1.append(span);
        mText1.append("请上传");
        SpannableString span2 = new SpannableString("车辆信息");
        span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, span2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mText1.append(span2);
        mText1.append("照片");
    }

    private void initGroupListView() {
        SpannableString span = new SpannableString("*");
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Created with empty text so the label can be assembled from the coloured asterisk span
        // plus plain text.
        normalItem = mGroupListView.createItemView("");
        normalItem.setOrientation(QMUICommonListItemView.HORIZONTAL);
        normalItem.setDetailText("自动识别可修改,请输入车牌号");
        normalItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        TextView tv = normalItem.getTextView();
        tv.append(span);
        tv.append("车牌号");
        // Writing the combined text back gives the label "*车牌号"; the click listener matches on
        // this exact string, asterisk included, so a label change must be mirrored there.
        normalItem.setText(tv.getText());

        normalItem2 = mGroupListView.createItemView("");
        normalItem2.setOrientation(QMUICommonListItemView.HORIZONTAL);
        normalItem2.setDetailText("请输入道路运输证号");
        normalItem2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        TextView tv2 = normalItem2.getTextView();
        tv2.append(span);
        tv2.append("道路运输证号");
        normalItem2.setText(tv2.getText());

        //普通点击响应
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof QMUICommonListItemView) {
                    QMUICommonListItemView item = (QMUICommonListItemView) view;
                    String text = item.getText().toString();
                    String editText = item.getDetailText().toString();
                    // A placeholder prompt is turned into empty text so the dialog opens blank,
                    // while a real value is kept as the default; for example, after "X123" has
                    // been entered once, reopening the dialog shows "X123" ready to edit.
                    if (editText.equals("请输入道路运输证号")) {
                        editText = "";
                    } else if(editText.equals("自动识别可修改,请输入车牌号")) {
                        editText = "";
                    }else if(editText.equals("自动识别可修改,请输入行驶证号")) {
                        editText = "";
                    }

                    // The branch for "*车牌号" is reached from normalItem and the one for "*道路运输证号"
                    // from normalItem2.
                    if(text.equals("*车牌号")) {
                        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(ReplaceTruckActivity.this);
                        builder.setTitle("请输入车牌号")
                                .setDefaultText(editText)
                                .setPlaceholder("请输入车牌号")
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
                                        // Empty input and input containing "挂" are both refused
                                        // with a toast and the dialog stays open, so only accepted
                                        // text reaches the detail field.
                                        if (text != null && text.length() > 0) {
                                            if(text.toString().contains("挂")){
                                                Toast.makeText(ReplaceTruckActivity.this, "请输入主车车牌号", Toast.LENGTH_LONG).show();
                                            }else {
                                                item.setDetailText(text);
                                                dialog.dismiss();
                                            }
                                        } else {
                                            Toast.makeText(ReplaceTruckActivity.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    }else if (text.equals("行驶证号")) {
                        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(ReplaceTruckActivity.this);
                        builder.setTitle("请输入行驶证号")
                                .setDefaultText(editText)
                                .setPlaceholder("请输入行驶证号")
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
                                            Toast.makeText(ReplaceTruckActivity.this, "请输入行驶证号", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    } else if (text.equals("*道路运输证号")) {
                        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(ReplaceTruckActivity.this);
                        builder.setTitle("请输入道路运输证号")
                                .setDefaultText(editText)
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
                                        if (text != null && text.length() > 0) {
                                            item.setDetailText(text);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(ReplaceTruckActivity.this, "请输入道路运输证号", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    }

                }
            }
        };

        // 20 dp converted to pixels sets the section's left icon width, with the height wrapping
        // its content.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(ReplaceTruckActivity.this)
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        section.addItemView(normalItem, listener);
        section.addItemView(normalItem2, listener);
        section.setOnlyShowStartEndSeparator(false);
        section.addTo(mGroupListView);
    }

    /**
     * Fills the plate item from a server response entity; a null entity or a null truck number
     * leaves the current detail text unchanged.
     */
    private void setGroupListItem(LoginEntity entity) {
        if (entity == null) {
            return;
        }

        if(entity.getTruckNum()!=null) {
            normalItem.setDetailText(entity.getTruckNum().toString());
        }
    }

    /**
     * Requests camera plus read and write storage in one call; the subscriber receives true only
     * when all three are granted, and only then does the photo source sheet open, otherwise a
     * toast asks for the permissions.
     */
    private void uplaodOneImage(String fileType,ImageView img){
        RxPermissions rxPermission = new RxPermissions(ReplaceTruckActivity.this);
        rxPermission.request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            if (aBoolean) {
                //申请的权限全部允许

                selectImg(fileType,img);
            } else {
                ToastUtils.toast("请允许相机和读写存储卡权限");
            }
        });
    }

    /**
     * Uploads the photo whose local path the picker just stored in img's tag, then updates the
     * card and the stored user from the response.
     */
    private void uploadData(String fileType,ImageView img) {
        // 获取当前用户
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return;
        }

        // The tag must already hold the picked path when this runs. Because of subscribeOn, the
        // flatMap body runs on the io scheduler, so file copying, compression and request building
        // stay off the main thread.
        Observable.just(img.getTag().toString())
                .flatMap(new Function<String, ObservableSource<BaseResponse<LoginEntity>>>() {
                    @Override
                    public ObservableSource<BaseResponse<LoginEntity>> apply(String s) throws Exception {
                        File imageFile =new File(img.getTag().toString());

                        // Copies the picked file into the app's external pictures directory under
                        // the same name; when the copy reports success, that copy is passed to
                        // BitmapUtil.compressImage.
                        boolean bool = FileUtils.copyFile(imageFile, new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + imageFile.getName()), null);

                        if(bool) {
                            new File(BitmapUtil
                                    .compressImage(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + imageFile.getName()));
                        }

                        // The file actually uploaded is built from the originally picked file by
                        // compressImage below: half size, quality 50, written to the cache
                        // directory. An exception thrown there ends the stream and arrives in
                        // onError.
                        File resourceFile = compressImage(imageFile, imageFile.getName());

                        // The form carries three fields: UserId, Type (the card's code from
                        // initCard) and File, named after the compressed file.
                        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), resourceFile);
                        builder.addFormDataPart("UserId", Long.toString(loginResult.getId()));//用户id
                        builder.addFormDataPart("Type",fileType);//证件类型
                        builder.addFormDataPart("File", resourceFile.getName(), imageBody);
                        // Only the built parts are passed on, so uploadImage2 receives the three
                        // fields as separate multipart parts.
                        List<MultipartBody.Part> parts = builder.build().parts();
                        return RetrofitManager.getInstance().getDriverService().uploadImage2(parts);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so onDestroy can cancel an upload still running; the loading
                        // indicator shown here is hidden in onError or onComplete, never in
                        // onNext.
                        mUploadDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> response) {
                        try {
                            L.d(TAG, "upload onNext" + response);
                            if (response == null) {
                                showErrDialog("提交数据失败");
                                return;
                            }

                            // An inactive response shows the server message, or a fixed fallback
                            // when it is null. It restores the card's placeholder image by type
                            // code and clears the tag, so driverUpdate treats that photo as
                            // missing until a new upload succeeds.
                            if (!response.isActive()) {
                                showErrDialog(response.getMessage()==null?"提交数据失败":response.getMessage());
                                if(fileType.equals("xsz")) {
                                    img.setImageResource(R.mipmap.bk_img_xsz);
                                }else if(fileType.equals("xszfy")) {
                                    img.setImageResource(R.mipmap.bk_img_xszns);
                                }else if(fileType.equals("xszgc")) {
                                    img.setImageResource(R.mipmap.bk_img_gcxsz);
                                }else if(fileType.equals("xszgcfy")) {
                                    img.setImageResource(R.mipmap.bk_img_gcxszns);
                                }else if(fileType.equals("dlysz")) {
                                    img.setImageResource(R.mipmap.bk_img_dlysz);
                                }else if(fileType.equals("dlyszgc")) {
                                    img.setImageResource(R.mipmap.bk_img_gcdlysz);
                                }else if(fileType.equals("dlyszfy")) {
                                    img.setImageResource(R.mipmap.bk_img_dlyszns);
                                }else if(fileType.equals("truckhead")) {
                                    img.setImageResource(R.mipmap.bk_img_ct);
                                }
                                img.setTag(null);
                                return;
                            }

                            ToastUtils.toast("提交成功");
                            // On success the returned user entity fills the plate item and is
                            // saved through SPUtil.saveUser, and UPDATEUSERDATA is posted on
                            // EventBus only when an entity came back.
                            LoginEntity loginEntity = response.getObj();
                            if (loginEntity != null) {
                                setGroupListItem(loginEntity);
                                SPUtil.saveUser(loginEntity);
                            }

                            //更新完用户信息完成,发消息通知刷新页面
                            if(loginEntity!=null) {
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATEUSERDATA));
                            }

                        } catch (Exception e) {
                            // An exception while handling the response only shows a generic error
                            // dialog; the preview and its tag keep the picked photo.
                            e.printStackTrace();
                            showErrDialog("提交数据失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "upload onError" + e.getMessage());
                        // A network failure or a compression exception is handled like an inactive
                        // response: placeholder restored and tag cleared. hideLoading must run
                        // here because onComplete does not follow an error.
                        hideLoading();
                        if(fileType.equals("xsz")) {
                            img.setImageResource(R.mipmap.bk_img_xsz);
                        }else if(fileType.equals("xszfy")) {
                            img.setImageResource(R.mipmap.bk_img_xszns);
                        }else if(fileType.equals("xszgc")) {
                            img.setImageResource(R.mipmap.bk_img_gcxsz);
                        }else if(fileType.equals("xszgcfy")) {
                            img.setImageResource(R.mipmap.bk_img_gcxszns);
                        }else if(fileType.equals("dlysz")) {
                            img.setImageResource(R.mipmap.bk_img_dlysz);
                        }else if(fileType.equals("dlyszgc")) {
                            img.setImageResource(R.mipmap.bk_img_gcdlysz);
                        }else if(fileType.equals("dlyszfy")) {
                            img.setImageResource(R.mipmap.bk_img_dlyszns);
                        }else if(fileType.equals("truckhead")) {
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
     * Message dialog with an empty title and a single confirm action that only dismisses it.
     */
    private void showErrDialog(String msg) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("")
                .setMessage(msg)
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
     * 选择图片
     */

    private void selectImg(String fileType,ImageView img) {
        // Opens the photo source sheet with centred items, a cancel button and dragging disabled.
        showSimpleBottomSheetList(true, true, false,fileType,img);
    }

    /**
     * The three flags go to setGravityCenter, setAddCancelBtn and setAllowDrag in that order;
     * fileType and img are only carried through to uploadData.
     */
    private void showSimpleBottomSheetList(boolean isGridForm, boolean closeDeKeTouch, boolean extraLight,String fileType,ImageView img) {
        final String[] items = new String[]{"拍照", "相册"};
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(isGridForm)
                .setAddCancelBtn(closeDeKeTouch)
                .setAllowDrag(extraLight)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {

                        // The sheet is dismissed before the camera or gallery opens.
                        dialog.dismiss();
                        // Positions follow the order in which items are added below: 0 is "拍照"
                        // (camera) and 1 is "相册" (system gallery).
                        if (position == 0) {
                            //拍照
                            PictureSelector.create(ReplaceTruckActivity.this)
                                    .openCamera(SelectMimeType.ofImage())
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            // 结果回调
                                            if(result.size()>0) {
                                                // Only the first result is used. The tag is set
                                                // before uploadData because that method reads the
                                                // path from the tag. An empty result or a cancel
                                                // does nothing, leaving the earlier preview and tag
                                                // in place.
                                                Drawable drawable = Drawable.createFromPath(result.get(0).getRealPath());
                                                img.setImageDrawable(drawable);
                                                img.setTag(result.get(0).getRealPath());
                                                uploadData(fileType,img);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            // 取消
                                        }
                                    });
                        } else if(position==1){
                            PictureSelector.create(ReplaceTruckActivity.this)
                                    .openSystemGallery(SelectMimeType.ofImage())
                                    .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            // 结果回调
                                            if(result.size()>0) {
                                                // Same handling as the camera result: first item
                                                // only, preview and tag set from its real path, then
                                                // the upload starts.
                                                Drawable drawable = Drawable.createFromPath(result.get(0).getRealPath());
                                                img.setImageDrawable(drawable);
                                                img.setTag(result.get(0).getRealPath());
                                                uploadData(fileType,img);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            // 取消
                                        }
                                    });
                        }
                    }
                });

        // Items are added in this order, which fixes the positions the click listener tests.
        for (String item : items) {
            builder.addItem(item);
        }

        builder.build().show();
    }

    /**
     * Validates the photo tags and both numbers in a fixed order, stopping at the first problem
     * with its own toast; the update request is sent only when everything passes.
     */
    private void driverUpdate() {
        // 获取当前用户
        LoginEntity loginEntity = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (loginEntity == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }

        // Seven previews are checked in this order and mImgCt is not among them. A tag counts as
        // present when it is non-null and its text is non-empty, which holds for a picked path as
        // well as for the timestamp set by showImage.
        if(mImgXsz.getTag()==null||mImgXsz.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传主车行驶证正、副本");
            return;
        }
        if(mImgXszns.getTag()==null||mImgXszns.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传主车行驶证年审页");
            return;
        }

        if(mImgGcxsz.getTag()==null||mImgGcxsz.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传挂车行驶证正、副本");
            return;
        }
        if(mImgGcxszns.getTag()==null||mImgGcxszns.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传挂车行驶证年审页");
            return;
        }

        if(mImgDlysz.getTag()==null||mImgDlysz.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传主车道路运输证");
            return;
        }
        if(mImgGcdlysz.getTag()==null||mImgGcdlysz.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传挂车道路运输证");
            return;
        }
        if(mImgDlyszns.getTag()==null||mImgDlyszns.getTag().toString().isEmpty()) {
            ToastUtils.toast("请上传主车道路运输证年审页");
            return;
        }

        // Either value may still be its placeholder prompt, which the checks below treat as not
        // entered.
        String truckNum = normalItem.getDetailText().toString();
        String DLYSNum = normalItem2.getDetailText().toString();

        // The plate is rejected when empty, when equal to its prompt, or when containing "挂", the
        // same rule the plate dialog applies to typed input.
        if (truckNum.isEmpty()||truckNum.equals("自动识别可修改,请输入车牌号")) {
            ToastUtils.toast("请输入车牌号");
            return;
        }

        if(truckNum.contains("挂")){
            Toast.makeText(ReplaceTruckActivity.this, "请输入主车车牌号", Toast.LENGTH_LONG).show();
            return;
        }

        // The road transport number is only checked for being empty or equal to its prompt.
        if (DLYSNum.isEmpty()||DLYSNum.equals("请输入道路运输证号")) {
            ToastUtils.toast("请输入道路运输证号");
            return;
        }

        // The request carries the user id, the user name and the licence number, with null sent as
        // empty text, plus the plate number and the road transport certificate number.
        RetrofitManager.getInstance().getDriverService()
                .driverUpdate(Long.toString(loginEntity.getId()),
                        loginEntity.getUserName()==null?"":loginEntity.getUserName(),
                        loginEntity.getLicenseSFNo()!=null?loginEntity.getLicenseSFNo():""
                        , normalItem.getDetailText().toString(), DLYSNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered for cancellation in onDestroy; loading is hidden in onError
                        // or onComplete.
                        mUploadDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        try {
                            L.d(TAG, "driverUpdate onNext" + response);
                            if (response == null) {
                                ToastUtils.toast("提交数据失败");
                                return;
                            }

                            // The server message is shown whether or not the update was accepted;
                            // the activity closes on confirm only when the response is active,
                            // otherwise the driver stays to correct and resubmit.
                            new QMUIDialog.MessageDialogBuilder(ReplaceTruckActivity.this)
                                    .setTitle("")
                                    .setMessage(response.getMessage())
                                    .setSkinManager(QMUISkinManager.defaultInstance(ReplaceTruckActivity.this))
                                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            if (response.isActive()) {
                                                finish();
                                            }
                                        }
                                    })
                                    .create(R.style.QMUI_Dialog).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("提交失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "driverUpdate onError" + e.getMessage());
                        // On failure the screen stays open with its current inputs so the commit
                        // can be retried.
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
     * 显示原先上传的图片
     */
    private void showImage() {
        // 获取当前用户
        LoginEntity loginEntity = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        // Without a stored user no image is loaded and every tag stays null, so each card keeps
        // its layout image and counts as missing.
        if (loginEntity == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        String licenseXS = loginEntity.getLicenseXS();
        if(licenseXS!=null&&!licenseXS.isEmpty()){
            // The Long tag marks this card as already uploaded for driverUpdate and also becomes
            // the Glide signature. A new signature on each call keeps Glide from matching an entry
            // cached by an earlier load, so the current server image is fetched. The cast back to
            // Long holds because the tag was just set from a long.
            mImgXsz.setTag(System.currentTimeMillis());
            Glide.with(this).load(getImgUrl(licenseXS))
                    .centerInside()
                    .signature(new ObjectKey(((Long)mImgXsz.getTag()).longValue()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgXsz);
        }

        // The remaining cards repeat the same pattern, each taking its path from one stored getter
        // and loading it into its own preview; an empty or null path leaves that card's tag unset.
        String licenseXSFY = loginEntity.getLicenseXSFY();
        if(licenseXSFY!=null&&!licenseXSFY.isEmpty()){
            mImgXszns.setTag(System.currentTimeMillis());
            Glide.with(this).load(getImgUrl(licenseXSFY))
                    .centerInside()
                    .signature(new ObjectKey(((Long)mImgXszns.getTag()).longValue()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgXszns);
        }

        String licenseXSGC = loginEntity.getLicenseXSGC();
        if(licenseXSGC!=null&&!licenseXSGC.isEmpty()){
            mImgGcxsz.setTag(System.currentTimeMillis());
            Glide.with(this).load(getImgUrl(licenseXSGC))
                    .centerInside()
                    .signature(new ObjectKey(((Long)mImgGcxsz.getTag()).longValue()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgGcxsz);
        }

        String licenseXSGCFY = loginEntity.getLicenseXSGCFY();
        if(licenseXSGCFY!=null&&!licenseXSGCFY.isEmpty()){
            mImgGcxszns.setTag(System.currentTimeMillis());
            Glide.with(this).load(getImgUrl(licenseXSGCFY))
                    .centerInside()
                    .signature(new ObjectKey(((Long)mImgGcxszns.getTag()).longValue()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgGcxszns);
        }

        String licenseDLYS = loginEntity.getLicenseDLYS();
        if(licenseDLYS!=null&&!licenseDLYS.isEmpty()){
            mImgDlysz.setTag(System.currentTimeMillis());
            Glide.with(this).load(getImgUrl(licenseDLYS))
                    .centerInside()
                    .signature(new ObjectKey(((Long)mImgDlysz.getTag()).longValue()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgDlysz);
        }

        String licenseDLYSGC = loginEntity.getLicenseDLYSGC();
        if(licenseDLYSGC!=null&&!licenseDLYSGC.isEmpty()){
            mImgGcdlysz.setTag(System.currentTimeMillis());
            Glide.with(this).load(getImgUrl(licenseDLYSGC))
                    .centerInside()
                    .signature(new ObjectKey(((Long)mImgGcdlysz.getTag()).longValue()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgGcdlysz);
        }

        String licenseDLYSFY = loginEntity.getLicenseDLYSFY();
        if(licenseDLYSFY!=null&&!licenseDLYSFY.isEmpty()){
            mImgDlyszns.setTag(System.currentTimeMillis());
            Glide.with(this).load(getImgUrl(licenseDLYSFY))
                    .centerInside()
                    .signature(new ObjectKey(((Long)mImgDlyszns.getTag()).longValue()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgDlyszns);
        }

        String licenseTruckHead = loginEntity.getLicenseTruckHead();
        if(licenseTruckHead!=null&&!licenseTruckHead.isEmpty()){
            mImgCt.setTag(System.currentTimeMillis());
            Glide.with(this).load(getImgUrl(licenseTruckHead))
                    .centerInside()
                    .signature(new ObjectKey(((Long)mImgCt.getTag()).longValue()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImgCt);
        }
    }

    /**
     * Turns a stored relative image path into a full URL on API.IMG_HOST; null in gives null out.
     */
    private String getImgUrl(String path) {
        if (path == null) {
            return null;
        }

        String host = API.IMG_HOST;

        // A single slash is ensured between host and path. For example, host "H" with "/up/a.jpg"
        // gives "H/up/a.jpg", and "up/a.jpg" gives the same result.
        return path.startsWith("/") ? (host + path) : (host + "/" + path);
    }

    /**
     * Decodes with inSampleSize 2, halving width and height, so a 4000×3000 photo decodes as
     * 2000×1500, a quarter of the pixels. It then writes JPEG at quality 50 to the cache directory
     * as fileName plus ".jpg"; for example "IMG_1.jpg" becomes "IMG_1.jpg.jpg", and a later file
     * with the same name overwrites it.
     */
    public File compressImage(File imageFile, String fileName) {
        // 1. 读取原始图片
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inSampleSize = 2; //图片长宽缩小到原来 1/2
         Bitmap image = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        // 2. 输出图片使用JPEG进行压缩，压缩质量为50
        File compressedImageFile = new File(getCacheDir(), fileName + ".jpg");
        // try-with-resources closes the stream whether compress succeeds, returns false or throws.
        try (OutputStream out = new FileOutputStream(compressedImageFile)) {
            // 输出压缩后的图片
            if (!image.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The checked IOException is wrapped so it can leave this method unchecked; when
            // called from uploadData's flatMap it ends the stream and reaches that observer's
            // onError.
            throw new RuntimeException(e);
        }

        // A failed write throws instead of returning the file, so the caller never receives an
        // empty or partial file.
        return compressedImageFile;
    }
}
