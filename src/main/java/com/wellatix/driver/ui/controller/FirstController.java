/*
 * Builds the first tab page: two switchable fragment tabs, a login prompt, a link to the backlog
 * screen and a customer-service icon that slides half out of view. The constructor inflates the
 * layout, wires the click handlers and sets up the tabs. onShow re-reads the stored "User" object
 * to decide whether the login prompt is visible. While the view is attached to a window it listens
 * on EventBus, so other screens can switch it to the second tab. The icon's hidden or shown state
 * lives in isHideService, shared by the click handler, animatorStart and its delayed re-hide task.
 */
package com.wellatix.driver.ui.controller;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellatix.driver.BacklogActivity;
import com.wellatix.driver.LoginActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.ui.controller.adapter.ViewPagerAdapter;
import com.wellatix.driver.ui.controller.fragment.CommonFragment;
import com.wellatix.driver.ui.controller.fragment.ContractFragment;
import com.wellatix.driver.ui.event.MessageEvent;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstController extends MainController
{
    /**
     * Kept for starting activities and for the FragmentActivity cast in initTabFragment.
     */
    private Context mContext;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter viewPagerAdapter;
    private LinearLayout mLoginLayout;
    private TextView mTvBacklog;
    private Button mBtLogin;
    private LoginResult mLoginResult = null;
    private ImageView mStaffService;
    /**
     * True while the icon is slid half out of view; set only by animatorStart.
     */
    private boolean isHideService = false;

    public FirstController(Context context) {
        super(context);
        this.mContext = context;
        // The layout is inflated with this view as root, so the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.page_first_layout, this);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        mLoginLayout = findViewById(R.id.layout_check_login);
        mTvBacklog = findViewById(R.id.tv_backlog);
        mTvBacklog.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, BacklogActivity.class);
            mContext.startActivity(intent);
        });
        mBtLogin = findViewById(R.id.bt_login);
        mBtLogin.setOnClickListener(v ->{
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        });
        mStaffService = findViewById(R.id.iv_staff_service);
        // Posting defers the first hide until the icon has been laid out; called earlier,
        // getWidth() would be 0 and the slide would move nothing.
        mStaffService.post(() -> {
            animatorStart(true);
        });
        // A tap on the fully shown icon opens the customer-service chat and hides the icon again;
        // a tap on the half-hidden icon only slides it back in.
        mStaffService.setOnClickListener(view -> {
            if (!isHideService) {
                // 启动微信
                supportWX();
            }
            animatorStart(!isHideService);
        });

        initTabFragment();
    }

    /**
     * Slides the icon by half its own width: open=true moves translationX from 0 to halfWidth
     * (half-hidden), false moves it back to 0. For a 120 px wide icon, halfWidth is 60 and the
     * slide covers 60 px in 1000 ms. The flag is set at once, before the animation ends.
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
            // Re-hides the icon 2 seconds after it is shown; if a tap has hidden it within that
            // time, the flag is already true and the task does nothing.
            mStaffService.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isHideService) {
                        animatorStart(true);
                    }

                }
            }, 2000);
        }
        objectAnimator.setDuration(1000).start();
    }

    /**
     * Opens the customer-service chat through the IWXAPI client if the installed app's API level
     * is at least the required minimum; otherwise a toast asks the user to update.
     */
    private void supportWX() {
        IWXAPI mIwxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister on detach, so events reach this view only
        // while it is on screen; EventBus needs the @Subscribe method below to accept the
        // registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if(event.message == MessageEvent.FRAGMENT_START_COMMON) {
            // Index 1 is CommonFragment, the second fragment added in initTabFragment; false
            // switches without a scroll animation.
            viewPager.setCurrentItem(1,false);
        }
    }

    private void initTabFragment() {
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        viewPagerAdapter = new ViewPagerAdapter((FragmentActivity)mContext);
        viewPagerAdapter.addFragment(new ContractFragment(), "货源大厅");
        viewPagerAdapter.addFragment(new CommonFragment(), "常跑线路");
        viewPager.setAdapter(viewPagerAdapter);
        // Swiping is turned off, so pages change only through tab taps or setCurrentItem.
        viewPager.setUserInputEnabled(false);
        // Tab titles are looked up by position, so their order follows the addFragment order
        // above.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            tab.setText(viewPagerAdapter.getFragmentTitleList().get(position));
        }).attach();
    }
}
