/*
 * Builds the driver's personal page as a view: the constructor inflates the layout, wires the
 * click handlers and starts a slide animation on a floating customer-service icon. All user state
 * lives in the default shared preferences under "User" and "Collection". requestUserInfo and
 * requestCollection fetch data over the network and write it there; login, updateUserData,
 * updateCollectionCount and initGroupListView read it back to redraw labels. onShow and EventBus
 * messages trigger these refreshes, and the view listens on EventBus only while attached to a
 * window. The settings list is rebuilt from scratch on each refresh, and its click handler
 * dispatches on each item's title text.
 */
package com.wellatix.driver.ui.controller;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellatix.driver.LoginActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.CollectionQuery;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.agreement.AgreementDetailActivity;
import com.wellatix.driver.ui.collection.CollectionActivity;
import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.home.entity.ContractEntity;
import com.wellatix.driver.ui.leavemsg.LeaveMsgActivity;
import com.wellatix.driver.ui.my.AuthInfoActivity;
import com.wellatix.driver.ui.my.auth.AuthDriverActivity;
import com.wellatix.driver.ui.my.auth.AuthInfoIDActivity;
import com.wellatix.driver.ui.my.auth.AuthQualActivity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.ui.truck.MyTruckActivity;
import com.wellatix.driver.ui.truck.auth.AuthTrailerActivity;
import com.wellatix.driver.ui.truck.auth.AuthTranActivity;
import com.wellatix.driver.ui.truck.auth.AuthTruckActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.wellatix.driver.utils.SPUtil;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A MainController page showing the user's account, a collection count, a freight amount, three
 * tappable tiles and a list of account sections with verification status.
 */
public class UserController extends MainController {
    /**
     * Log tag shared by the Log.d and L.d calls in this class.
     */
    public final static String TAG = UserController.class.getSimpleName();

    /**
     * Set to true by login() when a stored user has a name, and set back to false only by
     * logout(). While false, the user button opens LoginActivity and the logout button does
     * nothing.
     */
    private boolean mHasLogin = false;

    /**
     * Floating icon that rests half slid off its position and slides fully back in when tapped.
     */
    private ImageView mStaffService;
    private QMUIGroupListView mGroupListView;
    private QMUIRoundButton mButtonUser;
    private QMUIRoundButton mButtonLogout;
    private TextView mTvAccount;
    private TextView mTextTip;
    private QMUILinearLayout mLinearCollection;
    private TextView mTextCollectionCount;
    private QMUILinearLayout mLinearScore;
    private QMUILinearLayout mLinearAccount;
    private TextView mTextFreight;
    /**
     * mHintAuthLayout shows when both verification items read "pending review". mHintLayout shows
     * the review reason when reviewState is 2.
     */
    private LinearLayout mHintAuthLayout, mHintLayout;
    private TextView mTextHint;
    private Button mBtAuth;


    /**
     * Re-read from preferences by login, isLogin and onShow each time rather than kept in sync;
     * most other methods read preferences directly instead of this field.
     */
    private LoginEntity mLoginResult;

    /**
     * True from the moment animatorStart begins sliding the icon out, not when that animation
     * ends. The click handler and the delayed re-hide runnable both read it.
     */
    private boolean isHideService = false;

    public UserController(final @NonNull Context context) {
        super(context);
        // Inflates into this view itself, so every findViewById below searches the
        // page_user_layout hierarchy.
        LayoutInflater.from(context).inflate(R.layout.page_user_layout, this);
        mStaffService = findViewById(R.id.iv_staff_service);
        // Posted so that it runs after layout. Before layout, getWidth() returns 0, which would
        // make the slide distance in animatorStart zero.
        mStaffService.post(new Runnable() {
            @Override
            public void run() {
                animatorStart(true);
            }
        });
        // A tap while the icon is half hidden only slides it back in. A tap while it is fully
        // shown opens WeChat customer service and then slides it out. Example: isHideService is
        // true, so supportWX is skipped and animatorStart(false) reveals the icon and schedules a
        // re-hide 2 s later.
        mStaffService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHideService) {
                    supportWX();
                }
                animatorStart(!isHideService);
            }
        });


        mGroupListView = findViewById(R.id.groupListView);
        mButtonUser = findViewById(R.id.btn_user);
        mButtonLogout = findViewById(R.id.btn_logout);
        mTvAccount = findViewById(R.id.tv_account);
        mTextTip = findViewById(R.id.text_tip);
        mLinearCollection = findViewById(R.id.collection);
        // Press feedback: the tile dims its alpha while pressed. The same applies to the score and
        // account tiles.
        mLinearCollection.setChangeAlphaWhenPress(true);
        mTextCollectionCount = findViewById(R.id.collection_count);
        mLinearScore = findViewById(R.id.score);
        mLinearScore.setChangeAlphaWhenPress(true);
        mLinearAccount = findViewById(R.id.account);
        mLinearAccount.setChangeAlphaWhenPress(true);
        mTextFreight = findViewById(R.id.text_freight);
        mHintAuthLayout = findViewById(R.id.hint_auth_layout);
        mHintLayout = findViewById(R.id.hint_layout);
        mTextHint = findViewById(R.id.tv_hint);
        mBtAuth = findViewById(R.id.bt_auth);


        // Acts only while logged out. Once login() has run with a named user, tapping the name
        // does nothing.
        mButtonUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mHasLogin) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        mButtonLogout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to log out from while mHasLogin is false, so no dialog is shown.
                if (!mHasLogin) {
                    return;
                }
                new QMUIDialog.MessageDialogBuilder(getContext())
                        .setTitle("提示")
                        .setMessage("确定要退出登录吗？")
                        .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // Clears the stored session and resets the labels before
                                // dismissing, so the page underneath is already in its logged-out
                                // state when the dialog closes.
                                logout();
                                dialog.dismiss();
                                Toast.makeText(getContext(), "退出登录成功", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        });

        // Each tile checks isLogin first. With no stored "User" object, isLogin shows a toast and
        // the tile does nothing.
        mLinearCollection.setOnClickListener(view -> {
            if (!isLogin()){
                return;
            }
            Intent intent = new Intent(getContext(), CollectionActivity.class);
            // NEW_TASK allows an activity to be started from a Context that may not be an
            // Activity. The same flag is set on every intent started in this class.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtils.startActivity(intent);
        });

        mLinearScore.setOnClickListener(view -> {
            if (!isLogin()){
                return;
            }
            Intent intent = new Intent(getContext(), LeaveMsgActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtils.startActivity(intent);
        });

        mLinearAccount.setOnClickListener(view -> {
            if (!isLogin()){
                return;
            }
            // This class does not open the screen itself. It posts ACTIVITY_WDQB and leaves
            // opening to whichever EventBus subscriber handles that message.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_WDQB));
        });

        // Takes the user to the first missing verification step across both the driver and the
        // vehicle chains.
        mBtAuth.setOnClickListener(v -> {
            startAuthActivity();
        });

    }

    /**
     * Walks the full chain and picks the first incomplete step: licenseSF/licenseSF2, then
     * licenseJS, then licenseCYZGZ, then licenseXS/licenseXSFY, then the trailer pair (skipped for
     * the dump-truck type), then licenseDLYS. Example: a user with both SF images and licenseJS
     * but no licenseCYZGZ goes to AuthQualActivity. Nothing happens when no user is stored.
     */
    private void startAuthActivity() {
        LoginEntity user = SPUtil.getUser();
        if (user != null) {
            String licenseSF = user.getLicenseSF();
            String licenseSF2 = user.getLicenseSF2();
            String licenseJS = user.getLicenseJS();
            String licenseCYZGZ = user.getLicenseCYZGZ();

            String licenseXS = user.getLicenseXS();
            String licenseXSFY = user.getLicenseXSFY();
            String licenseXSGC = user.getLicenseXSGC();
            String licenseXSGCFY = user.getLicenseXSGCFY();
            String licenseDLYS = user.getLicenseDLYS();

            String truckType = user.getTruckType();

            // Default when every field is filled: a fully complete user lands on the first step,
            // AuthInfoIDActivity, again.
            Intent intent = new Intent(getContext(), AuthInfoIDActivity.class);
            if (TextUtils.isEmpty(licenseSF) || TextUtils.isEmpty(licenseSF2)) {
                intent = new Intent(getContext(), AuthInfoIDActivity.class);
            } else if (TextUtils.isEmpty(licenseJS)) {
                intent = new Intent(getContext(), AuthDriverActivity.class);
            } else if (TextUtils.isEmpty(licenseCYZGZ)) {
                intent = new Intent(getContext(), AuthQualActivity.class);
            } else if (TextUtils.isEmpty(licenseXS) || TextUtils.isEmpty(licenseXSFY)) {
                // Checked only after every driver-side field is present, so vehicle steps never
                // come before driver steps.
                intent = new Intent(getContext(), AuthTruckActivity.class);
            } else if (!TextUtils.equals(truckType, "重型自卸货车")
                    && (TextUtils.isEmpty(licenseXSGC) || TextUtils.isEmpty(licenseXSGCFY))) {
                // dump trucks need no trailer licence
                intent = new Intent(getContext(), AuthTrailerActivity.class);
            } else if (TextUtils.isEmpty(licenseDLYS)) {
                intent = new Intent(getContext(), AuthTranActivity.class);
            }

            // Every target receives the "isBack" extra set to true, whichever step was chosen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isBack", true);
            ActivityUtils.startActivity(intent);
        }
    }
    /**
     * Same walk as startAuthActivity but limited to the four driver fields. When all four are
     * present it opens AuthInfoActivity instead of a step screen. Example: licenseSF present but
     * licenseSF2 empty opens AuthInfoIDActivity.
     */
    private void startAuthInfoActivity() {
        LoginEntity user = SPUtil.getUser();
        if (user != null) {
            String licenseSF = user.getLicenseSF();
            String licenseSF2 = user.getLicenseSF2();
            String licenseJS = user.getLicenseJS();
            String licenseCYZGZ = user.getLicenseCYZGZ();

            Intent intent = new Intent(getContext(), AuthInfoActivity.class);
            if (TextUtils.isEmpty(licenseSF) || TextUtils.isEmpty(licenseSF2)) {
                intent = new Intent(getContext(), AuthInfoIDActivity.class);
            } else if (TextUtils.isEmpty(licenseJS)) {
                intent = new Intent(getContext(), AuthDriverActivity.class);
            } else if (TextUtils.isEmpty(licenseCYZGZ)) {
                intent = new Intent(getContext(), AuthQualActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isBack", true);
            ActivityUtils.startActivity(intent);
        }
    }
    /**
     * Vehicle-only walk over the vehicle licence pair, then the trailer pair (except for the
     * dump-truck type), then licenseDLYS. If everything is present it opens MyTruckActivity.
     */
    private void startAuthTruckActivity() {
        LoginEntity user = SPUtil.getUser();
        if (user != null) {

            String licenseXS = user.getLicenseXS();
            String licenseXSFY = user.getLicenseXSFY();
            String licenseXSGC = user.getLicenseXSGC();
            String licenseXSGCFY = user.getLicenseXSGCFY();
            String licenseDLYS = user.getLicenseDLYS();

            String truckType = user.getTruckType();

            Intent intent = new Intent(getContext(), MyTruckActivity.class);
            if (TextUtils.isEmpty(licenseXS) || TextUtils.isEmpty(licenseXSFY)) {
                // Missing either image of the vehicle pair sends the user here first, before
                // trailer or licenseDLYS are considered.
                intent = new Intent(getContext(), AuthTruckActivity.class);
            } else if (!TextUtils.equals(truckType, "重型自卸货车")
                    && (TextUtils.isEmpty(licenseXSGC) || TextUtils.isEmpty(licenseXSGCFY))) {
                // dump trucks need no trailer licence
                intent = new Intent(getContext(), AuthTrailerActivity.class);
            } else if (TextUtils.isEmpty(licenseDLYS)) {
                intent = new Intent(getContext(), AuthTranActivity.class);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isBack", true);
            ActivityUtils.startActivity(intent);
        }
    }

    /**
     * yload true slides the icon right by half its width (from translationX 0 to halfWidth); false
     * slides it back to 0. Each run lasts 1000 ms. Example: a 120 px wide icon gives halfWidth 60,
     * so translationX animates 0→60; a 121 px icon also gives 60, because of integer division.
     */
    private void animatorStart(boolean yload) {
        ObjectAnimator objectAnimator;
        Log.d(TAG, "HomeContorller halfWidth:  " + mStaffService.getWidth());
        // Reads the current measured width on every call, so a later size change takes effect on
        // the next slide.
        int halfWidth = mStaffService.getWidth() / 2;
        Log.d(TAG, "HomeContorller halfWidth:  " + halfWidth);
        if (yload) {
            objectAnimator = ObjectAnimator.ofFloat(mStaffService, "translationX", 0, halfWidth);
            // Set before the animation runs, so a tap during the 1 s slide-out is already treated
            // as a tap on a hidden icon.
            isHideService = true;
        } else {
            objectAnimator = ObjectAnimator.ofFloat(mStaffService, "translationX", halfWidth, 0);
            // Cleared immediately, so a tap during the slide-in counts as a tap on a shown icon
            // and opens customer service.
            isHideService = false;
            // Automatic re-hide 2 s after a reveal. If another tap has already hidden the icon,
            // isHideService is true and this runnable does nothing. Each reveal queues its own
            // runnable.
            mStaffService.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isHideService) {
                        animatorStart(true);
                    }
                }
            }, 2000);
        }
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }

    /**
     * Refresh order on each show: login() sets buttons and visibility, requestUserInfo starts an
     * asynchronous fetch, then the count, user data and list are drawn from whatever preferences
     * hold now. Fresher data arrives later through the UPDATEUSERDATA event.
     */
    @Override
    public void onShow() {
        super.onShow();
        login();

        mLoginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        // Asynchronous: it returns at once, and its response writes "User" and posts
        // UPDATEUSERDATA, which redraws updateUserData and the list a second time.
        requestUserInfo();

        updateCollectionCount();
        updateUserData();
        initGroupListView();
    }

    /**
     * Registration is tied to attachment and paired with unregistering in onDetachedFromWindow, so
     * events reach only a view that is on screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //在刚初始化时将自己注册到Event Bus上
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this unregister, EventBus would keep a reference to a detached view and still
        // deliver events to it.
        super.onDetachedFromWindow();
        //在销毁之前，一定要将自己从Event Bus上取消订阅
        EventBus.getDefault().unregister(this);

    }

    /**
     * Runs on the main thread, so each branch can touch views directly. UPDATEUSERDATA is posted
     * by requestUserInfo itself; its branch does not start another request, so the refresh cannot
     * loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent message) {
        if (message.message == MessageEvent.LOGIN) {
            // After a login message, the page redraws from preferences and starts both network
            // requests, mirroring onShow and adding the collection request.
            login();
            requestCollection();
            requestUserInfo();
            initGroupListView();
        } else if (message.message == MessageEvent.COLLECTIONCOUNT) {
            updateCollectionCount();
        } else if (message.message == MessageEvent.UPDATEUSERDATA) {
            updateUserData();
            initGroupListView();
        } else if (message.message == MessageEvent.UPDA_HINT) {
            requestUserInfo();
            initGroupListView();
        }
    }

    /**
     * Shows the "Collection" value from preferences, defaulting to 0. logout removes the key, so
     * after logout this shows "0".
     */
    private void updateCollectionCount() {
        long count = SPUtils.getLong(SPUtils.getDefaultSharedPreferences(), "Collection", 0);
        mTextCollectionCount.setText(Long.toString(count));
        L.d(TAG, "updateCollectionCount:" + Long.toString(count));

    }

    /**
     * Does nothing when no user is stored, so the logout labels set by logout() stay in place.
     */
    private void updateUserData() {
        LoginEntity loginEntity = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (loginEntity == null) {
            return;
        }
        mButtonUser.setText(loginEntity.getUserName() == null ? "" : loginEntity.getUserName());
        // Formats the freight to two decimals after a yuan sign; for example, 1234.5 is shown as
        // "￥1234.50".
        mTextFreight.setText(String.format("￥%.2f", loginEntity.getFreightCeb()));
    }


    /**
     * Treats a stored user without a name as not logged in and hides only the logout button and
     * account line. Only the logged-in branch changes mHasLogin or the tip text.
     */
    private void login() {
        //check login status
        mLoginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (mLoginResult == null || mLoginResult.getUserName() == null) {
            mButtonLogout.setVisibility(View.INVISIBLE);
            mTvAccount.setVisibility(View.GONE);
        } else {
            // The account line shows the phone number while the user button shows the name.
            mTvAccount.setText(mLoginResult.getUserPhone());
            mButtonUser.setText(mLoginResult.getUserName());
            mHasLogin = true;
            mTextTip.setVisibility(View.INVISIBLE);
            mTvAccount.setVisibility(View.VISIBLE);
            mButtonLogout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the in-memory flag, the three preference keys and the visible labels. It rebuilds the
     * list last, because initGroupListView reads preferences and must see "User" already removed.
     */
    private void logout() {
        mHasLogin = false;
        mButtonUser.setText(R.string.page_user_btn_user);
        mTextTip.setVisibility(View.VISIBLE);
        SPUtils.remove(SPUtils.getDefaultSharedPreferences(), "User");
        SPUtils.remove(SPUtils.getDefaultSharedPreferences(), "Collection");
        SPUtils.remove(SPUtils.getDefaultSharedPreferences(), "login_token");
        mTextFreight.setText("￥0.00");
        mTextCollectionCount.setText("0");
        mButtonLogout.setVisibility(View.INVISIBLE);
        mTvAccount.setVisibility(View.INVISIBLE);
        // With "User" gone, this rebuild takes the logged-out branch and clears every status label
        // and hint.
        initGroupListView();
    }

    /**
     * Re-reads "User" on every call and shows a toast when it is absent. Unlike login(), a user
     * object without a name still counts as logged in here. initGroupListView calls this as well,
     * so each list rebuild while logged out also shows the toast.
     */
    private boolean isLogin() {
        mLoginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (mLoginResult == null) {
            ToastUtils.toast("您尚未登录,请登录后使用");
            return false;
        } else {
            Log.d(TAG, "mLoginResult: " + mLoginResult.toString());
            return true;
        }
    }

    /**
     * Removes all previous rows before adding new ones, so repeated calls from onShow, events and
     * logout never stack duplicate sections.
     */
    private void initGroupListView() {
        mGroupListView.removeAllViews();
        // Each row starts with an empty detail text. The detail is filled in below only for the
        // two verification rows and the bank row.
        QMUICommonListItemView authItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(), R.mipmap.icon_user_auth),
                "司机认证",
                "",
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        authItem.setOrientation(QMUICommonListItemView.HORIZONTAL);

        QMUICommonListItemView truckAuthItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(), R.mipmap.icon_user_truck),
                "车辆认证",
                "",
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        truckAuthItem.setOrientation(QMUICommonListItemView.HORIZONTAL);

        QMUICommonListItemView gqItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(), R.mipmap.icon_user_line),
                "挂靠协议",
                "",
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        gqItem.setOrientation(QMUICommonListItemView.HORIZONTAL);

        QMUICommonListItemView orderItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(), R.mipmap.icon_user_order),
                "我的运单",
                "",
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        orderItem.setOrientation(QMUICommonListItemView.HORIZONTAL);

        QMUICommonListItemView cebAccountItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(), R.mipmap.icon_user_bank),
                "银行账户",
                "",
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        cebAccountItem.setOrientation(QMUICommonListItemView.HORIZONTAL);

        QMUICommonListItemView commonLineItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(), R.mipmap.icon_user_help),
                "帮助中心",
                "",
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        commonLineItem.setOrientation(QMUICommonListItemView.HORIZONTAL);

        QMUICommonListItemView kfItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(), R.mipmap.icon_user_boss),
                "我的车老板",
                "",
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        kfItem.setOrientation(QMUICommonListItemView.HORIZONTAL);


        QMUICommonListItemView kfsc1Item = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(), R.mipmap.icon_user_boss),
                "在线客服",
                "",
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        kfsc1Item.setOrientation(QMUICommonListItemView.HORIZONTAL);

        QMUICommonListItemView kfDHItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(), R.mipmap.icon_user_tel),
                "客服电话",
                "",
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        kfDHItem.setOrientation(QMUICommonListItemView.HORIZONTAL);

        QMUICommonListItemView aboutItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(), R.mipmap.icon_user_about),
                "关于我们",
                "",
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        aboutItem.setOrientation(QMUICommonListItemView.HORIZONTAL);

        QMUICommonListItemView settingItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(), R.mipmap.icon_user_settings),
                "设置",
                "",
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        settingItem.setOrientation(QMUICommonListItemView.HORIZONTAL);

        QMUICommonListItemView qxszItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(), R.mipmap.icon_user_operate),
                "权限设置",
                "",
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        qxszItem.setOrientation(QMUICommonListItemView.HORIZONTAL);


        // One shared handler dispatches on the row's title text rather than on view identity.
        // Changing a title string in createItemView therefore needs the same change in this chain.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if (((QMUICommonListItemView) v).getAccessoryType() == QMUICommonListItemView.ACCESSORY_TYPE_SWITCH) {
                        ((QMUICommonListItemView) v).getSwitch().toggle();
                    }
                    // A row with an empty title is ignored, because no branch could match it.
                    String s = ((QMUICommonListItemView) v).getText().toString();
                    if (s == null || s.isEmpty()) {
                        return;
                    }

                    // Rows that show personal data pass through isLogin first. Help, phone,
                    // settings, permission, about and online service rows work without a stored
                    // user.
                    if (s.equals("司机认证")) {
                        if (!isLogin()){
                            return;
                        }
                        startAuthInfoActivity();
                    } else if (s.equals("实名认证")) {
                        if (!isLogin()){
                            return;
                        }
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_PR));
                    } else if (s.equals("车辆认证")) {
                        if (!isLogin()){
                            return;
                        }
                        startAuthTruckActivity();
                    } else if (s.equals("挂靠协议")) {
                        if (!isLogin()){
                            return;
                        }
                        Intent intent = new Intent(getContext(), AgreementDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityUtils.startActivity(intent);
                    } else if (s.equals("我的运单")) {
                        if (!isLogin()){
                            return;
                        }
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_MYORDER));
                    } else if (s.equals("银行账户")) {
                        if (!isLogin()){
                            return;
                        }
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_BANKACCOUNT));
                    } else if (s.equals("常跑线路")) {
                        if (!isLogin()){
                            return;
                        }
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_COLLECTIONLINE));
                    } else if (s.equals("帮助中心")) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_HELP));
                    } else if (s.equals("客服电话")) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_TEL));
                    } else if (s.equals("在线客服")) {
                        supportWX();
                    } else if (s.equals("设置")) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_SETTING));
                    } else if (s.equals("权限设置")) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_PERMISSION_SETTING));
                    } else if (s.equals("关于我们")) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_ABOUT));
                    }
                }
            }
        };
        // The 20 dp icon size is converted to pixels once and applied to all three sections.
        int size = QMUIDisplayHelper.dp2px(getContext(), 20);
        // Section order: the two verification rows and the agreement row first, then orders, bank
        // and help, then the service, about, permission and settings rows.
        QMUIGroupListView.newSection(getContext())
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(authItem, onClickListener)
                .addItemView(truckAuthItem, onClickListener)
                .addItemView(gqItem, onClickListener)
                .setOnlyShowStartEndSeparator(false)
                .addTo(mGroupListView);
        QMUIGroupListView.newSection(getContext())
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(orderItem, onClickListener)
                .addItemView(cebAccountItem, onClickListener)
                .addItemView(commonLineItem, onClickListener)
                .setOnlyShowStartEndSeparator(false)
                .addTo(mGroupListView);
        QMUIGroupListView.newSection(getContext())
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(kfsc1Item, onClickListener)
                .addItemView(kfDHItem, onClickListener)
                .addItemView(aboutItem, onClickListener)
                .addItemView(qxszItem, onClickListener)
                .addItemView(settingItem, onClickListener)
                .setOnlyShowStartEndSeparator(false)
                .addTo(mGroupListView);

        // Status labels are filled in only for a stored user. Otherwise the else branch clears
        // them and hides both hint layouts.
        if (isLogin()) {
            LoginEntity user = SPUtil.getUser();
            if (user != null) {
                String licenseSF = user.getLicenseSF();
                String licenseSF2 = user.getLicenseSF2();
                String licenseJS = user.getLicenseJS();
                String licenseCYZGZ = user.getLicenseCYZGZ();

                String licenseXS = user.getLicenseXS();
                String licenseXSFY = user.getLicenseXSFY();
                String licenseXSGC = user.getLicenseXSGC();
                String licenseXSGCFY = user.getLicenseXSGCFY();
                String licenseDLYS = user.getLicenseDLYS();
                Log.d(TAG, "initGroupListView getReviewState: " + user.getReviewState());
                // A single reviewState drives both the driver label and the vehicle label below.
                Long reviewState = user.getReviewState();
                // Driver status: any of the four driver fields empty shows the incomplete label in
                // red. Otherwise a reviewState of 3 shows the passed label in green, and any other
                // value shows pending in red.
                if (TextUtils.isEmpty(licenseSF) ||
                        TextUtils.isEmpty(licenseSF2) ||
                        TextUtils.isEmpty(licenseJS) ||
                        TextUtils.isEmpty(licenseCYZGZ)) {
                    authItem.setDetailText("待完善资料");
                    authItem.getDetailTextView().setTextColor(getResources().getColor(R.color.message_item_color_red));
                } else {
                    if (reviewState == 3L) {
                        authItem.setDetailText("认证通过");
                        authItem.getDetailTextView().setTextColor(getResources().getColor(R.color.bill_text_color_green));
                    } else {
                        authItem.setDetailText("待审核");
                        authItem.getDetailTextView().setTextColor(getResources().getColor(R.color.message_item_color_red));
                    }
                }
                String truckType = user.getTruckType();

                // Vehicle status for the dump-truck type checks only three fields. Other types
                // also need the trailer pair, five fields in total. The same reviewState rule then
                // chooses between passed and pending.
                if (TextUtils.equals(truckType, "重型自卸货车")) {
                    // dump trucks need no trailer licence
                    if (TextUtils.isEmpty(licenseXS) ||
                            TextUtils.isEmpty(licenseXSFY) ||
                            TextUtils.isEmpty(licenseDLYS)) {
                        truckAuthItem.setDetailText("待完善资料");
                        truckAuthItem.getDetailTextView().setTextColor(getResources().getColor(R.color.message_item_color_red));
                    } else {
                        if (reviewState == 3L) {
                            truckAuthItem.setDetailText("认证通过");
                            truckAuthItem.getDetailTextView().setTextColor(getResources().getColor(R.color.bill_text_color_green));
                        } else {
                            truckAuthItem.setDetailText("待审核");
                            truckAuthItem.getDetailTextView().setTextColor(getResources().getColor(R.color.message_item_color_red));
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(licenseXS) ||
                            TextUtils.isEmpty(licenseXSFY) ||
                            TextUtils.isEmpty(licenseDLYS) ||
                            TextUtils.isEmpty(licenseXSGC) ||
                            TextUtils.isEmpty(licenseXSGCFY)) {
                        truckAuthItem.setDetailText("待完善资料");
                        truckAuthItem.getDetailTextView().setTextColor(getResources().getColor(R.color.message_item_color_red));
                    } else {
                        if (reviewState == 3L) {
                            truckAuthItem.setDetailText("认证通过");
                            truckAuthItem.getDetailTextView().setTextColor(getResources().getColor(R.color.bill_text_color_green));
                        } else {
                            truckAuthItem.setDetailText("待审核");
                            truckAuthItem.getDetailTextView().setTextColor(getResources().getColor(R.color.message_item_color_red));
                        }
                    }
                }

                // The review hint appears only when both rows read pending. If one row is
                // incomplete or passed, the hint is hidden.
                if (TextUtils.equals(authItem.getDetailText(), "待审核") &&
                        TextUtils.equals(truckAuthItem.getDetailText(), "待审核")) {
                    mHintAuthLayout.setVisibility(VISIBLE);
                } else {
                    mHintAuthLayout.setVisibility(GONE);
                }
                Log.d(TAG, "initGroupListView ceb: " + user.getCebCnt());
                // Bank status comes from the cebCnt string: empty gives no label, "0" gives
                // unverified in red, and any other value (for example "2") gives passed in green.
                if (TextUtils.isEmpty(user.getCebCnt())) {
                    cebAccountItem.setDetailText("");
                } else {
                    if (!TextUtils.equals(user.getCebCnt(), "0")) {
                        cebAccountItem.setDetailText("认证通过");
                        cebAccountItem.getDetailTextView().setTextColor(getResources().getColor(R.color.bill_text_color_green));
                    } else {
                        cebAccountItem.setDetailText("未认证");
                        cebAccountItem.getDetailTextView().setTextColor(getResources().getColor(R.color.message_item_color_red));
                    }
                }
            }

        } else {
            // Logged-out state: no status on any row, and neither hint layout is visible.
            authItem.setDetailText("");
            truckAuthItem.setDetailText("");
            cebAccountItem.setDetailText("");
            mHintAuthLayout.setVisibility(GONE);
            mHintLayout.setVisibility(GONE);

        }

    }

    /**
     * Opens a WeChat customer-service chat through the open SDK. It sends the request only when
     * the installed WeChat reports a supported API level at or above the threshold in the
     * condition; otherwise it shows a toast asking the user to update WeChat.
     */
    private void supportWX() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");
        // getWXAppSupportAPI is queried twice, once for this log line and once for the condition
        // below.
        Log.d(TAG, "getWXAppSupportAPI: " + api.getWXAppSupportAPI());
        // 判断当前微信的版本是否支持调用客服聊天功能
        if (api.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID"; // 企业ID
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            api.sendReq(req);
        } else {
            ToastUtils.toast("请先更新微信");
        }

    }

    /**
     * Fetches the user's collection total and stores it under "Collection". It reads the stored
     * "User" JSON as LoginResult only to get the numeric id, and sends the query as a
     * Gson-serialised CollectionQuery string.
     */
    private void requestCollection() {
        if (!isLogin()) {
            return;
        }

        // The same "User" key is read here as a different type. Only getId() is used from it.
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) {
            return;
        }

        CollectionQuery collectionQuery = new CollectionQuery();
        collectionQuery.setUserId(Long.toString(loginResult.getId()));

        Gson gson = new Gson();
        String collectionQuery_jsonStr = gson.toJson(collectionQuery);
        RetrofitManager.getInstance().getDriverService()
                .getCollectionQuery(0, 1, 0, collectionQuery_jsonStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<ContractEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading starts on subscribe. hideLoading runs in both onError and
                        // onComplete, so either ending closes it.
                        showLoading();

                    }

                    @Override
                    public void onNext(PageResponse<ContractEntity> response) {
                        // A null page leaves the stored count and the label unchanged.
                        if (response == null) {
                            return;
                        }

                        // Starts at 0 and is then replaced by the response's results. The value is
                        // saved before updateCollectionCount runs, because that method reads from
                        // preferences, not from this variable.
                        long results = 0;
                        try {
                            results = response.getResults();
                            SPUtils.putLong(SPUtils.getDefaultSharedPreferences(), "Collection", results);
                            L.d(TAG, "requestCollection updateCollectionCount:" + Long.toString(results));
                            updateCollectionCount();

                        } catch (JsonSyntaxException jsonSyntaxException) {
                            jsonSyntaxException.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        hideLoading();

                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                        hideLoading();
                    }
                });
    }

    /**
     * Shown by requestUserInfo when a freshly fetched user has none of the nine licence fields.
     * The confirm action closes the dialog and then runs startAuthActivity, which in that case
     * picks the ID step.
     */
    private void showPromptsDialog() {
        new QMUIDialog.MessageDialogBuilder(getContext())
                .setTitle("提示")
                .setMessage("账号尚未进行认证操作，无法正常使用，请尽快提交资料")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("稍后进行", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "立即认证", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        startAuthActivity();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Fetches the current user by stored id and does nothing when no "User" object is stored. On
     * success it overwrites "User", posts UPDATEUSERDATA, may show the verification prompt, and
     * sets the rejection hint from reviewState.
     */
    private void requestUserInfo() {
        LoginResult loginModel = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginModel == null) {
            return;
        }
        RetrofitManager.getInstance().getDriverService()
                .getUserInfoById(loginModel.getId(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        L.d(TAG, "request onSubscribe");

                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> response) {
                        L.d(TAG, "request onNext");
                        try {
                            if (response == null) {
                                // A null response and an inactive response both end with a toast
                                // and leave the stored user unchanged.
                                ToastUtils.toast("获取余额信息失败");
                                return;
                            }
                            if (!response.isActive()) {
                                ToastUtils.toast(response.getMessage() != null ? response.getMessage() : "获取余额信息失败");
                                return;
                            }

                            LoginEntity obj = response.getObj();
                            Log.d(TAG, "onNext: " + obj);
                            if (obj != null) {
                                // Stored before the event is posted, so subscribers that re-read
                                // preferences see the new data. A MAIN-mode subscriber posted to
                                // from the main thread runs before post returns, so the labels and
                                // list update before the checks below run.
                                SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), "User", obj);
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATEUSERDATA));

                                String licenseSF = obj.getLicenseSF();
                                String licenseSF2 = obj.getLicenseSF2();
                                String licenseJS = obj.getLicenseJS();
                                String licenseCYZGZ = obj.getLicenseCYZGZ();

                                String licenseXS = obj.getLicenseXS();
                                String licenseXSFY = obj.getLicenseXSFY();
                                String licenseXSGC = obj.getLicenseXSGC();
                                String licenseXSGCFY = obj.getLicenseXSGCFY();
                                String licenseDLYS = obj.getLicenseDLYS();

                                // Every field must be empty, meaning nothing was ever submitted. A
                                // user with even one uploaded document gets no prompt here.
                                if (TextUtils.isEmpty(licenseSF) &&
                                        TextUtils.isEmpty(licenseSF2) &&
                                        TextUtils.isEmpty(licenseJS) &&
                                        TextUtils.isEmpty(licenseCYZGZ) &&
                                        TextUtils.isEmpty(licenseXS) &&
                                        TextUtils.isEmpty(licenseXSFY) &&
                                        TextUtils.isEmpty(licenseXSGC) &&
                                        TextUtils.isEmpty(licenseXSGCFY) &&
                                        TextUtils.isEmpty(licenseDLYS)
                                ) {
                                    showPromptsDialog();
                                }
                                // When reviewState is 2, the hint shows the server's licenseReason
                                // if one is given, and otherwise keeps whatever text mTextHint
                                // already has.
                                if (obj.getReviewState() == 2L) {
                                    mHintLayout.setVisibility(VISIBLE);
                                    if (!TextUtils.isEmpty(obj.getLicenseReason())) {
                                        mTextHint.setText(obj.getLicenseReason());
                                    }
                                } else {
                                    mHintLayout.setVisibility(GONE);
                                    // Resets the default wording while the hint is hidden, so a
                                    // later state-2 response without a reason shows this text
                                    // instead of an earlier reason.
                                    mTextHint.setText("您的证件可能不清晰或者过期，请重新上传");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("获取余额信息失败" + e.getMessage());
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        hideLoading();
                        // Network and stream failures close the loading state and show ErrorUtil's
                        // message after the same prefix used for response failures.
                        ToastUtils.toast("获取余额信息失败" + ErrorUtil.getMessage(e));

                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                        hideLoading();

                    }
                });

    }


}
