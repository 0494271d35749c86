/*
 * Signs a driver in and then closes. onCreate binds the views and wires the protocol links, the
 * password-visibility toggle and the loading dialog; initView then wires login, register and
 * reset-password. login() refuses to run until the protocol box is ticked, then sends the user
 * name and MD5 hash to the driver service on an io thread and handles results on the main thread.
 * On success it saves the request under "Login" and any returned user under "User" in default
 * preferences, posts EventBus events and finishes. The loading dialog opens on subscribe and
 * closes on error or completion; onDestroy cancels a pending request and releases the dialog.
 */
package com.wellatix.driver;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.base.LoadingDialog;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.Login;
import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.ui.web.WebActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.galvarix.jttextview.JTTextView;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.security.CipherUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity
        extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    private QMUITopBarLayout mTopBar;

    private EditText mEditUserName;
    private JTTextView mEditPassword;
    private QMUIRoundButton mBtnLogin;
    private TextView mTextForgetPwd;
    private TextView mTextRegister;
    /**
     * Created once in onCreate, shown in onSubscribe, dismissed in onError or onComplete, and set
     * to null in onDestroy.
     */
    private QMUITipDialog mLoadingDialog;
    private CheckBox mCheckLoginProtocol;

    private TextView mTextLoginProtocol;
    private TextView mTextLoginAgreement;
    private TextView mTextPrivaceProtocol;

    /**
     * Holds the latest login subscription so onDestroy can cancel it; each login() call overwrites
     * it, so only the most recent request is disposed.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mTopBar = findViewById(R.id.topbar);
        initTopBar();

        mEditUserName = findViewById(R.id.edit_username);
        mEditPassword = findViewById(R.id.edit_password);
        mCheckLoginProtocol = findViewById(R.id.check_login_protocol);

        mTextLoginProtocol = findViewById(R.id.text_login_protocol);
        mTextLoginAgreement = findViewById(R.id.text_login_agreement);
        mTextPrivaceProtocol = findViewById(R.id.text_privace_protocol);

        mEditPassword.setOnDrawableClickListener(new JTTextView.OnDrawableClickListener() {
            @Override
            public void onDrawableClickListener(Boolean isEnableDrawable, JTTextView editText, int index, Editable text) {
                // True reveals the typed password as plain text; false masks it again.
                if (isEnableDrawable) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // These three links open the same pages, with the same titles, as the matching links on
        // AgreementActivity.
        mTextLoginProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("title", "登陆/注册协议");
                intent.putExtra("url", "file:///android_asset/loginprotocol.html");
                startActivity(intent);
            }
        });
        mTextLoginAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("title", "个税协议");
                intent.putExtra("url", "file:///android_asset/login_agreement.html");
                startActivity(intent);
            }
        });
        mTextPrivaceProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("title", "法律声明及隐私保护");
                intent.putExtra("url", "https://admin.company.example/yinsixieyi.html");
                startActivity(intent);
            }
        });

        // The dialog is built before initView wires the login button, so it already exists when
        // onSubscribe first calls show().
        mLoadingDialog = LoadingDialog.getInstance().getLoading(this, "正在登录");

        initView();
    }

    private void initTopBar() {
        // A transparent background with divider alpha 0 lets the layout behind the bar show
        // through with no bottom line.
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_transparent));
        mTopBar.setBottomDividerAlpha(0);

        mTopBar.addLeftBackImageButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
    }

    protected void initView() {
        mBtnLogin = findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        mTextRegister = findViewById(R.id.text_register);
        mTextRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        mTextForgetPwd = findViewById(R.id.text_forgetPwd);
        mTextForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    protected void login() {
        // Nothing is sent until the protocol box is ticked; the toast explains the refusal and the
        // method returns with no request made.
        if (!mCheckLoginProtocol.isChecked()) {

            ToastUtils.toast("请阅读并勾选登录注册协议");

            return;
        }

        Login login = new Login();
        login.setUser_Name(mEditUserName.getText().toString());
        // Only the CipherUtils.md5 hash of the password is placed in the request, and that hash is
        // what gets saved under "Login" on success.
        login.setPwd(CipherUtils.md5(mEditPassword.getText().toString()));

        // subscribeOn moves the network call to the io scheduler, and observeOn delivers every
        // callback below on the main thread, where toasts, dialogs and finish() are allowed.
        RetrofitManager.getInstance().getDriverService().login(login)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        L.d(TAG, "login onSubscribe");
                        // Kept so onDestroy can cancel the request if the screen closes first.
                        mDisposable = d;
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> response) {
                        L.d(TAG, "login onNext");

                        try {

                            // A null body only shows a toast; the dialog is still closed later by
                            // onComplete.
                            if (response == null) {
                                ToastUtils.toast("获取登录数据失败");
                                return;
                            }

                            // A response that is not active shows the server message, or a
                            // fallback when that is null, and keeps the screen open for another
                            // try.
                            if (!response.isActive()) {
                                ToastUtils.toast(response.getMessage() != null ? response.getMessage() : "登录失败");
                                return;
                            }

                            // Saved before obj is checked, so the credentials persist even when
                            // the server returns no user object.
                            SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), "Login", login);

                            // Only a non-null user object is stored under "User" and followed by
                            // UPDATEUSERDATA, so listeners of that event read the new user.
                            if (response.getObj() != null) {
                                LoginEntity loginEntity = response.getObj();

                                if (loginEntity != null) {
                                    SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), "User", loginEntity);

                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATEUSERDATA));
                                }
                            }

                            ToastUtils.toast(response.getMessage() != null ? response.getMessage() : "登录成功");

                            // Posted after the preference writes above, so subscribers that read
                            // preferences on LOGIN see the new values.
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGIN));

                            finish();
                        } catch (JsonSyntaxException e) {

                            // Only JsonSyntaxException is caught, and it becomes a toast; other
                            // exceptions thrown in this block are not handled here.
                            e.printStackTrace();

                            ToastUtils.toast("登录失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "login onError");

                        // onError and onComplete never both fire, so each one closes the dialog;
                        // the isShowing check skips dialogs that are already closed.
                        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }

                        ToastUtils.toast("登录请求失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "login onComplete");

                        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing stops any later onNext or onError, so no toast or finish() runs against an
        // activity that has already been destroyed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            // Dropping the reference releases a dialog that was built with this activity as its
            // context.
            mLoadingDialog = null;
        }
    }
}
