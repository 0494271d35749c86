/*
 * Builds the home page: a remote image banner, a vertical text banner, a grid of feature cards,
 * service images and a customer-service icon that slides half out of view. Most cards first check
 * for a stored "User" object and open the login screen when none exists. The constructor starts a
 * banner query; a LOGIN event refreshes the login prompt and fetches the user's profile, which is
 * written back under the same "User" key. Each request's Disposable is kept so detaching the view
 * cancels it and re-attaching restarts it. EventBus registration follows window attachment, and
 * isHideService holds the icon state across taps and delayed tasks.
 */
package com.wellatix.driver.ui.controller;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellatix.driver.LoginActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.controller.banner.BannerDataBean;
import com.wellatix.driver.ui.controller.banner.ImageData;
import com.wellatix.driver.ui.controller.banner.ImageNetAdapter;
import com.wellatix.driver.ui.controller.banner.TextBannerAdapter;
import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.help.HelpActivity;
import com.wellatix.driver.ui.home.HomeCPXLActivity;
import com.wellatix.driver.ui.home.HomeHYDTActivity;
import com.wellatix.driver.ui.home.HomeWDQBActivity;
import com.wellatix.driver.ui.home.OrderActivity;
import com.wellatix.driver.ui.message.PushMsgActivity;
import com.wellatix.driver.ui.my.auth.AuthInfoIDActivity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.ui.oil.GdOilActivity;
import com.wellatix.driver.ui.oil.OilActivity;
import com.wellatix.driver.ui.qrcode.ScanActivity;
import com.wellatix.driver.ui.truck.MyTruckActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 首页
* */
public class HomeContorller extends MainController {

    private Context mContext;

    private ImageView mImageView;

    private SubsamplingScaleImageView mImageBanner3;

    private Banner mBannerMain;

    /**
     * Last result read from shared preferences by onShow or isLogin; each of them re-reads it
     * rather than trusting this value.
     */
    private LoginResult mLoginResult = null;

    /**
     * Rows shown in the main banner; starts as an empty list and is replaced by each non-empty
     * query result.
     */
    private List<ImageData> mDatas = null;

    private Button mBtLogin;

    private LinearLayout mLoginLayout;

    public static final String TAG = "HomeContorller";

    private Banner mBanner;
    private SubsamplingScaleImageView mImgYqzl;
    private SubsamplingScaleImageView mImgCljc;
    private CardView mCardView_HYDT;
    private CardView mCardView_SMQD;
    private CardView mCardView_WDYD;
    private CardView mCardView_CPXL;
    private CardView mCardView_WDQB;
    private CardView mCardView_WDCL;
    private CardView mCardView_TJHY;
    private CardView mCardView_GDYZ;
    private ImageView mStaffService;
    /**
     * True while the customer-service icon is slid half out of view; set only by animatorStart.
     */
    private boolean isHideService = false;
    /**
     * Non-null while a request may still be running; onError and onComplete clear it, and a detach
     * disposes it without clearing it, which is how onAttachedToWindow spots a cut-off request.
     */
    private Disposable mBannerDisposable;
    private Disposable mUserInfoDisposable;

    public HomeContorller(@NonNull Context context) {
        super(context);
       // The layout is inflated with this view as root, so the findViewById calls below find its
       // children.
       LayoutInflater.from(context).inflate(R.layout.page_home_layout,this);
        mStaffService = findViewById(R.id.iv_staff_service);
        // Posting defers the first hide until the icon has been laid out, so getWidth() is no
        // longer 0.
        mStaffService.post(new Runnable() {
            @Override
            public void run() {
                animatorStart(true);
            }
        });
        // A tap on the fully shown icon opens the customer-service chat and then hides the icon; a
        // tap on the half-hidden icon only slides it back in.
        mStaffService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isHideService) {
                    // 启动微信
                    supportWX();
                }
                animatorStart(!isHideService);
            }
        });

        mContext = context;
        mDatas = new ArrayList<>();
        mBannerMain = findViewById(R.id.banner_main);
        mBanner = findViewById(R.id.banner);
        mImageView = findViewById(R.id.image_message);
        mImageBanner3 = findViewById(R.id.img_banner3);
        mLoginLayout = findViewById(R.id.layout_check_login);
        mBtLogin = findViewById(R.id.bt_login);
        mImgYqzl = findViewById(R.id.img_yqzl);
        mImgCljc = findViewById(R.id.img_cljc);
        mBtLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        });
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each card below runs this guard first; with no stored user, isLogin opens the
                // login screen and the card's own screen is not opened.
                if(!isLogin())return;
                Intent intent = new Intent(mContext, PushMsgActivity.class);
                mContext.startActivity(intent);
            }
        });

        mCardView_HYDT = findViewById(R.id.card_hydt);
        mCardView_HYDT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isLogin())return;
                Intent intent = new Intent(mContext, HomeHYDTActivity.class);
                mContext.startActivity(intent);
            }
        });

        mCardView_SMQD = findViewById(R.id.card_smqd);
        mCardView_SMQD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isLogin())return;
                Intent intent = new Intent(mContext, ScanActivity.class);
                mContext.startActivity(intent);
            }
        });

        mCardView_WDYD = findViewById(R.id.card_wdyd);
        mCardView_WDYD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isLogin())return;
                Intent intent = new Intent(mContext, OrderActivity.class);
                mContext.startActivity(intent);
            }
        });

        mCardView_CPXL = findViewById(R.id.card_cpxl);
        mCardView_CPXL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isLogin())return;
                Intent intent = new Intent(mContext, HomeCPXLActivity.class);
                mContext.startActivity(intent);
            }
        });

        mCardView_WDQB = findViewById(R.id.card_wdqb);
        mCardView_WDQB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isLogin())return;
                Intent intent = new Intent(mContext, HomeWDQBActivity.class);
                mContext.startActivity(intent);
            }
        });

        mCardView_WDCL = findViewById(R.id.card_wdcl);
        mCardView_WDCL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isLogin())return;
                Intent intent = new Intent(mContext, MyTruckActivity.class);
                mContext.startActivity(intent);
            }
        });

        mCardView_TJHY = findViewById(R.id.card_tjhy);
        mCardView_TJHY.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isLogin())return;
                Intent intent = new Intent(mContext, OilActivity.class);
                mContext.startActivity(intent);
            }
        });

        mCardView_GDYZ = findViewById(R.id.card_gdyz);
        mCardView_GDYZ.setOnClickListener(v -> {
            if(!isLogin())return;
            Intent intent = new Intent(mContext, GdOilActivity.class);
            mContext.startActivity(intent);
        });

        // Zoom is turned off so these scale-image views act as plain tappable images.
        mImgYqzl.setImage(ImageSource.resource(R.mipmap.icon_service_yqzl));
        mImgYqzl.setZoomEnabled(false);
        mImgCljc.setImage(ImageSource.resource(R.mipmap.icon_service_cljc));
        mImgCljc.setZoomEnabled(false);
        mImgYqzl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // These two images carry no navigation of their own; they only post an event for a
                // subscriber to act on.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_PIC_SERVICE_YQZL));
            }
        });
        mImgCljc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_PIC_SERVICE_CLJC));
            }
        });

        // The banners are configured before the query starts, so initBannerMain can only replace
        // the adapter of a banner that already exists.
        initBanner();
        initBanner3();

        request();
    }

    /**
     * Slides the icon by half its own width: open=true moves translationX from 0 to halfWidth
     * (half-hidden), false moves it back to 0 and schedules a re-hide 2 seconds later. For a 120
     * px wide icon, halfWidth is 60. The flag changes at once, before the 1000 ms animation ends.
     */
    private void animatorStart(boolean open) {
        Log.d(TAG, "HomeContorller halfWidth:  " + mStaffService.getWidth());
        int halfWidth = mStaffService.getWidth()/2;
        Log.d(TAG, "HomeContorller halfWidth:  " + halfWidth);
        ObjectAnimator objectAnimator;
        if(open) {
             objectAnimator = ObjectAnimator.ofFloat(mStaffService,"translationX",0f,halfWidth);
             isHideService = true;
        }else {
             objectAnimator = ObjectAnimator.ofFloat(mStaffService,"translationX",halfWidth,0f);
            isHideService = false;
            mStaffService.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If a tap has hidden the icon during the 2 seconds, the flag is already true
                    // and this task does nothing.
                    if(!isHideService) {
                        animatorStart(true);
                    }

                }
            }, 2000);
        }
        objectAnimator.setDuration(1000).start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        EventBus.getDefault().register(this);

        // Requests cut off by an earlier detach are started again.
        if (mBannerDisposable != null && mBannerDisposable.isDisposed()) {
            mBannerDisposable = null;
            request();
        }
        if (mUserInfoDisposable != null && mUserInfoDisposable.isDisposed()) {
            mUserInfoDisposable = null;
            requestUserInfo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
        // Disposing stops the callbacks, so no toast, banner update or loading change runs for a
        // view that is off screen.
        if (mBannerDisposable != null) {
            mBannerDisposable.dispose();
        }
        if (mUserInfoDisposable != null) {
            mUserInfoDisposable.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // After a login, the prompt is re-checked first and then the user's profile is fetched
        // with the stored id.
        if(event.message == MessageEvent.LOGIN) {
            onShow();
            requestUserInfo();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // A null result means no user is stored, so the login prompt is shown; any stored object
        // hides it.
        mLoginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User" , LoginResult.class);
        if(mLoginResult == null) {
            mLoginLayout.setVisibility(View.VISIBLE);
        }else {
            mLoginLayout.setVisibility(View.GONE);
        }
    }

    //检测用户是否登录
    private boolean isLogin(){
        // Reads shared preferences on every call, so a login or logout made on another screen is
        // picked up without an event.
        mLoginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User" , LoginResult.class);
        if(mLoginResult == null) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            return  false;
        }
         return true;
    }

    protected void initBannerMain(List<ImageData> datas) {

        // A new ImageNetAdapter is set on each call, so the banner shows only the rows passed in.
        mBannerMain.setAdapter(new ImageNetAdapter(mContext,datas))
                .setOrientation(Banner.HORIZONTAL)
                .setIndicator(new CircleIndicator(getContext()))
                .setIndicatorGravity(1);
    }

    protected void initBanner() {

        // The text banner shows local data from BannerDataBean.getTestData(), not a server
        // response.
        mBanner.setAdapter(new TextBannerAdapter(BannerDataBean.getTestData()))
                .setOrientation(Banner.VERTICAL)
                .setOnBannerListener((data, position) -> {
                    // Items with no data or no image URL are ignored; only the entry whose URL
                    // equals "Banner_Text_Help" opens the help screen, and any other value does
                    // nothing.
                    if(data == null ) {
                        return;
                    }
                    BannerDataBean bannerData = (BannerDataBean) data;
                    String url = bannerData.getImageUrl();
                    if(url == null) {
                        return;
                    }
                    if(url.equals("Banner_Text_Help")) {
                        mContext.startActivity(new Intent(mContext,HelpActivity.class));
                    }
                });
    }

    private void initBanner3() {
        // Returns early when the layout has no view with this id, which leaves the view unset.
        if(mImageBanner3 == null) {
            return;
        }

        mImageBanner3.setImage(ImageSource.resource(R.mipmap.banner_2));
        mImageBanner3.setZoomEnabled(false);
        mImageBanner3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动微信
                supportWX();
            }
        });
    }

    private void request() {
        // The query body is an empty JSON object; the numeric arguments are passed unchanged to
        // bannerQuery.
        String str = "{}";
        RetrofitManager.getInstance().getDriverService().bannerQuery(0,10,0, str)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<ImageData>>(){


                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the handle at subscription time, so a detach that happens before
                        // any result can still cancel this request.
                        mBannerDisposable = d;
                    }

                    @Override
                    public void onNext(PageResponse<ImageData> response) {
                        L.d(TAG,"login onNext");

                        try {

                            // A null, row-less or empty response leaves the current banner content
                            // as it is.
                            if(response == null) {
                                return;
                            }
                            if(response.getRows() == null) {
                                return;
                            }
                            if(response.getRows().size() <= 0) {
                                return;
                            }
                            // Empties the old list and then points the field at the response's own
                            // row list; with 3 rows returned, the banner is rebuilt from those 3
                            // rows.
                            mDatas.clear();
                            mDatas = response.getRows();
                            initBannerMain(mDatas);

                        }catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG,"onError");
                        // Clearing the handle marks the request as finished, so a later re-attach
                        // does not repeat it.
                        mBannerDisposable = null;


                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG,"onComplete");
                        mBannerDisposable = null;

                    }
                })
        ;
    }

    /**
     * 获取用户基本信息
     */
    private void requestUserInfo() {
        // With no stored user, there is no id to send, so no request is made and no loading
        // indicator is shown.
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User" , LoginResult.class);
        if(loginResult == null) {
            return;
        }
        RetrofitManager.getInstance().getDriverService().getUserInfoById(loginResult.getId(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        L.d(TAG,"request onSubscribe");
                        mUserInfoDisposable = d;
                        // The loading indicator is shown when the request starts and hidden in
                        // onError or onComplete.
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> response) {
                        L.d(TAG,"request onNext");

                        try {
                            if(response == null) {
                                ToastUtils.toast("获取余额信息失败");
                                return;
                            }
                            // An inactive response shows the server's message as a toast, or a
                            // default text when the message is null.
                            if(!response.isActive()) {
                                String tip;
                                if (response.getMessage() != null) {
                                    tip = response.getMessage();
                                } else {
                                    tip = "获取余额信息失败";
                                }
                                ToastUtils.toast(tip);
                                return;
                            }
                            LoginEntity entity = response.getObj();
                            Log.d(TAG, "onNext: " + entity);
                            if(entity != null) {
                                // The profile is stored under the same "User" key that onShow,
                                // isLogin and this method read, replacing the object saved there
                                // before.
                                SPUtils.putObject(SPUtils.getDefaultSharedPreferences(),"User",entity);
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATEUSERDATA));
                                // An empty or null licence number sends the user to the identity
                                // authentication screen; NEW_TASK is added to the intent used for
                                // that start.
                                if(TextUtils.isEmpty(entity.getLicenseSFNo())) {
                                    Intent intent = new Intent(getContext(),AuthInfoIDActivity.class);
                                    ActivityUtils.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            }

                        }catch (Exception e) {
                            // Any exception while handling the response is caught and its message
                            // shown in a toast, so no error from this method reaches onError.
                            e.printStackTrace();
                            ToastUtils.toast("获取余额信息失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG,"request onError");
                        // Clearing the handle marks the request as finished, so a later re-attach
                        // does not restart it.
                        mUserInfoDisposable = null;
                        hideLoading();
                        ToastUtils.toast("获取余额信息失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG,"request onComplete");
                        mUserInfoDisposable = null;

                        hideLoading();
                    }
                });
    }

    /**
     * Opens the customer-service chat through the IWXAPI client when the installed app's API level
     * is at least the required minimum; otherwise a toast asks the user to update.
     */
    private void supportWX() {
        IWXAPI mIwxapi =  WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");
        int support = mIwxapi.getWXAppSupportAPI();
        Log.d(TAG, "getWXAppSupportAPI: " + support);
        // 判断当前版本是否支持拉起客服会话功能
        if (mIwxapi.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            // 企业ID
            req.corpId = "YOUR_CORP_ID";
            // 客服URL
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID";
            mIwxapi.sendReq(req);
        } else {
            ToastUtils.toast("请先更新微信");
        }
    }
}
