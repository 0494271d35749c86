/*
 * Lets a driver report a problem with an order by picking one of three problem types and typing a
 * description, then posts the report to the driver service. The activity is itself the click
 * listener for the three type buttons. Each click runs checkButtonGroup, which recolours the group
 * and writes the clicked button's tag into mSelectedId. commit checks the saved user, the
 * OrderEntity from the intent, the chosen type and a non-empty description before sending, and
 * handles the reply on the main thread. The request's subscription is held in a
 * CompositeDisposable that is cleared in onDestroy.
 */
package com.wellatix.driver.ui.order.exception;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderExceptionActivity extends BaseDialogActivity implements View.OnClickListener {
    public static final String TAG = "OrderExceptionActivity";
    private QMUITopBarLayout mTopBar;
    /**
     * Free-text problem description; commit rejects an empty one and sends the text as typed.
     */
    private EditText mEidtDesc;
    private QMUIRoundButton mButtonCommit;
    private OrderEntity mOrderEntity = null;
    private List<QMUIRoundButton> mButtonList = null;
    private QMUIRoundButton mButton1;
    private QMUIRoundButton mButton2;
    private QMUIRoundButton mButton3;
    /**
     * Tag (1–3) of the chosen problem type, or -1 until a type button is clicked.
     */
    private int mSelectedId = -1;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_exception);
        // initButton only looks up the type and commit buttons, so it can run before the top bar
        // and text field are found.
        initButton();
        mTopBar = findViewById(R.id.topbar);
        mEidtDesc = findViewById(R.id.edit_desc);
        initTopBar();
        // If the extra is missing this stays null, and commit stops with an order-info error
        // toast.
        mOrderEntity = (OrderEntity) getIntent().getSerializableExtra("OrderEntity");
    }

    @Override
    protected void onDestroy() {
        // Disposes a pending submit so its callbacks do not run against a destroyed activity.
        mDisposables.clear();
        super.onDestroy();
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle(R.string.title_order_exception);
    }

    private void initButton() {
        mButtonList = new ArrayList<>();

        mButton1 = findViewById(R.id.btn_1);
        mButton2 = findViewById(R.id.btn_2);
        mButton3 = findViewById(R.id.btn_3);
        // Only the three type buttons use the activity as listener; the commit button gets its own
        // listener below, so onClick never sees it.
        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        mButton3.setOnClickListener(this);
        mButton1.setTag(1);
        mButton2.setTag(2);
        mButton3.setTag(3);

        mButtonList.add(mButton1);
        mButtonList.add(mButton2);
        mButtonList.add(mButton3);
        // None of the buttons found by id has id -1, so all start grey with black text and
        // mSelectedId keeps its -1.
        checkButtonGroup(-1);

        mButtonCommit = findViewById(R.id.btn_commit);
        mButtonCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /**
     * Highlights the button whose id equals id, greys the others and stores the match's tag in
     * mSelectedId; with no match the field is left unchanged. Example: clicking btn_2 turns it
     * blue with white text, greys btn_1 and btn_3, and sets mSelectedId to 2.
     */
    private void checkButtonGroup(int id) {
        for (QMUIRoundButton btn : mButtonList) {
            if (id == btn.getId()) {
                btn.setBackgroundColor(getResources().getColor(R.color.main_color_blue));
                btn.setTextColor(getResources().getColor(R.color.white));
                mSelectedId = (int) btn.getTag();
            } else {
                btn.setBackgroundColor(getResources().getColor(R.color.order_complaint_text_color_grey));
                btn.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        checkButtonGroup(id);
    }

    private void commit() {
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return;
        }
        if (mOrderEntity == null) {
            Toast.makeText(this, "获取订单信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // A type that was never chosen is still -1 and fails here.
        if (!(mSelectedId >= 0 && mSelectedId <= 3)) {
            Toast.makeText(this, "请选择问题类型", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only an empty string is refused; whitespace-only text passes and is sent.
        if (mEidtDesc.getText().toString().isEmpty()) {
            Toast.makeText(this, "请输入问题描述", Toast.LENGTH_SHORT).show();
            return;
        }

        // Arguments go as contract id, order id, user id, the fixed role "司机" (driver), user name,
        // the type text and the description. Example: type 2 with description "x" sends "运输中" and
        // "x" as the last two.
        RetrofitManager.getInstance().getDriverService()
                .orderExceptionAdd(Long.toString(mOrderEntity.getContractId()), Long.toString(mOrderEntity.getId()), Long.toString(loginResult.getId()),
                        ("司机"), loginResult.getUserName(), getEvaluate(mSelectedId), mEidtDesc.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added so onDestroy can dispose it; the loading view shown here is hidden
                        // by onComplete or onError.
                        mDisposables.add(d);
                        OrderExceptionActivity.this.showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse r) {
                        try {
                            L.d(TAG, "commit onNext" + r);

                            if (r == null) {
                                ToastUtils.toast("提交数据失败");
                            } else if (!r.isActive()) {
                                ToastUtils.toast(r.getMessage() != null ? r.getMessage() : "提交数据失败");
                            } else {
                                ToastUtils.toast("提交成功");
                                // The screen closes only on an active response; otherwise the
                                // typed text and chosen type stay for another try.
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("提交失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "commit onError" + e.getMessage());
                        // onComplete does not follow an error, so loading is hidden here as well.
                        OrderExceptionActivity.this.hideLoading();
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "commit onComplete");
                        OrderExceptionActivity.this.hideLoading();
                    }
                });
    }

    /**
     * Maps 1 to "装货中" (loading), 2 to "运输中" (in transit) and 3 to "其他" (other); other values give
     * an empty string.
     */
    private String getEvaluate(int index) {
        String evaluate1 = "";
        if (index == 1) {
            evaluate1 = "装货中";
        } else if (index == 2) {
            evaluate1 = "运输中";
        }else if (index == 3) {
            evaluate1 = "其他";
        }
        return evaluate1;
    }
}
