/*
 * Lists the current user's saved payee accounts and either manages them or lets the caller pick
 * one. onCreate reads the caller's extras, and an id above zero switches on select mode, which
 * hides the add button and is passed to the adapter. request() loads the payees of the user stored
 * under "User" in shared preferences. Deleting asks for confirmation, calls the delete service and
 * reloads on success. Adding opens AddAccountActivity and reloads when it returns RESULT_OK. A
 * row's select button returns the caller's ids with that payee's card fields, both as an activity
 * result and as a CardBankBean EventBus post.
 */
package com.wellatix.driver.ui.bankaccount.payeelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.http.entity.PayeeQuery;
import com.wellatix.driver.ui.bankaccount.AddAccountActivity;
import com.wellatix.driver.ui.bankaccount.payeelist.adapter.PayeeAdapter;
import com.wellatix.driver.ui.bankaccount.payeelist.entity.PayeeEntity;
import com.wellatix.driver.ui.event.CardBankBean;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PayeesActivity extends BaseDialogActivity {

    public final static String TAG = "PayeesActivity";
    private QMUITopBarLayout mTopBar;
    private Button mRightButton;
    private RecyclerView mListView;
    private PayeeAdapter mAdapter;
    private List<PayeeEntity> mData;
    /**
     * Decided in onCreate before initTopBar and initAdapter run, since both read it.
     */
    private boolean select = false;

    private LoginResult mLoginResult;
    /**
     * Collects the handle of every request this screen starts, so onDestroy can cancel them
     * together.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * The caller's values are echoed back when a payee is selected. Only the three card fields are
     * overwritten, from the chosen payee.
     */
    private long param_id;
    private long param_user_id;
    private long param_unit_id;
    private String param_card_bank;
    private String param_card_num;
    private String param_card_holder;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payees);

        Intent intent = getIntent();
        if(intent!=null)
        {
            // A missing id reads as 0, which leaves select mode off.
            param_id = intent.getLongExtra("id", 0L);
            param_user_id = intent.getLongExtra("user_id", 0L);
            param_unit_id = intent.getLongExtra("unit_id", 0L);
            param_card_bank = intent.getStringExtra("card_bank");
            param_card_num = intent.getStringExtra("card_num");
            param_card_holder = intent.getStringExtra("card_holder");

            // opened with an id: the screen is used to pick a payee
            if(param_id>0){
                select = true;
            }
        }

        mTopBar = findViewById(R.id.topbar);
        mListView = findViewById(R.id.listview);

        // The top bar and adapter are built only after select is known. request() runs last
        // because it fills the adapter created here.
        initTopBar();
        initAdapter();
        request();
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("收款方式");

        mRightButton = mTopBar.addRightTextButton("添加", QMUIViewHelper.generateViewId());
        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });

        if(select==true){
            // INVISIBLE keeps the button's space in the bar but makes it untappable in select
            // mode.
            mRightButton.setVisibility(View.INVISIBLE);
        }
    }

    private void initAdapter(){
        mData = new ArrayList<>();
        mAdapter = new PayeeAdapter(R.layout.item_payee_layout, mData);
        mAdapter.setSelect(select);
        // Registering these ids is what makes the child click listener below fire for the delete
        // and select buttons.
        mAdapter.addChildClickViewIds(R.id.btn_del,R.id.btn_select);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (view == null) return;
                if (view.getId() == R.id.btn_del) {
                    del(position);
                }
                else if(view.getId() == R.id.btn_select) {
                    // getItem may give null for the position; nothing is returned to the caller in
                    // that case.
                    PayeeEntity payeeEntity = mAdapter.getItem(position);
                    if(payeeEntity==null){
                        return;
                    }

                    // Null payee fields become empty strings, so receivers of the result and the
                    // event always get non-null card text.
                    param_card_bank = payeeEntity.getTypeName()==null?"":payeeEntity.getTypeName();
                    param_card_num = payeeEntity.getUserAccount()==null?"":payeeEntity.getUserAccount();
                    param_card_holder = payeeEntity.getUserName()==null?"":payeeEntity.getUserName();

                    Intent intent = new Intent();
                    intent.putExtra("id", param_id);
                    intent.putExtra("user_id", param_user_id);
                    intent.putExtra("unit_id", param_unit_id);
                    intent.putExtra("card_bank", param_card_bank);
                    intent.putExtra("card_num", param_card_num);
                    intent.putExtra("card_holder", param_card_holder);
                    setResult(Activity.RESULT_OK, intent);

                    // The same six values go out as the activity result and as an EventBus post,
                    // so either kind of listener can pick up the choice.
                    EventBus.getDefault().post(new CardBankBean(param_id, param_user_id, param_unit_id, param_card_bank, param_card_num, param_card_holder));
                    finish();
                }
            }
        });

        mListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });

        // Inflated with the list as parent but not attached, so the adapter can place it as the
        // footer at index 0.
        View footerView = getLayoutInflater().inflate(R.layout.footer_view_layout, mListView, false);
        mAdapter.addFooterView(footerView,0);
        mListView.setAdapter(mAdapter);
    }

    private void request(){
        PayeeQuery queryParam = new PayeeQuery();

        // Without a stored user, a toast is shown and no request is made, so the list stays as it
        // was and no loading is shown.
        mLoginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (mLoginResult == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return;
        }
        // The user id is sent as a decimal string; for example, id 42 becomes "42" in the JSON
        // filter.
        queryParam.setUserId$EQ(Long.toString(mLoginResult.getId()));

        String where = new Gson().toJson(queryParam);
        RetrofitManager.getInstance()
                .getDriverService()
                .payeeQuery(0L, 100L, 0L, where)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<PayeeEntity>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposables.add(disposable);
                        showLoading();
                    }

                    @Override
                    public void onNext(PageResponse<PayeeEntity> baseResponse) {
                        L.d(TAG, "login onNext");

                        try {
                            if (baseResponse == null || baseResponse.getRows() == null) {
                                ToastUtils.toast("获取数据失败");
                                return;
                            }

                            // An empty page empties the list (the last payee was deleted).
                            if (baseResponse.getRows().size() <= 0) {
                                ToastUtils.toast("没有更多数据");
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                                return;
                            }

                            // The rows are copied into the existing list instead of replacing the
                            // reference, because the adapter holds this same instance.
                            mData.clear();
                            mData.addAll(baseResponse.getRows());
                            mAdapter.notifyDataSetChanged();

                            ToastUtils.toast("数据获取成功");
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("获取数据失败"+e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "onError");
                        hideLoading();
                        ToastUtils.toast("加载数据失败"+ ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "onComplete");
                        hideLoading();
                    }
                });
    }

    /**
     * Checks the position, then asks for confirmation. The deletion itself happens only in the
     * confirm action.
     */
    private void del(final int position){
        if(mData==null || mData.get(position)==null){
            ToastUtils.toast("获取银行卡信息失败，请刷新重试");
            return;
        }

        if(position<0 || position>mData.size()){
            ToastUtils.toast("获取银行卡信息失败，请刷新重试");
            return;
        }

        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("确定要删除银行卡吗？")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The payee id is read from mData when confirm is tapped, not when the
                        // dialog opens.
                        delPayee(mData.get(position).getId());
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    private void delPayee(final long id){
        // The user record is read again here instead of reusing mLoginResult, so a missing record
        // stops the delete with a toast.
        final LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return;
        }

        RetrofitManager.getInstance()
                .getDriverService()
                .payeeDel(Long.toString(loginResult.getId()), Long.toString(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposables.add(disposable);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        try {
                            L.d(TAG, "upload onNext" + baseResponse);
                            if (baseResponse == null) {
                                ToastUtils.toast("删除失败");
                                return;
                            }

                            // A response that is not active shows the server message, or a
                            // fallback text, and leaves the list unchanged.
                            if (!baseResponse.isActive()) {
                                ToastUtils.toast(baseResponse.getMessage()==null?"删除失败":baseResponse.getMessage());
                                return;
                            }

                            if (baseResponse.isActive()) {
                                ToastUtils.toast(baseResponse.getMessage()==null?"删除成功":baseResponse.getMessage());
                                // On success the list is reloaded from the server rather than the
                                // row being removed locally. request() shows its own loading
                                // state.
                                request();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("删除失败"+e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "upload onError" + e.getMessage());
                        hideLoading();
                        ToastUtils.toast("删除失败"+ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "upload onComplete");
                        hideLoading();
                    }
                });
    }

    /**
     * Collects the account numbers of the rows currently shown, skipping null entries and null
     * accounts, and sends them to AddAccountActivity as the "Accounts" extra.
     */
    private void add(){
        final List<String> accounts = new ArrayList<>();
        for(PayeeEntity entity : mData){
            if(entity!=null && entity.getUserAccount()!=null){
                accounts.add(entity.getUserAccount());
            }
        }

        final Intent intent = new Intent(PayeesActivity.this, AddAccountActivity.class);
        // The cast succeeds because ArrayList implements Serializable.
        intent.putExtra("Accounts",(Serializable)accounts);
        // Request code 9 has to match the check in onActivityResult for the list to reload.
        startActivityForResult(intent, 9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads the list. A cancelled add leaves it unchanged.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            request();
        }
    }

    @Override
    protected void onDestroy() {
        // clear() disposes every collected request before the activity is torn down, so none of
        // their callbacks touch views afterwards.
        mDisposables.clear();
        super.onDestroy();
    }
}
