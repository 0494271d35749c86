/*
 * Runs the driver sign-up screen, which collects a phone number, a password typed twice and an SMS
 * code, and opens three agreement pages in WebActivity. onCreate binds the views and wires the
 * clicks: the code button calls sendMsg and the register button calls reg. When the stored
 * "isAgreement" flag is 1, getIMEI tries to fill sIMEI, which reg later sends to the server. sIMEI
 * stays "" if that never succeeds. Both requests run on the IO scheduler, report back on the main
 * thread and register their subscription in mDisposables, which onDestroy clears.
 */
package com.wellatix.driver;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.ui.web.WebActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.wellatix.driver.utils.MD5Util;
import com.wellatix.driver.utils.PhoneUtil;
import com.galvarix.jttextview.JTTextView;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Inherits mLoadingDialog, hideLoading and TAG from BaseDialogActivity, so these requests show and
 * dismiss the shared loading dialog rather than their own.
 */
public class RegisterActivity extends BaseDialogActivity {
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
     * 密码二次输入框
     */
    private JTTextView mEditPasswordCheck;

    /**
     * 验证码
     */
    private EditText mEditMsg;

    /**
     * 注册按钮
     */
    private QMUIRoundButton mButtonReg;

    /**
     * 标题栏
     */
    private QMUITopBarLayout mTopBar;

    /**
     * 登录注册协议勾选框
     */
    private CheckBox mCheckLoginProtocol;

    /**
     * 登录注册协议
     */
    private TextView mTextLoginProtocol;

    /**
     * 个税协议
     */
    private TextView mTextLoginAgreement;

    /**
     * 法律声明及隐私保护
     */
    private TextView mTextPrivaceProtocol;

    /**
     * 机器码
     */
    private String sIMEI = "";

    /**
     * Holds the subscription of every request started on this screen, so onDestroy can dispose any
     * that are still pending.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_register);

        mTextSendMsg = findViewById(R.id.btn_RegMsg);
        mEditPhone = findViewById(R.id.edit_phone);
        mEditPassword = findViewById(R.id.edit_password);
        mEditPasswordCheck = findViewById(R.id.edit_password_check);
        mEditMsg = findViewById(R.id.edit_msg);
        mButtonReg = findViewById(R.id.btn_reg);
        mTopBar = findViewById(R.id.topbar);
        mCheckLoginProtocol = findViewById(R.id.check_login_protocol);
        mTextLoginProtocol = findViewById(R.id.text_login_protocol);
        mTextLoginAgreement = findViewById(R.id.text_login_agreement);
        mTextPrivaceProtocol = findViewById(R.id.text_privace_protocol);

        // 加载标题栏
        initTopBar();

        // 发送验证码
        mTextSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });

        // 注册
        mButtonReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reg();
            }
        });

        // 密码显示切换
        mEditPassword.setOnDrawableClickListener(new JTTextView.OnDrawableClickListener() {
            @Override
            public void onDrawableClickListener(Boolean isRight, JTTextView jtTextView, int position, Editable editable) {
                // A tap on the right-hand drawable reveals the text, and a tap on any other
                // drawable masks it again, so the visible state follows the last drawable tapped.
                if (isRight) {// 是否右侧drawable点击
                    jtTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示明文
                } else {
                    jtTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                }
            }
        });

        // 二次输入密码显示切换
        mEditPasswordCheck.setOnDrawableClickListener(new JTTextView.OnDrawableClickListener() {
            // Uses the same reveal and mask rule as the first password field, so each field can be
            // shown independently.
            @Override
            public void onDrawableClickListener(Boolean isRight, JTTextView jtTextView, int position, Editable editable) {
                if (isRight) {// 是否右侧drawable点击
                    jtTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示明文
                } else {
                    jtTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                }
            }
        });

        // 登录注册协议
        mTextLoginProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each agreement link passes "title" and "url" extras to WebActivity. The first
                // two open bundled asset pages and the privacy link opens a remote page.
                Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
                intent.putExtra("title", "登陆/注册协议");
                intent.putExtra("url", "file:///android_asset/loginprotocol.html");
                startActivity(intent);
            }
        });

        // 个税协议
        mTextLoginAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
                intent.putExtra("title", "个税协议");
                intent.putExtra("url", "file:///android_asset/login_agreement.html");
                startActivity(intent);
            }
        });

        // 法律声明及隐私保护
        mTextPrivaceProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
                intent.putExtra("title", "法律声明及隐私保护");
                intent.putExtra("url", "https://admin.driver-app.example/yinsixieyi.html");
                startActivity(intent);
            }
        });
        // The flag defaults to 0 when it was never stored, so the phone-state prompt is skipped
        // and sIMEI stays "" until the flag reads 1 on a later launch.
        if(SPUtils.getInt(SPUtils.getDefaultSharedPreferences(),"isAgreement",0)==1){
            getIMEI();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing before super.onDestroy disposes in-flight requests, so their callbacks do not
        // toast or call finish on a screen that is going away.
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * 加载标题栏
     */
    private void initTopBar() {
        // Makes the bar transparent and its divider fully transparent (alpha 0), so the layout
        // background shows through.
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_transparent));
        mTopBar.setBottomDividerAlpha(0);//底部线的透明度  0就是透明

        // The back arrow only finishes this activity, and typed input is not kept.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 获取IMEI
     */
    private void getIMEI(){
        // 申请电话权限,
        RxPermissions rxPermissions = new RxPermissions(this);
        // If the permission is already granted, the IMEI is read at once. Otherwise an explaining
        // dialog appears first, and the system request is made only after "允许" is tapped. Refusing
        // in either dialog leaves sIMEI empty, and reg never waits for this result.
        if (ActivityCompat.checkSelfPermission(RegisterActivity.this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this)
                    .setTitle("需要权限")
                    .setMessage("应用需要读取电话状态,用于注册使用。")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // RxPermissions emits true only when the user grants the permission in
                            // the system dialog, and false leads to a toast.
                            rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(aBoolean -> {
                                if(aBoolean){
                                    sIMEI = PhoneUtil.getIMEI(getApplicationContext());// 获取IMEI
                                }else{
                                    ToastUtils.toast("请允许电话权限");
                                }
                            });
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // 点击"拒绝"按钮之后关闭对话框
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            sIMEI = PhoneUtil.getIMEI(getApplicationContext());// 获取IMEI
        }
    }

    /**
     * 发送验证码
     */
    private void sendMsg(){
        // Only emptiness is checked here, so any non-empty text, including spaces, is sent as the
        // phone number.
        if(mEditPhone.getText().toString().isEmpty()){
            ToastUtils.toast("请输入手机号");
            return;
        }
        String phone = mEditPhone.getText().toString();
        // The third request argument is the MD5 of the phone number followed by a fixed suffix.
        // For phone 13800000000, the hashed input is 13800000000 with that suffix appended.
        String MD5Str = MD5Util.getMD5Str(phone + "YOUR_SIGN_SALT");
        Log.d(TAG, "sendMsg: "+MD5Str);
        // The empty second argument marks this as the sign-up code request, while
        // ResetPasswordActivity passes "1" to the same endpoint.
        RetrofitManager.getInstance().getDriverService()
                .sendRegMsg(phone, "",MD5Str)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracking the disposable before showing the dialog lets onDestroy cancel
                        // the request even while the dialog is up.
                        mDisposables.add(d);
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onNext(BaseResponse data) {
                        // A null body counts as a failed send and returns before the isActive
                        // checks.
                        if(data == null){
                            ToastUtils.toast("发送验证码短信失败");
                            return;
                        }
                        // isActive decides between the failure and success toasts. The server
                        // message is preferred, and a fixed text is used only when it is null.
                        if(!data.isActive()){
                            ToastUtils.toast(data.getMessage() == null?"发送验证码失败":
                                    data.getMessage());
                        }
                        if(data.isActive()){
                            ToastUtils.toast(data.getMessage() == null?"发送成功":
                                    data.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "sendMsg onError");
                        // Exactly one of onError and onComplete ends the stream, so each one hides
                        // the loading dialog.
                        hideLoading();
                        ToastUtils.toast("发送验证码短信失败"+ ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "sendMsg onComplete");
                        hideLoading();
                    }
                });
    }

    /**
     * 注册
     */
    private void reg(){
        // The checks run in this order: agreement box, phone, password, confirmation, code, then
        // equality. The first failure toasts and returns, so only the earliest problem is
        // reported.
        if(!mCheckLoginProtocol.isChecked()){
            ToastUtils.toast("请阅读并勾选登录注册协议");
            return;
        }
        if(mEditPhone.getText().toString().isEmpty()){
            ToastUtils.toast("请输入手机号");
            return;
        }
        if(mEditPassword.getText().toString().isEmpty()){
            ToastUtils.toast("请输入密码");
            return;
        }
        if(mEditPasswordCheck.getText().toString().isEmpty()){
            ToastUtils.toast("请二次输入密码");
            return;
        }
        if(mEditMsg.getText().toString().isEmpty()){
            ToastUtils.toast("请输入验证码");
            return;
        }
        // Both fields are already known to be non-empty here, so this comparison only catches
        // differing passwords.
        if(!TextUtils.equals(mEditPassword.getText().toString(), mEditPasswordCheck.getText().toString())){
            ToastUtils.toast("二次输入密码不一致");
            return;
        }


        // The phone text fills several positions, sIMEI (possibly "") goes second, and the
        // password and code are taken straight from the fields. The remaining positions are the
        // fixed values "" and "1".
        RetrofitManager.getInstance().getDriverService()
                .register(
                        mEditPhone.getText().toString(),
                        sIMEI,
                        mEditPhone.getText().toString(),
                        mEditPassword.getText().toString(),
                        mEditMsg.getText().toString(),
                        mEditPhone.getText().toString(),
                        mEditPhone.getText().toString(),
                        mEditPhone.getText().toString(),
                        "",
                        "",
                        "",
                        "1",
                        "1",
                        mEditPhone.getText().toString(),
                        "1"
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracking the disposable lets onDestroy stop the sign-up request, and the
                        // inherited dialog stays up until onError or onComplete hides it.
                        mDisposables.add(d);
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onNext(BaseResponse data) {
                        // A null body is reported as a sign-up failure, and the screen stays open.
                        if(data == null){
                            ToastUtils.toast("注册失败");
                            return;
                        }
                        // On failure the inputs are kept so the user can correct them and tap
                        // register again.
                        if(!data.isActive()){
                            ToastUtils.toast(data.getMessage() == null?"注册失败":
                                    data.getMessage());
                        }
                        if(data.isActive()){
                            ToastUtils.toast(data.getMessage() == null?"注册成功":
                                    data.getMessage());
                            // Only an active response closes the screen, after the success toast
                            // is shown.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "sendMsg onError");
                        hideLoading();
                        // The network failure text is the fixed prefix followed by whatever
                        // ErrorUtil.getMessage returns for the throwable.
                        ToastUtils.toast("注册失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "sendMsg onComplete");
                        // Hides the dialog after a normal end, whether or not onNext reported
                        // success.
                        hideLoading();
                    }
                });
    }
}
