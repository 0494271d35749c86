package com.wellatix.driver.ui.oil;

import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.Login;
import com.wellatix.driver.http.entity.OilLogin;
import com.wellatix.driver.http.entity.OilResponse;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 加油平台登录：用司机的登录账号登录，token保存为"login_token"，结果通知监听者。
 */
public class OilLoginManage {

    private static final String TAG = "OilLoginManage";

    private OnLoginListener mListener;

    public interface OnLoginListener {
        /** 登录成功，可重新发起因401失败的请求 */
        void onSuccess();

        void onError();
    }

    public void setOnSomeActionListener(OnLoginListener listener) {
        mListener = listener;
    }

    public void oilLogin() {
        Login login = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "Login", Login.class);
        if (login == null) {
            notifyResult(false);
            return;
        }
        OilLogin request = new OilLogin();
        request.setUsername(login.getUser_Name());
        request.setPassword(login.getPwd());
        RetrofitManager.getInstance().getDriverService().oilLogin(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OilResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OilResponse response) {
                        boolean success = response.getCode() == 200 && response.getToken() != null;
                        if (success) {
                            SPUtils.putString(SPUtils.getDefaultSharedPreferences(), "login_token", response.getToken());
                        }
                        notifyResult(success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "oilLogin:" + ErrorUtil.getMessage(e));
                        notifyResult(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void notifyResult(boolean success) {
        if (mListener == null) {
            return;
        }
        if (success) {
            mListener.onSuccess();
        } else {
            mListener.onError();
        }
    }
}
