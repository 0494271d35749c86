/*
 * Lets a driver rate a finished order on three questions (timely freight settlement, other
 * charges, service attitude) by picking one button per question, then posts the answers to the
 * driver service. Each question's buttons form a group. A click runs checkButtonGroup over that
 * group, which recolours every button and returns the clicked one's tag, and the tag is stored in
 * one of three selection fields. commit reads the saved user and the OrderEntity from the intent,
 * checks all three selections, maps each tag to its text and sends the request on an IO thread,
 * handling the reply on the main thread. The request's subscription is held in a
 * CompositeDisposable that is cleared in onDestroy.
 */
package com.wellatix.driver.ui.order.evaluate;

import android.os.Bundle;
import android.view.View;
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

public class OrderEvaluateActivity extends BaseDialogActivity {
    public static final String TAG = "OrderEvaluateActivity";
    private QMUITopBarLayout mTopBar;
    private QMUIRoundButton mButtonCommit;
    /**
     * Read from the "OrderEntity" intent extra in onCreate; commit refuses to send while it is
     * null.
     */
    private OrderEntity mOrderEntity = null;
    /**
     * Each of the three lists holds one question's buttons in tag order; they are filled in
     * initButton and walked by checkButtonGroup.
     */
    private List<QMUIRoundButton> mButtonList = null;
    private List<QMUIRoundButton> mButtonList2 = null;
    private List<QMUIRoundButton> mButtonList3 = null;
    private QMUIRoundButton mButton1;
    private QMUIRoundButton mButton2;
    private QMUIRoundButton mButton2_1;
    private QMUIRoundButton mButton2_2;
    private QMUIRoundButton mButton3_1;
    private QMUIRoundButton mButton3_2;
    private QMUIRoundButton mButton3_3;
    private QMUIRoundButton mButton3_4;
    /**
     * Tag of the chosen settlement button, or -1 until one is clicked; the next two fields do the
     * same for other charges and service attitude.
     */
    private int mSelectedId1 = -1;
    private int mSelectedId2 = -1;
    private int mSelectedId3 = -1;
    /**
     * Holds the submit request's subscription so onDestroy can cut it off; clear disposes what it
     * holds but leaves the container usable.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_evaluate);
        mTopBar = findViewById(R.id.topbar);
        mButtonCommit = findViewById(R.id.btn_commit);
        mButtonCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        initTopBar();
        initButton();

        // If the extra is missing this stays null, and commit stops with an order-info error
        // toast.
        mOrderEntity = (OrderEntity) getIntent().getSerializableExtra("OrderEntity");
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops a pending submit from toasting or calling finish after the activity
        // is gone.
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
        mTopBar.setTitle(R.string.title_order_evaluate);
    }

    private void initButton() {
        mButtonList = new ArrayList<>();
        mButtonList2 = new ArrayList<>();
        mButtonList3 = new ArrayList<>();

        mButton1 = findViewById(R.id.btn_1);
        mButton2 = findViewById(R.id.btn_2);
        mButton1.setOnClickListener(this::onClick1);
        mButton2.setOnClickListener(this::onClick1);
        // Tags are 1-based option numbers, not view ids; checkButtonGroup returns them and the
        // getEvaluate methods map them to text.
        mButton1.setTag(1);
        mButton2.setTag(2);

        mButton2_1 = findViewById(R.id.btn_2_1);
        mButton2_2 = findViewById(R.id.btn_2_2);
        mButton2_1.setOnClickListener(this::onClick2);
        mButton2_2.setOnClickListener(this::onClick2);
        mButton2_1.setTag(1);
        mButton2_2.setTag(2);

        mButton3_1 = findViewById(R.id.btn_3_1);
        mButton3_2 = findViewById(R.id.btn_3_2);
        mButton3_3 = findViewById(R.id.btn_3_3);
        mButton3_4 = findViewById(R.id.btn_3_4);
        mButton3_1.setOnClickListener(this::onClick3);
        mButton3_2.setOnClickListener(this::onClick3);
        mButton3_3.setOnClickListener(this::onClick3);
        mButton3_4.setOnClickListener(this::onClick3);
        mButton3_1.setTag(1);
        mButton3_2.setTag(2);
        mButton3_3.setTag(3);
        mButton3_4.setTag(4);

        mButtonList.add(mButton1);
        mButtonList.add(mButton2);

        mButtonList2.add(mButton2_1);
        mButtonList2.add(mButton2_2);

        mButtonList3.add(mButton3_1);
        mButtonList3.add(mButton3_2);
        mButtonList3.add(mButton3_3);
        mButtonList3.add(mButton3_4);
        // No button found above has id -1, so every button starts grey with black text; the
        // returned -1 is dropped, leaving the selection fields at -1.
        checkButtonGroup(mButtonList, -1);
        checkButtonGroup(mButtonList2, -1);
        checkButtonGroup(mButtonList3, -1);
    }

    /**
     * Highlights the button whose view id equals id, greys the rest, and returns that button's
     * tag, or -1 if none matches. Example: a click on btn_3_2 turns it blue with white text, greys
     * btn_3_1, btn_3_3 and btn_3_4, and returns 2. The tag is cast to int, so every button in the
     * list needs an Integer tag set first.
     */
    private int checkButtonGroup(List<QMUIRoundButton> list, int id) {
        int tag = -1;
        for (QMUIRoundButton btn : list) {
            if (id == btn.getId()) {
                btn.setBackgroundColor(getResources().getColor(R.color.main_color_blue));
                btn.setTextColor(getResources().getColor(R.color.white));
                tag = (int) btn.getTag();
            } else {
                btn.setBackgroundColor(getResources().getColor(R.color.order_complaint_text_color_grey));
                btn.setTextColor(getResources().getColor(R.color.black));
            }
        }
        return tag;
    }

    /**
     * Shared handler for the first group; overwriting the field with the return value lets a later
     * click replace an earlier choice.
     */
    private void onClick1(View view) {
        mSelectedId1 = checkButtonGroup(mButtonList, view.getId());
    }

    private void onClick2(View view) {
        mSelectedId2 = checkButtonGroup(mButtonList2, view.getId());
    }

    private void onClick3(View view) {
        mSelectedId3 = checkButtonGroup(mButtonList3, view.getId());
    }

    private void commit() {
        // The logged-in user is read from default shared preferences under "User"; without it
        // there is no user id or name to send.
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return;
        }
        if (mOrderEntity == null) {
            Toast.makeText(this, "获取订单信息失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // A group still at -1 fails here, so every question must be answered. Real tags pass: 1–2
        // for the first two groups and 1–4 for the third.
        if (!(mSelectedId1 >= 0 && mSelectedId1 <= 2)) {
            Toast.makeText(this, "请选择运费结算是否及时", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!(mSelectedId2 >= 0 && mSelectedId2 <= 2)) {
            Toast.makeText(this, "请选择有无其他费用", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!(mSelectedId3 >= 0 && mSelectedId3 <= 4)) {
            Toast.makeText(this, "请选择服务态度", Toast.LENGTH_SHORT).show();
            return;
        }

        // Arguments go as contract id, order id, user id, the fixed role "司机" (driver), user name,
        // then the attitude, other-charges and settlement texts, in that order. Example:
        // settlement tag 1, charges tag 2 and attitude tag 2 send "好", "无", "是" as the last three.
        RetrofitManager.getInstance().getDriverService()
                .orderEvaluateAdd(Long.toString(mOrderEntity.getContractId()), Long.toString(mOrderEntity.getId()), Long.toString(loginResult.getId()),
                        ("司机"), loginResult.getUserName(), getEvaluate3(mSelectedId3), getEvaluate2(mSelectedId2), getEvaluate1(mSelectedId1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered before the request runs so onDestroy can dispose it; the
                        // loading view shown here is hidden in onComplete or onError.
                        mDisposables.add(d);
                        OrderEvaluateActivity.this.showLoading();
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
                                // Only an active response closes the screen; on failure the
                                // selections stay so the user can resubmit.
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
                        // onComplete is not called after an error, so loading must be hidden here
                        // too.
                        OrderEvaluateActivity.this.hideLoading();
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "commit onComplete");
                        OrderEvaluateActivity.this.hideLoading();
                    }
                });
    }

    /**
     * Maps settlement tag 1 to "是" (yes) and 2 to "否" (no); any other value gives an empty string.
     */
    private String getEvaluate1(int index) {
        String evaluate1 = "";
        if (index == 1) {
            evaluate1 = "是";
        } else if (index == 2) {
            evaluate1 = "否";
        }
        return evaluate1;
    }

    /**
     * Maps 1 to "有" (there were other charges) and 2 to "无" (none); other values give an empty
     * string.
     */
    private String getEvaluate2(int index) {
        String evaluate2 = "";
        if (index == 1) {
            evaluate2 = "有";
        } else if (index == 2) {
            evaluate2 = "无";
        }
        return evaluate2;
    }

    /**
     * Maps tags 1–4 to "非常好", "好", "一般", "差", running from very good down to poor; other values
     * give an empty string.
     */
    private String getEvaluate3(int index) {
        String evaluate3 = "";
        if (index == 1) {
            evaluate3 = "非常好";
        } else if (index == 2) {
            evaluate3 = "好";
        } else if (index == 3) {
            evaluate3 = "一般";
        } else if (index == 4) {
            evaluate3 = "差";
        }
        return evaluate3;
    }
}
