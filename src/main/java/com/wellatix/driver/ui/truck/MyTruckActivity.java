/*
 * Shows the signed-in driver's vehicle details: the plate number, the two license numbers,
 * thumbnails of the two license images, and a button that leads to vehicle authentication.
 * onCreate builds empty list rows first, then request() fetches the user's record. On success the
 * record is kept in mLoginEntity, and showImage() and intiGroupNOData() fill the thumbnails and
 * rows from it. Until that record arrives, card taps do nothing and the rows keep their empty or
 * placeholder details. Each thumbnail load stamps its ImageView tag with a timestamp; that value
 * is the Glide signature and is also handed to the preview screen.
 */
package com.wellatix.driver.ui.truck;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.API;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.ui.image.PreviewActivity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.ui.truck.auth.AuthTruckActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MyTruckActivity extends BaseDialogActivity {
    private final String TAG = MyTruckActivity.class.getName();

    private QMUITopBarLayout mTopBar;
    private QMUIGroupListView mGroupListView;
    private QMUIRoundButton mbBtnReplace;

    private QMUILinearLayout mCardXsz;
    private QMUILinearLayout mCardDlysz;

    private ImageView mImgXsz;
    private ImageView mImgDlysz;

    /**
     * Null until a successful response. Every method here that reads it checks for null first.
     */
    private LoginEntity mLoginEntity = null;

    /**
     * The pending user-info request, disposed in onDestroy so a late response cannot touch this
     * activity's views.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytruck);

        mTopBar = findViewById(R.id.topbar);
        mGroupListView = findViewById(R.id.groupListView);
        mCardXsz = findViewById(R.id.card_xsz);
        mCardDlysz = findViewById(R.id.card_dlysz);
        mImgXsz = findViewById(R.id.img_xsz);
        mImgDlysz = findViewById(R.id.img_dlysz);
        mbBtnReplace = findViewById(R.id.btn_replace);

        initTopBar();
        initCard();
        initGroupListView();

        request();
    }

    @Override
    protected void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroy();
    }

    private void initCard(){

        mbBtnReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes this screen from the back stack, so leaving the authentication
                // screen does not return here.
                Intent intent = new Intent(MyTruckActivity.this, AuthTruckActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mCardXsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vehicle info not loaded yet
                if (mLoginEntity == null) return;
                // The tag is the Long timestamp stored by showImage; if no image was loaded the
                // tag is null and 0 is sent. The conditional yields an Object, so it is cast to
                // Long and then unboxed to previewPic's long.
                previewPic(getImgUrl(mLoginEntity.getLicenseXS()), (Long)(mImgXsz.getTag() == null ? Long.valueOf(0L) : mImgXsz.getTag()));
            }
        });

        mCardDlysz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vehicle info not loaded yet
                if (mLoginEntity == null) return;
                // Same as the other card, using the road-transport image and its own tag.
                previewPic(getImgUrl(mLoginEntity.getLicenseDLYS()),(Long)(mImgDlysz.getTag() == null ? Long.valueOf(0L) : mImgDlysz.getTag()));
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
        mTopBar.setTitle("车辆信息");
    }

    /**
     * These three rows are created in initGroupListView before request runs, so intiGroupNOData
     * can always set their details.
     */
    QMUICommonListItemView normalItemXSZ;
    QMUICommonListItemView normalItemDLYSZ;
    QMUICommonListItemView normalItem;

    /**
     * Copies the loaded license numbers and truck number into the three prebuilt rows. It relies
     * on initGroupListView having run, which onCreate guarantees by calling it before request().
     */
    private void intiGroupNOData() {
        if (mLoginEntity == null) return;

        normalItemXSZ.setDetailText(mLoginEntity.getLicenseXSNo());
        normalItemDLYSZ.setDetailText(mLoginEntity.getLicenseDLYSNo());
        normalItem.setDetailText(mLoginEntity.getTruckNum());

        // Review state 3 relabels the button as "change vehicle authentication"; any other state
        // keeps the layout's label.
        if (mLoginEntity.getReviewState().longValue() == 3L) {
            mbBtnReplace.setText("更换车辆认证");
        }
    }

    private void initGroupListView() {


        // Each row starts with an empty title. The label is appended through the row's TextView
        // and then written back with setText.
        normalItemXSZ = mGroupListView.createItemView("");
        normalItemXSZ.setOrientation(1);
        normalItemXSZ.setDetailText("");
        normalItemXSZ.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        TextView textView = normalItemXSZ.getTextView();
        textView.append("行驶证");
        normalItemXSZ.setText(textView.getText());

        normalItemDLYSZ = mGroupListView.createItemView("");
        normalItemDLYSZ.setOrientation(1);
        normalItemDLYSZ.setDetailText("");
        normalItemDLYSZ.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        TextView textView1 = normalItemDLYSZ.getTextView();

        textView1.append("道路运输证");
        normalItemDLYSZ.setText(textView1.getText());

        SpannableString spannableString = new SpannableString("*");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        normalItem = mGroupListView.createItemView("");
        normalItem.setOrientation(1);
        // Placeholder detail, asking for the plate number, that intiGroupNOData replaces with the
        // loaded truck number.
        normalItem.setDetailText("自动识别可修改,请输入车牌号");
        normalItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        TextView textView2 = normalItem.getTextView();
        textView2.append("车牌号");
        normalItem.setText(textView2.getText());

        int iconSize = QMUIDisplayHelper.dp2px(this, 20);

        // The plate row sits alone in a section with a 20dp left icon width. The two license rows
        // share a second section with width 0.
        QMUIGroupListView.newSection(this).setLeftIconSize(iconSize, ViewGroup.LayoutParams.WRAP_CONTENT).addItemView(normalItem, null)
                .setOnlyShowStartEndSeparator(false).addTo(mGroupListView);

        QMUIGroupListView.newSection(this).setLeftIconSize(0, ViewGroup.LayoutParams.WRAP_CONTENT).addItemView(normalItemXSZ, null)
                .addItemView(normalItemDLYSZ, null).setOnlyShowStartEndSeparator(false).addTo(mGroupListView);

    }

    /**
     * Loads both license thumbnails from the record; a missing record only produces a toast.
     */
    private void showImage() {
        if (mLoginEntity == null){
            ToastUtils.toast("获取车辆信息失败");
            return;
        }

        String imgURL = mLoginEntity.getLicenseXS();

        // A null or empty path leaves the ImageView and its tag untouched, so a later card tap
        // sends 0 as the signature.
        if (imgURL != null && !imgURL.isEmpty()) {

            // A fresh timestamp per load becomes the ObjectKey signature, so each visit misses
            // entries cached under an earlier signature for the same URL. DATA caches only the
            // downloaded source bytes.
            mImgXsz.setTag(System.currentTimeMillis());
            RequestBuilder requestBuilder = Glide.with(this)
                    .load(getImgUrl(imgURL))
                    .centerInside()
                    .signature(new ObjectKey((Long) mImgXsz.getTag()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher);
            requestBuilder.into(mImgXsz);
        }
        imgURL = mLoginEntity.getLicenseDLYS();
        if (imgURL != null && !imgURL.isEmpty()) {

            mImgDlysz.setTag(System.currentTimeMillis());
            RequestBuilder requestBuilder = Glide.with(this)
                    .load(getImgUrl(imgURL))
                    .centerInside()
                    .signature(new ObjectKey((Long) mImgDlysz.getTag()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.mipmap.ic_launcher);
            requestBuilder.into(mImgDlysz);
        }
    }

    /**
     * Joins API.IMG_HOST and a stored path, inserting a slash only when the path lacks a leading
     * one: "a/b.jpg" and "/a/b.jpg" both become IMG_HOST + "/a/b.jpg". A null path returns null.
     */
    private String getImgUrl(String imgUrl) {
        if (imgUrl == null) {
            return null;
        }

        String url = API.IMG_HOST;

        if (imgUrl.startsWith("/")) {
            url = url + imgUrl;
        } else {
            url = url + "/" + imgUrl;
        }

        return url;
    }

    /**
     * A null URL opens nothing. Otherwise PreviewActivity receives the URL and the signature
     * timestamp under the keys "URL" and "SIGN".
     */
    private void previewPic(String url, long sign) {
        if (url == null) return;

        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("SIGN", sign);
        startActivity(intent);
    }

    /**
     * Fetches the stored user's record by id, passing 0 as the second argument as given.
     */
    private void request() {
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        // Without a stored user a toast is shown and every row and image stays empty.
        if (loginResult == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        RetrofitManager.getInstance().getDriverService().getUserInfoById(loginResult.getId(), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        L.d(TAG, "request onSubscribe");
                        mDisposable = d;
                        // Loading is shown on subscribe and hidden only in onError or onComplete,
                        // the two terminal callbacks.
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> baseResponse) {
                        L.d(TAG, "request onNext");
                        try {
                            if (baseResponse == null) {
                                ToastUtils.toast("获取车辆信息失败");
                                return;
                            }
                            // isActive decides success. Otherwise the server's message is shown,
                            // or a default failure text when the message is null.
                            if (baseResponse.isActive()) {
                                mLoginEntity = baseResponse.getObj();
                                // The images and rows are filled only here, after mLoginEntity is
                                // set.
                                showImage();

                                intiGroupNOData();
                            } else {
                                ToastUtils.toast(baseResponse.getMessage() != null ? baseResponse.getMessage() : "获取车辆信息失败");
                            }
                        } catch (
                                Exception e) {
                            // Any exception while filling views becomes a toast instead of a
                            // crash; onComplete still follows and hides the loading.
                            e.printStackTrace();
                            ToastUtils.toast("获取车辆信息失败" + e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        hideLoading();
                        ToastUtils.toast("获取车辆信息失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                        hideLoading();
                    }
                });
    }
}
