/*
 * Lets a signed-in driver submit a titled message; the commit button opens a confirm dialog whose
 * confirm action calls commit(). commit reads the stored User object from the default
 * SharedPreferences and checks that both fields are non-empty. It then posts the user's id, title
 * and content through the driver service, making the call on an IO thread and handling the result
 * on the main thread. Each subscription goes into mDisposables, which onDestroy clears so no
 * callback reaches a destroyed activity.
 */
package com.wellatix.driver.ui.leavemsg;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.base.LoadingDialog;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LeaveMsgActivity extends BaseDialogActivity {

    public static final String TAG = "LeaveMsgActivity";

    private QMUITopBarLayout mTopBar;
    private QMUIRoundButton mBtnCommit;
    private EditText mEditTitle;
    private EditText mEditContent;
    /**
     * Each confirmed submit adds another subscription here.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavemsg);

        mTopBar = findViewById(R.id.topbar);
        mBtnCommit = findViewById(R.id.btn_commit);
        mEditTitle = findViewById(R.id.edit_title);
        mEditContent = findViewById(R.id.edit_content);

        initTopBar();

        // The loading dialog is built once, before the button below can start any request.
        mLoadingDialog = LoadingDialog.getInstance().getLoading(this, "正在提交数据");

        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new QMUIDialog.MessageDialogBuilder(LeaveMsgActivity.this)
                        .setTitle("提交留言")
                        .setMessage("确认提交留言吗？")
                        .setSkinManager(QMUISkinManager.defaultInstance(LeaveMsgActivity.this))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // commit runs before the dialog is dismissed, so if validation
                                // fails commit only shows a toast and the dialog still closes.
                                commit();
                                dialog.dismiss();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // clear disposes every pending request so its callbacks stop, and it leaves the composite
        // usable.
        mDisposables.clear();
        super.onDestroy();
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        // 添加左边返回按钮
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 设置标题
        mTopBar.setTitle(R.string.title_leavemsg);
    }

    private void commit() {
        // A null result stops the submit with a toast before any field is checked.
        LoginResult user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (null == user) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }

        // Only empty text is rejected; a title made of spaces passes and is sent as typed.
        if (mEditTitle.getText().toString().isEmpty()) {
            ToastUtils.toast("请输入标题");
            return;
        }

        if (mEditContent.getText().toString().isEmpty()) {
            ToastUtils.toast("请输入内容");
            return;
        }

        // The request runs on Schedulers.io() and its results come back on the main thread,
        // because onNext and onError show toasts and call finish().
        RetrofitManager.getInstance().getDriverService().leaveMsg(
                user.getId(),
                mEditTitle.getText().toString(),
                mEditContent.getText().toString()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs on the thread that calls subscribe, which is the main
                        // thread from the dialog click, so showLoading can touch the UI.
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        try {
                            L.d(TAG, "leaveMsg onNext" + response);
                            // A null or inactive response only shows a toast and returns, leaving
                            // the screen open for another try and leaving onComplete to hide the
                            // loading dialog. For example, an inactive response whose message is
                            // null shows the generic failure text.
                            if (null == response) {
                                ToastUtils.toast("提交数据失败");
                                return;
                            }
                            if (!response.isActive()) {
                                ToastUtils.toast(null != response.getMessage() ? response.getMessage() : "提交数据失败");
                                return;
                            }

                            // Success finishes the activity; onComplete can still follow and hide
                            // the loading dialog.
                            ToastUtils.toast("提交成功");
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("提交失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "leaveMsg onError" + e.getMessage());
                        hideLoading();
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "leaveMsg onComplete");
                        hideLoading();
                    }
                });
    }

}
