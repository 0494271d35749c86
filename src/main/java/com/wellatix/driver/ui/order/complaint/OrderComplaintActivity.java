/*
 * Lets the user file a complaint about an order. onCreate wires three complaint-type buttons as a
 * single-choice group, the description box and a top bar with a back button, and reads the order
 * from the "OrderEntity" intent extra. On submit, commit checks in turn the stored user, the
 * order, the chosen type and a non-empty description, then sends them through the driver service.
 * The request runs on an IO thread and its callbacks run on the main thread. The subscription is
 * kept in a CompositeDisposable that onDestroy clears. Success shows a toast and closes the
 * screen; each failure shows a toast.
 */
package com.wellatix.driver.ui.order.complaint;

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

public class OrderComplaintActivity extends BaseDialogActivity implements View.OnClickListener {

	public static final String TAG = "OrderComplaintActivity";

	private QMUITopBarLayout mTopBar;
	private QMUIRoundButton mButton1;
	private QMUIRoundButton mButton2;
	private QMUIRoundButton mButton3;
	private QMUIRoundButton mButtonCommit;
	private OrderEntity mOrderEntity = null;

	private EditText mEidtDesc;
	private List<QMUIRoundButton> mButtonList = null;
	/**
	 * Holds the chosen button's tag (1 to 3), not its view id; -1 means no type has been chosen.
	 */
	private int mSelectedId = -1;
	private final CompositeDisposable mDisposables = new CompositeDisposable();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_complaint);

		// initButton runs after setContentView because it looks views up by id, and it also wires
		// the submit button.
		initButton();

		mTopBar = findViewById(R.id.topbar);
		mEidtDesc = findViewById(R.id.edit_desc);

		initTopBar();

		// This is null when the extra is missing; commit checks for that before sending.
		mOrderEntity = (OrderEntity)getIntent().getSerializableExtra("OrderEntity");
	}

	@Override
	protected void onDestroy() {
		// clear disposes a pending request, so its callbacks do not touch this finished screen.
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
		mTopBar.setTitle(R.string.title_order_complaint);
	}

	private void initButton() {
		mButtonList = new ArrayList<>();
		mButton1 = findViewById(R.id.btn_1);
		mButton2 = findViewById(R.id.btn_2);
		mButton3 = findViewById(R.id.btn_3);
		mButton1.setOnClickListener(this);
		mButton2.setOnClickListener(this);
		mButton3.setOnClickListener(this);
		// The tags 1 to 3 are the numbers getEvaluate maps to complaint labels and the ones commit
		// range-checks.
		mButton1.setTag(1);
		mButton2.setTag(2);
		mButton3.setTag(3);

		mButtonList.add(mButton1);
		mButtonList.add(mButton2);
		mButtonList.add(mButton3);

		// No button has the id -1 because each was found by its id, so all start grey and
		// mSelectedId stays -1.
		checkButtonGroup(-1);

		mButtonCommit = findViewById(R.id.btn_commit);
		mButtonCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				commit();
			}
		});


	}

	/**
	 * The method compares a view id against each button's id. The match is highlighted and its tag
	 * recorded, and the rest are greyed, so a tap on button 2 makes mSelectedId equal 2.
	 */
	private void checkButtonGroup(int buttonId) {
		for (QMUIRoundButton button:mButtonList) {
			if (buttonId == button.getId()) {
				button.setBackgroundColor(getResources().getColor(R.color.main_color_blue));
				button.setTextColor(getResources().getColor(R.color.white));
				mSelectedId = (int)button.getTag();
			} else {
				button.setBackgroundColor(getResources().getColor(R.color.order_complaint_text_color_grey));
				button.setTextColor(getResources().getColor(R.color.black));

			}
		}
	}

	@Override
	public void onClick(View view) {
		checkButtonGroup(view.getId());
	}

	/**
	 * The request sends, in order: the contract, order and user ids as decimal strings; a fixed
	 * role label; the user name; the label for the chosen type; the description; an empty string;
	 * and "0".
	 */
	private void commit(){
		LoginResult loginResult =
			SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
		if (loginResult == null) {
			ToastUtils.toast("获取当前用户信息失败");
			return;
		}

		if (mOrderEntity == null) {
			Toast.makeText(this, "获取订单信息失败", Toast.LENGTH_SHORT).show();
			return;
		}

		// Because mSelectedId only ever holds -1 or a tag from 1 to 3, this check rejects the case
		// where no type was chosen.
		if (mSelectedId < 0 || mSelectedId > 3) {
			Toast.makeText(this, "请选择投诉类型", Toast.LENGTH_SHORT).show();
			return;
		}

		// Only an empty box is rejected; text made of spaces passes.
		if (mEidtDesc.getText().toString().isEmpty()) {
			Toast.makeText(this, "请输入投诉内容", Toast.LENGTH_SHORT).show();
			return;
		}

		//提交数据
		RetrofitManager.getInstance().getDriverService()
			.orderComplaintAdd(
				Long.toString(mOrderEntity.getContractId()),
				Long.toString(mOrderEntity.getId()),
				Long.toString(loginResult.getId()),
				"司机",
				loginResult.getUserName(),
				getEvaluate(mSelectedId),
				mEidtDesc.getText().toString(),
				"",
				"0")
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<BaseResponse>() {
				@Override
				public void onSubscribe(Disposable d) {
					// Registering the subscription here lets onDestroy cancel the request.
					mDisposables.add(d);
					// The loading view is hidden in onError or onComplete. A successful onNext
					// calls finish before onComplete runs.
					showLoading();
				}
				@Override
				public void onNext(BaseResponse value) {
					// The try block catches an exception from the toast or finish logic in this
					// callback and shows it as a toast instead.
					try {
						L.d(TAG, "commit onNext" + value);
						String message = "提交数据失败";

						if (value == null) {
							ToastUtils.toast(message);
							return;
						}

						// An inactive response is treated as a rejection. The server's message is
						// shown, or the generic failure text if there is none.
						if (!value.isActive()) {
							message = value.getMessage() != null ? value.getMessage() : "提交数据失败";
							ToastUtils.toast(message);
							return;
						}

						ToastUtils.toast("提交成功");
						finish();

					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.toast("提交失败" + e.getMessage());
					}
				}

				@Override
				public void onError(Throwable e) {
					L.d(TAG, "commit onError" + e.getMessage());
					// onError ends the stream without onComplete, so the loading view must be
					// hidden here as well.
					hideLoading();
					ToastUtils.toast("提交失败" + ErrorUtil.getMessage(e));
				}

				@Override
				public void onComplete() {
					L.d(TAG, "commit onComplete");
					hideLoading();
				}
			});

	}

	/**
	 * The method maps tags 1, 2 and 3 to fixed Chinese labels. Any other number gives an empty
	 * string, but commit's range check keeps those from being sent.
	 */
	private String getEvaluate(int type) {
		String result = "";
		switch (type) {
			case 1:
				result = "运费是否结算及时";
				break;
			case 2:
				result = "服务态度";
				break;
			case 3:
				result = "其他";
				break;
			default:
				break;
		}
		return result;
	}
}
