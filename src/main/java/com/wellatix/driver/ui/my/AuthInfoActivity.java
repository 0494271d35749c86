/*
 * Shows the driver's identity-verification record: name, ID number and four document photos.
 * onCreate wires the views and handlers and builds the two list rows, then request fetches the
 * profile for the stored user id. A successful reply is kept in mLoginEntity, saved through
 * SPUtil, and drives showImage and intiGroupNOData; until it arrives the photo cards ignore
 * clicks. Each photo view's tag holds the timestamp used as its Glide signature, and a card click
 * passes that tag to PreviewActivity together with the image URL. The commit button opens
 * AuthInfoIDActivity and closes this screen.
 */
package com.wellatix.driver.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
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
import com.wellatix.driver.ui.my.auth.AuthInfoIDActivity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.wellatix.driver.utils.SPUtil;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AuthInfoActivity extends BaseDialogActivity {
    private final String TAG = AuthInfoActivity.class.getName();
    private QMUITopBarLayout mTopBar;
    private QMUIGroupListView mGroupListView;
    private QMUILinearLayout mCardSfz;
    private QMUILinearLayout mCardSfzfy;
    private QMUILinearLayout mCardJsz;
    private QMUILinearLayout mCardCyzgz;
    private ImageView mImgSfz;
    private ImageView mImgSfzfy;
    private ImageView mImgJsz;
    private ImageView mImgCyzgz;
    /**
     * Null until a successful reply arrives; the card handlers and intiGroupNOData return early
     * while it is null.
     */
    private LoginEntity mLoginEntity = null;
    private QMUIRoundButton mbBtnCommit;
    /**
     * Kept so onDestroy can cancel the profile request.
     */
    private Disposable mRequestDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        mTopBar = findViewById(R.id.topbar);
        mGroupListView = findViewById(R.id.groupListView);

        mCardSfz = findViewById(R.id.card_sfz);
        mCardSfzfy = findViewById(R.id.card_sfzfy);
        mCardJsz = findViewById(R.id.card_jsz);
        mCardCyzgz = findViewById(R.id.card_cyzgz);
        mImgSfz = findViewById(R.id.img_sfz);
        mImgSfzfy = findViewById(R.id.img_sfzfy);
        mImgJsz = findViewById(R.id.img_jsz);
        mImgCyzgz = findViewById(R.id.img_cyzgz);
        mbBtnCommit = findViewById(R.id.btn_commit);

        initTopBar();
        initCard();
        // The list rows must exist before the reply from request reaches intiGroupNOData, which
        // writes into them.
        initGroupListView();
        request();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the reply from reaching the views of a destroyed activity.
        if (mRequestDisposable != null && !mRequestDisposable.isDisposed()) {
            mRequestDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initCard() {
        mbBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthInfoActivity.this, AuthInfoIDActivity.class);
                startActivity(intent);
                // Finishing here means Back from the next screen does not return to this one.
                AuthInfoActivity.this.finish();
            }
        });
        mCardSfz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginEntity == null) {
                    return;
                }
                // The tag is the timestamp set in showImage, or 0 when that image was never
                // loaded; a null license path gives a null URL, and previewPic then does nothing.
                previewPic(getImgUrl(mLoginEntity.getLicenseSF()),
                        (Long) (mImgSfz.getTag() == null ? Long.valueOf(0L) : mImgSfz.getTag()));
            }
        });
        mCardSfzfy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginEntity == null) {
                    return;
                }
                previewPic(getImgUrl(mLoginEntity.getLicenseSF2()),
                        (Long) (mImgSfzfy.getTag() == null ? Long.valueOf(0L) : mImgSfzfy.getTag()));
            }
        });
        mCardJsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginEntity == null) {
                    return;
                }
                previewPic(getImgUrl(mLoginEntity.getLicenseJS()),
                        (Long) (mImgJsz.getTag() == null ? Long.valueOf(0L) : mImgJsz.getTag()));
            }
        });
        mCardCyzgz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginEntity == null) {
                    return;
                }
                previewPic(getImgUrl(mLoginEntity.getLicenseCYZGZ()),
                        (Long) (mImgCyzgz.getTag() == null ? Long.valueOf(0L) : mImgCyzgz.getTag()));
            }
        });
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthInfoActivity.this.finish();
            }
        });
        mTopBar.setTitle("身份认证信息");
    }

    /**
     * Created in initGroupListView and filled in intiGroupNOData once the profile arrives.
     */
    QMUICommonListItemView normalItemXM;
    QMUICommonListItemView normalItemSFZ;

    private void intiGroupNOData() {
        if (mLoginEntity == null) {
            return;
        }
        normalItemXM.setDetailText(mLoginEntity.getUserName() == null ? "" : mLoginEntity.getUserName());
        normalItemSFZ.setDetailText(mLoginEntity.getLicenseSFNo() == null ? "" : mLoginEntity.getLicenseSFNo());
        // Only a review state of 3 changes the button label; any other state keeps the label from
        // the layout.
        if(mLoginEntity.getReviewState() == 3){
            mbBtnCommit.setText("更换司机认证");
        }
    }

    private void initGroupListView() {
        normalItemXM = mGroupListView.createItemView("");
        normalItemXM.setOrientation(1);
        normalItemXM.setDetailText("");
        normalItemXM.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // The title is built by appending the label to the item's own, initially empty, text view
        // and setting the result back.
        TextView textViewXM = normalItemXM.getTextView();
        textViewXM.append("姓名");
        normalItemXM.setText(textViewXM.getText());


        normalItemSFZ = mGroupListView.createItemView("");
        normalItemSFZ.setOrientation(1);
        normalItemSFZ.setDetailText("");
        normalItemSFZ.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        TextView textViewSfz = normalItemSFZ.getTextView();
        textViewSfz.append("身份证");
        normalItemSFZ.setText(textViewSfz.getText());


        // Icon width 0 leaves no icon space; both rows are added without click listeners.
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this)
                .setLeftIconSize(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(normalItemXM, null)
                .addItemView(normalItemSFZ, null)
                .setOnlyShowStartEndSeparator(false);
        section.addTo(mGroupListView);
    }

    private void showImage() {
        if(mLoginEntity == null) {
            ToastUtils.toast("获取身份信息失败");
            return;
        }
        String imgSfzPath = mLoginEntity.getLicenseSF();
        // An empty or null path skips the load and leaves the tag unset, so a preview of this card
        // uses signature 0.
        if(imgSfzPath != null && !imgSfzPath.isEmpty()){
            // A fresh timestamp as signature gives each load a new cache key, so Glide fetches the
            // image again instead of reusing an earlier cached copy; the same tag is later passed
            // to the preview.
            mImgSfz.setTag(System.currentTimeMillis());
            Glide.with(this).
                    load(getImgUrl(imgSfzPath)).
                    centerInside().
                    signature(new ObjectKey(((long)mImgSfz.getTag()))).
                    diskCacheStrategy(DiskCacheStrategy.DATA).
                    placeholder(R.mipmap.ic_launcher).
                    into(mImgSfz);
        }


        // The other three photos repeat the same tag, signature and cache steps.
        String imgSfzFYPath = mLoginEntity.getLicenseSF2();
        if(imgSfzFYPath != null && !imgSfzFYPath.isEmpty()){
            mImgSfzfy.setTag(System.currentTimeMillis());
            Glide.with(this).
                    load(getImgUrl(imgSfzFYPath)).
                    centerInside().
                    signature(new ObjectKey(((long)mImgSfzfy.getTag()))).
                    diskCacheStrategy(DiskCacheStrategy.DATA).
                    placeholder(R.mipmap.ic_launcher).
                    into(mImgSfzfy);
        }

        String imgJsZPath = mLoginEntity.getLicenseJS();
        if(imgJsZPath != null && !imgJsZPath.isEmpty()){
            mImgJsz.setTag(System.currentTimeMillis());
            Glide.with(this).
                    load(getImgUrl(imgJsZPath)).
                    centerInside().
                    signature(new ObjectKey(((long)mImgJsz.getTag()))).
                    diskCacheStrategy(DiskCacheStrategy.DATA).
                    placeholder(R.mipmap.ic_launcher).
                    into(mImgJsz);
        }

        String imgCYZGZPath = mLoginEntity.getLicenseCYZGZ();
        if(imgCYZGZPath != null && !imgCYZGZPath.isEmpty()){
            mImgCyzgz.setTag(System.currentTimeMillis());
            Glide.with(this).
                    load(getImgUrl(imgCYZGZPath)).
                    centerInside().
                    signature(new ObjectKey(((long)mImgCyzgz.getTag()))).
                    diskCacheStrategy(DiskCacheStrategy.DATA).
                    placeholder(R.mipmap.ic_launcher).
                    into(mImgCyzgz);
        }

    }

    /**
     * Joins API.IMG_HOST and a relative path, adding a slash only when the path lacks a leading
     * one: both "a/b.jpg" and "/a/b.jpg" become IMG_HOST + "/a/b.jpg". A null path returns null.
     */
    private String getImgUrl(String url) {
        if (url == null)
            return null;

        String imgUrlPrefix = API.IMG_HOST;
        if (url.startsWith("/"))
            return imgUrlPrefix + url;
        else
            return imgUrlPrefix + "/" + url;
    }

    /**
     * Opens the preview with the URL under "URL", the signature under "SIGN" and a "change" extra
     * of 1; a null URL opens nothing.
     */
    private void previewPic(String httpUrl, long tag) {
        if (httpUrl == null)
            return;
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("URL", httpUrl);
        intent.putExtra("SIGN", tag);
        intent.putExtra("change", 1);
        startActivity(intent);
    }

    private void request() {
        LoginResult loginResult =
                SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);

        // Without a stored user no request is made, so no loading indicator is shown.
        if(loginResult == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        RetrofitManager.getInstance().getDriverService().
                getUserInfoById(loginResult.getId(), 0).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        L.d(TAG, "request onSubscribe");
                        // The loading indicator shown here is hidden in onError or onComplete;
                        // onComplete also runs after the early returns in onNext.
                        mRequestDisposable = d;
                        AuthInfoActivity.this.showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> loginResultBaseResponse) {
                        L.d(TAG, "request onNext");

                        try {
                            // A null reply shows a generic failure toast and leaves the screen as
                            // it was.
                            if (loginResultBaseResponse == null) {
                                ToastUtils.toast("获取身份信息失败");
                                return;
                            }

                            // An inactive response shows the server's message when present;
                            // mLoginEntity keeps its previous value.
                            if (!loginResultBaseResponse.isActive()) {
                                ToastUtils.toast(loginResultBaseResponse.getMessage() != null ? loginResultBaseResponse.getMessage() : "获取身份信息失败");
                                return;
                            }

                            // The profile is saved before display, and the images load before the
                            // text rows are filled.
                            mLoginEntity = loginResultBaseResponse.getObj();
                            SPUtil.saveUser(mLoginEntity);
                            showImage();
                            intiGroupNOData();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("获取身份信息失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure keeps any earlier data; only the toast and hiding the
                        // indicator happen.
                        L.d(TAG, "request onError");
                        AuthInfoActivity.this.hideLoading();
                        ToastUtils.toast("获取身份信息失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                        AuthInfoActivity.this.hideLoading();
                    }
                });

    }
}
