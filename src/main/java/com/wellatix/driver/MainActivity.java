/*
 * Runs the app's main screen: a bottom tab bar linked by index to four page views held in a view
 * pager that cannot be swiped, so only tab taps change pages. Each page is a MainController view
 * whose onShow runs whenever it becomes visible, either on a page change or when the activity
 * resumes. Creation also starts an update check, schedules a job if none is pending for
 * LocationTestService, refreshes the cached user record from the server, and either starts the
 * location SDKs or shows an agreement dialog, depending on a stored flag. Pages ask for navigation
 * by posting MessageEvents on EventBus, and onMessageEvent turns each event into one activity
 * launch. A rejected user review ends in a dialog that picks the next authentication screen from
 * the documents still missing.
 */
package com.wellatix.driver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;
import com.hdgq.locationlib.LocationOpenApi;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.http.API;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.service.LocationTestService;
import com.wellatix.driver.ui.about.AboutActivity;
import com.wellatix.driver.ui.bankaccount.BankAccountActivity;
import com.wellatix.driver.ui.controller.FirstController;
import com.wellatix.driver.ui.controller.HomeContorller;
import com.wellatix.driver.ui.controller.MainController;
import com.wellatix.driver.ui.controller.OrderController;
import com.wellatix.driver.ui.controller.UserController;
import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.help.HelpActivity;
import com.wellatix.driver.ui.home.HomeCPXLActivity;
import com.wellatix.driver.ui.home.HomeWDQBActivity;
import com.wellatix.driver.ui.home.OrderActivity;
import com.wellatix.driver.ui.image.PictureActivity;
import com.wellatix.driver.ui.my.AuthInfoActivity;
import com.wellatix.driver.ui.my.auth.AuthDriverActivity;
import com.wellatix.driver.ui.my.auth.AuthInfoIDActivity;
import com.wellatix.driver.ui.my.auth.AuthQualActivity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.ui.oil.HjyWebActivity;
import com.wellatix.driver.ui.oil.OilWebActivity;
import com.wellatix.driver.ui.setting.PermissionActivity;
import com.wellatix.driver.ui.setting.SettingActivity;
import com.wellatix.driver.ui.tel.ServiceTelActivity;
import com.wellatix.driver.ui.truck.MyTruckActivity;
import com.wellatix.driver.ui.truck.TestActivity;
import com.wellatix.driver.ui.truck.auth.AuthTrailerActivity;
import com.wellatix.driver.ui.truck.auth.AuthTranActivity;
import com.wellatix.driver.ui.truck.auth.AuthTruckActivity;
import com.wellatix.driver.ui.web.WebActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.wellatix.driver.utils.ScheduleHelper;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {

    public  static  final  String TAG = MainActivity.class.getSimpleName();
    /**
     * Tabs are matched to pages only by position, so the order of addTab calls in initTabs must
     * follow the order of mPages in initPagers.
     */
    QMUITabSegment mTabSegment;


    QMUIViewPager mViewPager;

    /**
     * Stays null until initPagers runs; both the adapter and onResume index into it directly.
     */
    private ArrayList<MainController> mPages;


    /**
     * The pages are built once and reused, so instantiateItem attaches the same controller
     * instance each time and isViewFromObject compares by identity.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d(TAG, "instantiateItem:"+position);
            MainController view = mPages.get(position);
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; the controller stays in mPages and can be
            // attached again later.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * Holds the subscription from requestUserInfo so onDestroy can dispose it, which stops
     * response callbacks from reaching a destroyed activity.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onResume() {
        super.onResume();
        // mViewPager is still null when onCreate returned early on the brought-to-front path, and
        // this check skips the page lookup in that case.
        if (null != mViewPager) {
            int index = mViewPager.getCurrentItem();
            // Runs on every resume, so the visible page also refreshes when the user comes back
            // from a sub-activity.
            mPages.get(index).onShow();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果Activity在，不重新启动了。
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The early return skips all setup below, so no layout, pages or EventBus registration
            // exist for this instance.
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        mTabSegment = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.pager);
        // The views must be looked up first, and initPagers links the tab segment to the pager, so
        // tabs are built before pages.
        initTabs();
        initPagers();
        // Needed for onMessageEvent to receive navigation events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // The current version code is appended to the request address, and the reply is parsed by
        // the parser configured in MyApplication.
        XUpdate.newBuild(this).updateUrl(API.host("https://app.freight-app.example/api/data/updateapp?version=" + UpdateUtils.getVersionCode(this))).update();

        // 启动jobservice
        if (!isJobServiceRunning(this,LocationTestService.class) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Runs only when the API level is at least N and isJobServiceRunning finds no
                // pending job for LocationTestService, so repeated launches do not schedule a
                // second one; the arguments passed are 0 and 3000.
                ScheduleHelper.schedulePushWork(this, 0, 3 * 1000);

        }
        // Runs on both sides of the agreement check, so the user record is refreshed even before
        // the dialog is answered.
        requestUserInfo();
        // The flag reads as 0 when it was never stored; only the commit button in checkAgreement
        // sets it to 1, and from then on the SDKs are set up here without the dialog.
        if(SPUtils.getInt(SPUtils.getDefaultSharedPreferences(),"isAgreement",0)==1){
            LocationOpenApi.init(getApplication());
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);

        } else {
            // On this path the location SDKs stay uninitialized until the user presses commit.
            checkAgreement();
        }



    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Lists all pending jobs and compares each job's service class name with the fully qualified
     * name of jobService. It returns true on the first match and false when there is no scheduler
     * or no job matches.
     */
    public boolean isJobServiceRunning(Context context, Class<? extends JobService> jobService) {

        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (scheduler != null) {

            List<JobInfo> jobs = scheduler.getAllPendingJobs();

            for (JobInfo job : jobs) {

                if (jobService.getName().equals(job.getService().getClassName())) {

                    return true;
                }
            }
        }
        return false;
    }

    private void initTabs() {
        /** 创建并初始化一个QMUITabBuilder **/
        QMUITabBuilder tabBuilder = mTabSegment.tabBuilder();
        // The builder is reused for every tab, so this 10sp text size and the fixed icon colors
        // carry over to all of them; each tab then overwrites its own drawables and text before
        // build.
        tabBuilder.setTextSize(QMUIDisplayHelper.sp2px(this, 10), QMUIDisplayHelper.sp2px(this, 10)).setDynamicChangeIconColor(false);

        //首页
        QMUITab home = tabBuilder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_tab_home))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_tab_home_selected))
                .setText("首页")
                .build(this);
        //运单
        QMUITab yd = tabBuilder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_recom))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_recom_selected))
                .setText("运单")
                .build(this);
        //服务
        QMUITab service = tabBuilder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_tab_service))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_tab_service_selected))
                .setText("服务")
                .build(this);

        //加油（已创建，未加入标签栏）
        QMUITab oil = tabBuilder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_tab_oil))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_tab_oil_select))
                .setText("加油")
                .build(this);
        //我的
        QMUITab user = tabBuilder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_tab_user))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_tab_user_selected))
                .setText("我的")
                .build(this);

        // Index order 0 to 3 is home, yd, service, user, which lines up with FirstController,
        // OrderController, HomeContorller and UserController in mPages.
        mTabSegment.addTab(home)
                .addTab(yd)
                .addTab(service)
                .addTab(user);
    }

    /**
     * Builds the four page controllers in tab order and attaches them to the pager. It also wires
     * page changes to onShow.
     */
    private void initPagers() {
        mPages = new ArrayList<>();
        //tab1
        FirstController tab1 = new FirstController(this);
        mPages.add(tab1);
        // tab2
        OrderController tab2 = new OrderController(this);
        mPages.add(tab2);
        // tab3
        HomeContorller tab3 = new HomeContorller(this);
        mPages.add(tab3);
        // tab4
        UserController tab4 = new UserController(this);
        mPages.add(tab4);


        mViewPager.setAdapter(mPagerAdapter);
        // Turning swiping off means page changes come only from the tab segment.
        mViewPager.setSwipeable(false);
        //mViewPager内容发生变化时回调
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int selected) {
                int index = mViewPager.getCurrentItem();
                // Calls onShow on the newly displayed page; together with onResume, this is how
                // pages learn they are visible.
                mPages.get(index).onShow();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Connects tab taps to pager pages by index; this must come after setAdapter so the pager
        // already has its four pages.
        mTabSegment.setupWithViewPager(mViewPager,false);

    }

    /**
     * Shows the agreement dialog, which cannot be dismissed by back or outside touch. The user
     * must either commit, which stores the flag and initializes the location SDKs, or cancel,
     * which closes the activity.
     */
    private void checkAgreement() {
         AlertDialog.Builder builder=new AlertDialog.Builder(this);
         View view= LayoutInflater.from(this).inflate(R.layout.dialog_agreement,null);
         TextView textProtocol=view.findViewById(R.id.text_login_protocol);
         TextView textAgreeMent=view.findViewById(R.id.text_login_agreement);
         TextView textPrivacy=view.findViewById(R.id.text_privace_protocol);
         TextView btCancel=view.findViewById(R.id.bt_cancel);
         TextView btCommit=view.findViewById(R.id.bt_commit);
        final Dialog dialog=builder.create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The custom layout is put on the dialog window after show(), so it takes the place of the
        // standard alert content.
        dialog.getWindow().setContentView(view);


            // Each of the three links opens WebActivity with a title and url extra; the dialog
            // stays open underneath and is still waiting when the user comes back.
            textProtocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(MainActivity.this,WebActivity.class);
                    intent.putExtra("title","登陆/注册协议");
                    intent.putExtra("url","file:///android_asset/loginprotocol.html");
                    MainActivity.this.startActivity(intent);

                }
            });

            textAgreeMent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(MainActivity.this,WebActivity.class);
                    intent.putExtra("title","个税协议");
                    intent.putExtra("url","file:///android_asset/login_agreement.html");
                    MainActivity.this.startActivity(intent);

                }
            });

            textPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(MainActivity.this,WebActivity.class);
                    intent.putExtra("title","法律声明及隐私保护");
                    intent.putExtra("url","https://admin.freight-app.example/yinsixieyi.html");
                    MainActivity.this.startActivity(intent);
                }
            });

            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the main screen and stores 0, so the dialog appears again on
                    // the next launch.
                    MainActivity.this.finish();
                    SPUtils.putInt(SPUtils.getDefaultSharedPreferences(),"isAgreement",0);
                }
            });

            btCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing 1 makes onCreate skip the dialog from now on; the three calls that
                    // follow match the already-agreed branch in onCreate.
                    dialog.dismiss();
                    SPUtils.putInt(SPUtils.getDefaultSharedPreferences(),"isAgreement",1);
                    LocationOpenApi.init(getApplication());
                    AMapLocationClient.updatePrivacyShow(MainActivity.this, true, true);
                    AMapLocationClient.updatePrivacyAgree(MainActivity.this, true);

                }
            });


    }


    /**
     * Runs on the main thread because of ThreadMode.MAIN, as startActivity requires. Each known
     * event value opens exactly one activity, and any other value is ignored. The picture events
     * pass a title and a drawable resource id, and the two fuel events pass a TYPE string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.message == MessageEvent.ACTIVITY_AUTHINFO) {  //实名认证
            Intent intent =new Intent(this, AuthInfoActivity.class);
            startActivity(intent);
        } else if (event.message == MessageEvent.ACTIVITY_MYTRUCK) {  //我的车辆
            Intent intent = new Intent(this, MyTruckActivity.class);
            startActivity(intent);
        } else if (event.message == MessageEvent.ACTIVITY_MYORDER) {  //运单
            Intent intent = new Intent(this, OrderActivity.class);
            startActivity(intent);
        } else if(event.message == MessageEvent.ACTIVITY_BANKACCOUNT){ //银行卡
            Intent intent=new Intent(this,BankAccountActivity.class);
            startActivity(intent);
        }else if (event.message == MessageEvent.ACTIVITY_COLLECTIONLINE) {  //车配新零
            Intent intent = new Intent(this, HomeCPXLActivity.class);
            startActivity(intent);
        }  else if (event.message == MessageEvent.ACTIVITY_TEL) {  //服务热线
            Intent intent = new Intent(this, ServiceTelActivity.class);
            startActivity(intent);
        }  else if (event.message == MessageEvent.ACTIVITY_SETTING) {  //设置
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }else if (event.message == MessageEvent.ACTIVITY_PERMISSION_SETTING) {  //权限设置
            Intent intent = new Intent(this, PermissionActivity.class);
            startActivity(intent);
        }else if (event.message == MessageEvent.ACTIVITY_WJY) {  //加油（WJY）
            Intent intent = new Intent(this, OilWebActivity.class);
            intent.putExtra("TYPE", "Type_WJY");
            startActivity(intent);

        }else if (event.message == MessageEvent.ACTIVITY_HJY) {  //加油（HJY）
            Intent intent = new Intent(this, HjyWebActivity.class);
            intent.putExtra("TYPE", "Type_HJY");
            startActivity(intent);
        }  else if (event.message == MessageEvent.ACTIVITY_WDQB) {  //我的钱包
            Intent intent = new Intent(this, HomeWDQBActivity.class);
            startActivity(intent);
        }else if (event.message == MessageEvent.ACTIVITY_PIC_SERVICE_TRUCK) {  //货运卡车
            Intent intent = new Intent(this, PictureActivity.class);
            intent.putExtra("TITLE","货运卡车");
            // RES carries the int resource id of the image, not the image itself.
            intent.putExtra("RES",R.mipmap.bk_service_truck);
            startActivity(intent);
        }else if (event.message == MessageEvent.ACTIVITY_PIC_SERVICE_ACTIVITY) {  //优惠活动
            Intent intent = new Intent(this, PictureActivity.class);
            intent.putExtra("TITLE","优惠活动");
            intent.putExtra("RES",R.mipmap.bk_service_activity);
            startActivity(intent);
        }  else if (event.message == MessageEvent.ACTIVITY_PIC_SERVICE_YQZL) {  //园区租赁
            Intent intent = new Intent(this, PictureActivity.class);
            intent.putExtra("TITLE","园区租赁");
            intent.putExtra("RES",R.mipmap.bk_service_yqzl);
            startActivity(intent);
        }else if (event.message == MessageEvent.ACTIVITY_PIC_SERVICE_CLJC) {  //测试
            Intent intent = new Intent(this, TestActivity.class);
            startActivity(intent);
        }else if (event.message == MessageEvent.ACTIVITY_PIC_SERVICE_INSURANCE) {  //国内公路货运险
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", "国内公路货运险");
            intent.putExtra("url", "https://emcs.pa18.com/product/g_2018/index.html?appType=01&key=YOUR_PRODUCT_KEY#/");
            startActivity(intent);
        }
        else if (event.message == MessageEvent.ACTIVITY_ABOUT) {  //关于
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        }
        else if (event.message == MessageEvent.ACTIVITY_HELP) {  //帮助
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
        }

    }


    @Override
    protected void onDestroy() {
        // Disposing first means a user-info response that arrives late never reaches onNext on a
        // destroyed activity.
        mDisposables.clear();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing unless a LoginResult is cached under "User". Otherwise it requests that id's
     * record on the io scheduler and handles the result on the main thread. On success it
     * overwrites the cache, then either shows the rejection dialog or sends a user without an ID
     * number to AuthInfoIDActivity.
     */
    private void requestUserInfo() {
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (null == loginResult) {
            return;
        }
        RetrofitManager.getInstance().getDriverService().getUserInfoById(loginResult.getId(), 0).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable here lets onDestroy cancel the request while
                        // it is still in flight.
                        mDisposables.add(d);
                        L.d(TAG, "request onSubscribe");

                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> loginEntityBaseResponse) {
                        L.d(TAG, "request onNext");
                        try {

                            if (null == loginEntityBaseResponse) {
                                ToastUtils.toast("获取用户信息失败");
                                return;
                            }
                            // When the response is not active, the server's message is shown, or
                            // the fallback text if the message is null.
                            if (!loginEntityBaseResponse.isActive()) {
                                ToastUtils.toast(loginEntityBaseResponse.getMessage() != null ? loginEntityBaseResponse.getMessage() : "获取用户信息失败");
                                return;
                            }

                            LoginEntity loginEntity = loginEntityBaseResponse.getObj();
                            Log.d(TAG, "onNext: " + loginEntity);
                            if (null != loginEntity) {
                                // The fresh entity replaces the cached record under the same
                                // "User" key that requestUserInfo reads at its start.
                                SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), "User", loginEntity);

                                // When the review state equals 2, the rejection dialog shows the
                                // server's license reason, or a fixed hint if that reason is
                                // empty.
                                if (loginEntity.getReviewState() == 2L) {
                                    if (!TextUtils.isEmpty(loginEntity.getLicenseReason())) {
                                        showErrDialog(loginEntity.getLicenseReason(), loginEntity);
                                    } else {
                                        showErrDialog("您的证件可能不清晰或者过期，请重新上传", loginEntity);
                                    }
                                } else {
                                    // Outside state 2, an empty ID number alone is enough to open
                                    // AuthInfoIDActivity; other missing documents are not checked
                                    // on this path.
                                    if (TextUtils.isEmpty(loginEntity.getLicenseSFNo())) {
                                        Intent intent = new Intent(MainActivity.this, AuthInfoIDActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                   }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtils.toast("获取用户信息失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");

                        // A failed request shows a toast and leaves the cached user record
                        // unchanged.
                        ToastUtils.toast("获取用户信息失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");

                    }
                });
    }

    /**
     * Cancel only closes the dialog. Confirm passes the same entity to startAuthActivity and then
     * closes the dialog.
     */
    private void showErrDialog(String message, LoginEntity loginEntity) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage(message)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        startAuthActivity(loginEntity);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Chooses the first authentication screen whose documents are missing, checked in a fixed
     * order: the two ID images, the JS license, CYZGZ, the two XS images, then either DLYS or the
     * trailer images. For example, with both ID images, JS, CYZGZ, XS and XSFY present, a
     * different truck type and no XSGC images, it opens AuthTrailerActivity. With every field
     * filled, none of the branches changes the intent, so it opens AuthInfoIDActivity.
     */
    private void startAuthActivity(LoginEntity entity) {
        String sfz = entity.getLicenseSF();
        String sfzFan = entity.getLicenseSF2();
        String jszZheng = entity.getLicenseJS();
        String cyzg = entity.getLicenseCYZGZ();
        String xsz = entity.getLicenseXS();
        String xszyjt = entity.getLicenseXSFY();
        String xszhx = entity.getLicenseXSGC();
        String xszhxyjt = entity.getLicenseXSGCFY();
        String dlys = entity.getLicenseDLYS();
        String truckType = entity.getTruckType();

        Intent intent = new Intent(this, AuthInfoIDActivity.class);
        // When either ID image is missing, no branch below runs and the default AuthInfoIDActivity
        // target is kept.
        if (!TextUtils.isEmpty(sfz) && !TextUtils.isEmpty(sfzFan)) {
            if (TextUtils.isEmpty(jszZheng)) {
                intent = new Intent(this, AuthDriverActivity.class);
            } else {
                if (TextUtils.isEmpty(cyzg)) {
                    intent = new Intent(this, AuthQualActivity.class);
                } else {
                    if (TextUtils.isEmpty(xsz) || TextUtils.isEmpty(xszyjt)) {
                        intent = new Intent(this, AuthTruckActivity.class);
                    } else if (TextUtils.equals(truckType, "重型自卸货车") || (!TextUtils.isEmpty(xszhx) && !TextUtils.isEmpty(xszhxyjt))) {
                        if (TextUtils.isEmpty(dlys)) {
                            intent = new Intent(this, AuthTranActivity.class);
                        }
                    } else {
                        intent = new Intent(this, AuthTrailerActivity.class);
                    }
                }
            }
        }
        // Every target receives isBack set to true, whichever branch picked it.
        intent.putExtra("isBack", true);
        startActivity(intent);
    }
}
