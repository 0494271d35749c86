/*
 * Resets a driver's password from a phone number, an SMS code and a new password. onCreate binds
 * the views, sends taps on the code button to sendMsg and taps on the reset button to forgetPwd,
 * then styles the top bar. sendMsg calls the same sendRegMsg endpoint as sign-up with "1" as its
 * second argument. Both requests run on the IO scheduler, deliver on the main thread, show the
 * inherited loading dialog and are tracked in mDisposables until onDestroy clears them.
 * User-facing texts come from string resources.
 */
package com.wellatix.driver;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.wellatix.driver.utils.MD5Util;
import com.galvarix.jttextview.JTTextView;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ResetPasswordActivity extends BaseDialogActivity {

    /**
     * Used as the tag for the L.d calls in the request callbacks.
     */
    private final String TAG = "ResetPasswordActivity";

    /**
     * 标题栏
     */
    private QMUITopBarLayout mTopBar;
    /**
     *  获取验证码按钮
     */
    private TextView mTextSendMsg;

    /**
     * 手机号输入框
     */
    private EditText mEditPhone;

    /**
     * 密码输入框
     */
    private JTTextView mEditPassword;

    /**
     * 验证码
     */
    private EditText mEditMsg;

    /**
     * 重置密码按钮
     */
    private QMUIRoundButton mButtonReset;

    /**
     * Collects every request subscription made here, so onDestroy can dispose them together.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls, which read from this layout.
        setContentView(R.layout.activity_resetpassword);

        mTopBar = findViewById(R.id.topbar);
        mTextSendMsg = findViewById(R.id.btn_RegMsg);
        mEditPhone = findViewById(R.id.edit_phone);
        mEditPassword = findViewById(R.id.edit_password);
        mEditMsg = findViewById(R.id.edit_msg);
        mButtonReset = findViewById(R.id.btn_reset);


        // 发送验证码
        mTextSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });

        // 重置密码
        mButtonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPwd();
            }
        });

        // 密码显示切换
        mEditPassword.setOnDrawableClickListener(new JTTextView.OnDrawableClickListener() {
            @Override
            public void onDrawableClickListener(Boolean isRight, JTTextView jtTextView, int position, Editable editable) {
                // The right-hand drawable reveals the new password and any other drawable masks
                // it. There is no second entry field on this screen.
                if (isRight) {// 是否右侧drawable点击
                    jtTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示明文
                } else {
                    jtTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                }
            }
        });

        // Called after the listeners are set, and sets the blue background, back arrow and title.
        initTopBar();
    }

    /**
     * 加载标题栏
     */
    private void initTopBar() {
        // Uses an opaque blue bar with a resource title, whereas the sign-up screen uses a
        // transparent one.
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));

        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The title is a string resource id, so it follows the app's localized strings.
        mTopBar.setTitle(R.string.title_resetpassword);
    }

    /**
     * 发送验证码
     */
    private void sendMsg(){
        // Only an empty phone number is rejected, and the toast reuses the phone field's hint
        // text.
        if(mEditPhone.getText().toString().isEmpty()){
            ToastUtils.toast(R.string.activity_resetpassword_edit_phone_hint);
            return;
        }
        String phone = mEditPhone.getText().toString();
        // The signature uses the same rule as sign-up: the MD5 of the phone number followed by the
        // fixed suffix.
        String MD5Str = MD5Util.getMD5Str(phone + "YOUR_SIGN_SALT");
        // The second argument "1" distinguishes this code request from the sign-up request, which
        // sends "".
        RetrofitManager.getInstance().getDriverService()
                .sendRegMsg(phone, "1", MD5Str)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        // showLoading comes from BaseDialogActivity and is hidden again in onError
                        // or onComplete.
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse data) {
                        // A null body shows the generic send-failure text and skips the isActive
                        // checks.
                        if(data == null){
                            ToastUtils.toast(R.string.send_message_fail);
                            return;
                        }
                        // The server message is preferred whenever it is not null, and the
                        // resource text is a fallback for each outcome.
                        if(!data.isActive()){
                            ToastUtils.toast(data.getMessage() == null?getResources().getString(R.string.send_message_fail2):
                                    data.getMessage());
                        }
                        if(data.isActive()){
                            ToastUtils.toast(data.getMessage() == null?getResources().getString(R.string.send_message_success):
                                    data.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "sendMsg onError");
                        hideLoading();
                        // The failure text is the resource string followed by ErrorUtil.getMessage
                        // for the throwable.
                        ToastUtils.toast(getResources().getString(R.string.send_message_fail)
                                + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "sendMsg onComplete");
                        // Runs only after a normal end, and clears the dialog that onSubscribe
                        // opened.
                        hideLoading();
                    }
                });
    }

    /**
     * Validates phone, then code, then password, stopping at the first empty field. Unlike
     * sign-up, there is no agreement checkbox or password confirmation. It then sends the three
     * raw field values to forgetPwd.
     */
    private void forgetPwd(){
        // 业务逻辑判断
        if(mEditPhone.getText().toString().isEmpty()){
            ToastUtils.toast(R.string.activity_resetpassword_edit_phone_hint);
            return;
        }
        if(mEditMsg.getText().toString().isEmpty()){
            ToastUtils.toast(R.string.activity_resetpassword_edit_msg_hint);
            return;
        }
        if(mEditPassword.getText().toString().isEmpty()){
            ToastUtils.toast(R.string.activity_resetpassword_edit_password_hint);
            return;
        }

        // 重置密码接口调用
        RetrofitManager.getInstance().getDriverService()
                .forgetPwd(
                        mEditPhone.getText().toString(),
                        mEditMsg.getText().toString(),
                        mEditPassword.getText().toString()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so onDestroy can cancel a pending reset, and the loading dialog
                        // shows until the stream ends.
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse data) {
                        // A null body is treated as a failed submission and the screen stays open.
                        if(data == null){
                            ToastUtils.toast(R.string.msg_commit_fail);
                            return;
                        }
                        // On failure the fields keep their values so the user can retry without
                        // retyping.
                        if(!data.isActive()){
                            ToastUtils.toast(data.getMessage() == null?getResources().getString(R.string.msg_commit_fail):
                                    data.getMessage());
                        }
                        if(data.isActive()){
                            ToastUtils.toast(data.getMessage() == null?getResources().getString(R.string.msg_commit_success):
                                    data.getMessage());
                            // Only an active response closes the screen, returning to whatever
                            // activity opened it.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "sendMsg onError");
                        hideLoading();
                        // Network errors append ErrorUtil's message to the commit-failure text.
                        ToastUtils.toast(getResources().getString(R.string.msg_commit_fail) + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "sendMsg onComplete");
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposes pending requests before the base class tears down, so no callback toasts or
        // finishes a destroyed activity.
        mDisposables.clear();
        super.onDestroy();
    }
}
