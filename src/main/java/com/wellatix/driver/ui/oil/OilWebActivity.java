package com.wellatix.driver.ui.oil;

import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.ui.Constant;
import com.wellatix.driver.ui.web.WebActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Oil-card web page. The extra Constant.Oil_Page_Type chooses the platform: Oil_Page_Type_HJY asks
 * nucarfJiayou, anything else G7Jiayou, for the page URL of the stored user. The URL comes back
 * as the response's Obj and is loaded in the WebView.
 */
public class OilWebActivity extends WebActivity {

    public static final String TAG = "OilWebActivity";

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    @Override
    protected void loadPage() {
        mTopBar.setTitle("加油");

        LoginResult user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (null == user) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        String mbrId = String.valueOf(user.getId());

        Observable<BaseResponse> call;
        if (Constant.Oil_Page_Type_HJY.equals(getIntent().getStringExtra(Constant.Oil_Page_Type))) {
            call = RetrofitManager.getInstance().getDriverService().nucarfJiayou(mbrId);
        } else {
            call = RetrofitManager.getInstance().getDriverService().G7Jiayou(mbrId);
        }

        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        L.d(TAG, "oil page onNext" + response);
                        if (!response.isActive()) {
                            ToastUtils.toast(null != response.getMessage() ? response.getMessage() : "获取加油页面失败");
                            return;
                        }
                        mWebView.loadUrl((String) response.getObj());
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "oil page onError" + e.getMessage());
                        hideLoading();
                        ToastUtils.toast(ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }
}
