/*
 * Adds a bank account as a payee. The bank name field searches a bank list on the server and shows
 * the results in a dropdown, and the other fields are checked before upload. Tapping, focusing or
 * typing (debounced) in the bank name field calls request. It clears the dropdown, queries the
 * driver service, and refills the name list and a matching list of entities. Picking an item
 * writes the name back, attaches its entity as the field's tag, and sets a flag so that the text
 * change it causes does not search again. The commit button validates the fields, asks for
 * confirmation and calls uploadData. uploadData sends the values with spaces removed, plus the
 * stored user's id, and finishes with RESULT_OK on success.
 */
package com.wellatix.driver.ui.bankaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BanksQuery;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.bankaccount.banklist.entity.BankEntity;
import com.wellatix.driver.ui.filterorder.adapter.LineAdapter;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AddAccountActivity extends BaseDialogActivity {
    public static final String TAG = "AddAccountActivity";
    private QMUITopBarLayout mTopBar;
    private QMUIRoundButton mbBtnCommit;
    private RadioButton mRadioType;
    /**
     * Bank name field. It opens the search dropdown and also serves as the query text and the
     * dropdown's anchor.
     */
    private EditText mEditTypeName;
    private EditText mEditUserAccount;
    private EditText mEditUserName;
    private EditText mEditUserPhone;
    private EditText mEditUserIDCard;

    /**
     * Adapter that shows listFH in the dropdown. It is built in onCreate before initPopupWindowFH
     * reads it, so that order must be kept.
     */
    private LineAdapter adapterFH;
    /**
     * Bank names shown in the dropdown, in the same order as mDataEntityFH so one click position
     * indexes both lists.
     */
    private List<String> listFH;
    /**
     * Entities from the last non-empty response, kept so the picked item's full record can be
     * stored on the field.
     */
    private List<BankEntity> mDataEntityFH;
    private ListPopupWindow popupWindowFH;
    /**
     * Subscription to the bank name text-change stream, disposed in onDestroy.
     */
    private Disposable mDisposable;
    /**
     * Holds every network subscription so that onDestroy can cancel pending searches and uploads
     * together. Once disposed, any request added later is disposed at once.
     */
    private final CompositeDisposable mRequestDisposables = new CompositeDisposable();
    /**
     * True until the first debounced text event arrives. RxBinding emits the current text on
     * subscribe, and that event must not start a search.
     */
    private boolean bInit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        mTopBar = findViewById(R.id.topbar);
        mbBtnCommit = findViewById(R.id.btn_commit);
        mRadioType = findViewById(R.id.radio_Type);
        mEditTypeName = findViewById(R.id.edit_TypeName);
        mEditUserAccount = findViewById(R.id.edit_UserAccount);
        mEditUserName = findViewById(R.id.edit_UserName);
        mEditUserPhone = findViewById(R.id.edit_UserPhone);
        mEditUserIDCard = findViewById(R.id.edit_UserIDCard);
        initTopBar();
        initData();

        mDataEntityFH = new ArrayList<>();
        listFH = new ArrayList<>();
        // listFH is passed to the adapter, so later changes must mutate this same list and call
        // notifyDataSetChanged rather than replace it.
        adapterFH = new LineAdapter(this, listFH);
        mEditTypeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d(TAG, "mEditTypeName  onClick");
                // The dropdown opens and a search runs only when it is not already showing, so
                // repeated taps while it is open do not send duplicate requests.
                if (!popupWindowFH.isShowing()) {
                    // INPUT_METHOD_NEEDED keeps the soft keyboard usable while the dropdown is up,
                    // so the user can keep typing to narrow the list.
                    popupWindowFH.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
                    popupWindowFH.show();
                    request();
                }
            }
        });
        // A tap that only moves focus into an editable field does not fire onClick, so this
        // listener covers that first tap. It repeats the click handler's open-and-search step.
        mEditTypeName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                L.d(TAG, "mEditTypeName onFocusChange :" + hasFocus);
                if (hasFocus) {
                    if (!popupWindowFH.isShowing()) {
                        popupWindowFH.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
                        popupWindowFH.show();
                        request();
                    }
                }
            }
        });
        // Each change to the bank name text is delayed 600 ms and dropped if another follows, so
        // typing "abc" quickly gives one search for "abc" instead of three.
        mDisposable = RxTextView.textChangeEvents(mEditTypeName)
                .debounce(600, TimeUnit.MILLISECONDS) // default Scheduler is Computation
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(_getSearchObserver());

        // 初始化popupWindow
        if (popupWindowFH == null) {
            initPopupWindowFH();
        }
    }

    /**
     * Set just before an item's name is written into the field. It is consumed by the next text
     * event so that this programmatic change is not treated as typing.
     */
    private boolean bFHItemClick = false;

    private DisposableObserver<TextViewTextChangeEvent> _getSearchObserver() {
        return new DisposableObserver<TextViewTextChangeEvent>() {
            @Override
            public void onComplete() {
                L.d(TAG, "--------- onComplete");
            }

            @Override
            public void onError(Throwable e) {
                L.d(TAG, "--------- Woops on error!");
            }

            @Override
            public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                L.d(TAG, "--------- onNext");
                // text set by picking a list item does not trigger a new search
                if (bFHItemClick) {
                    bFHItemClick = false;
                    return;
                }
                // skip the initial event emitted on subscription
                if (bInit) {
                    bInit = false;
                    return;
                }
                request();
            }


        };
    }

    /**
     * The popup is created after the listeners in onCreate, but they can only fire after onCreate
     * returns, so popupWindowFH is set by then.
     */
    private void initPopupWindowFH() {

        popupWindowFH = new ListPopupWindow(mEditTypeName.getContext());
        popupWindowFH.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each list is checked on its own before indexing. A click on an empty list then
                // only dismisses the popup.
                if (listFH != null && listFH.size() > 0) {
                    // The flag must be set before setText, because setText fires the text-change
                    // event that onNext will see after the debounce.
                    bFHItemClick = true;
                    mEditTypeName.setText(listFH.get(position));
                }
                if (mDataEntityFH != null && mDataEntityFH.size() > 0) {
                    // The picked BankEntity rides on the field as its tag, leaving the visible
                    // text as the bank name only.
                    mEditTypeName.setTag(mDataEntityFH.get(position));
                }

                popupWindowFH.dismiss();
            }
        });
        popupWindowFH.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowFH.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
        popupWindowFH.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);

        popupWindowFH.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Height is in pixels, so long result lists scroll inside a fixed 500-pixel box.
        popupWindowFH.setHeight(500);
        // The popup is anchored to the bank name field, so it opens directly under the input.
        popupWindowFH.setAnchorView(mEditTypeName);
        popupWindowFH.setAdapter(adapterFH);
    }

    /**
     * Builds a filter of type "03" plus a name match on the current field text, serialises it with
     * Gson, and asks the driver service for matching banks. It is called from the click, focus and
     * debounced text paths.
     */
    private void request() {
        BanksQuery param = new BanksQuery();
        param.setType$EQ("03");
        // The raw field text is used as the name filter even when it is empty or contains spaces.
        param.setName$LIKE(mEditTypeName.getText().toString());
        Gson gson = new Gson();
        String jsonObject = gson.toJson(param);

        // The dropdown is emptied before the call so stale names are not shown while it runs. If
        // the call fails or returns no rows, the list stays empty.
        listFH.clear();
        adapterFH.notifyDataSetChanged();

        RetrofitManager.getInstance().getDriverService().bankListDB(0L, 100L, 0L, jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<BankEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracking the subscription lets onDestroy cancel a search still in
                        // flight.
                        mRequestDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(PageResponse<BankEntity> lineEntityPageResponse) {
                        L.d(TAG, "getLineList onNext");
                        try {
                            if (lineEntityPageResponse == null) {
                                ToastUtils.toast("查询失败");
                                return;
                            }
                            // A null or empty rows list shows a "no data" toast and leaves listFH
                            // empty from the earlier clear. mDataEntityFH keeps its previous
                            // contents.
                            if (lineEntityPageResponse.getRows() == null ||
                                    lineEntityPageResponse.getRows().size() < 1) {
                                ToastUtils.toast("没有查询到数据");
                                return;
                            }
                            if (lineEntityPageResponse.getRows().size() > 0) {
                                // The list is cleared again because another request may have
                                // filled it between this request's start and its response.
                                listFH.clear();
                                for (BankEntity item : lineEntityPageResponse.getRows()) {
                                    listFH.add(item.getName());
                                }
                                adapterFH.notifyDataSetChanged();
                                // The entity list is replaced with the same rows just used for the
                                // names, keeping the two lists index-aligned for onItemClick.
                                mDataEntityFH = lineEntityPageResponse.getRows();

                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("查询失败" + e.getMessage());
                            return;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "getLineList onError");
                        // The loading indicator is hidden on both error and completion, since
                        // either one ends the stream.
                        hideLoading();
                        ToastUtils.toast("查询失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "getLineList onComplete");
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // don't send events once the activity is destroyed
        if (!mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // After this, the composite disposes any subscription added later as soon as it is added.
        mRequestDisposables.dispose();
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
    }

    private void initData() {
        // The single radio button is checked on entry, so the account type is preselected.
        mRadioType.setChecked(true);

        mbBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: bank name, card
                // number, duplicate card, name, phone, ID card. The user sees only one message at
                // a time.
                if (mEditTypeName.getText().toString().isEmpty()) {
                    Toast.makeText(AddAccountActivity.this, "请输入银行名称", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mEditUserAccount.getText().toString().isEmpty()) {
                    Toast.makeText(AddAccountActivity.this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = getIntent();
                if (intent != null) {
                    // The caller may pass existing card numbers as "Accounts". Without that extra,
                    // the duplicate check is skipped. The field text is compared with spaces removed.
                    ArrayList<String> listAccounts = (ArrayList<String>) intent.getSerializableExtra("Accounts");
                    // Only the card number has spaces stripped here, so "6222 0001" matches a
                    // stored "62220001". The other fields are checked with their raw text.
                    if (listAccounts != null && listAccounts.contains(mEditUserAccount.getText().toString().replace(" ", ""))) {
                        Toast.makeText(AddAccountActivity.this, "其他收款方式中已存在该银行卡号，请修改重试", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if (mEditUserName.getText().toString().isEmpty()) {
                    Toast.makeText(AddAccountActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mEditUserPhone.getText().toString().isEmpty()) {
                    Toast.makeText(AddAccountActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mEditUserIDCard.getText().toString().isEmpty()) {
                    Toast.makeText(AddAccountActivity.this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Nothing is sent until the user confirms. The positive action calls uploadData,
                // and the negative one only closes the dialog.
                new QMUIDialog.MessageDialogBuilder(AddAccountActivity.this)
                        .setTitle("提交")
                        .setMessage("确认提交账户信息吗？")
                        .setSkinManager(QMUISkinManager.defaultInstance(AddAccountActivity.this))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE,
                                new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        // uploadData starts the request asynchronously, so the
                                        // dialog closes right away while the loading indicator
                                        // takes over.
                                        uploadData();
                                        dialog.dismiss();
                                    }
                                })
                        .create(R.style.QMUI_Dialog).show();
            }
        });
    }

    /**
     * Reads the logged-in user from default shared preferences under "User" and posts the form
     * with every field's spaces removed, along with that user's id as a string.
     */
    private void uploadData() {

        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        // Without a stored user nothing is sent. The user stays on the screen with a toast.
        if (loginResult == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return;
        }
        // Arguments go in this order: a constant "0", bank name, holder name, card number, phone,
        // ID card, then user id.
        RetrofitManager.getInstance().getDriverService().payeeAdd("0", mEditTypeName.getText()
                        .toString().replace(" ", ""), mEditUserName.getText()
                        .toString().replace(" ", ""), mEditUserAccount.getText()
                        .toString().replace(" ", ""), mEditUserPhone.getText()
                        .toString().replace(" ", ""), mEditUserIDCard.getText()
                        .toString().replace(" ", ""),
                Long.toString(loginResult.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mRequestDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        try {
                            L.d(TAG, "upload onNext" + response);
                            String failMessage = "提交数据失败";
                            // A null response is shown as a plain failure toast, and the screen
                            // stays open for a retry.
                            if (response == null) {
                                ToastUtils.toast("提交数据失败");
                                return;
                            }
                            // An inactive response shows the server message if present, otherwise
                            // the default failure text, and keeps the screen open.
                            if (!response.isActive()) {
                                if (response.getMessage() != null) {
                                    ToastUtils.toast(response.getMessage());
                                } else {
                                    ToastUtils.toast(failMessage);
                                }
                                return;
                            } else {
                                if (response.isActive()) {
                                    // On success the server message is shown if present. Otherwise
                                    // a default success text is shown.
                                    if (response.getMessage() != null) {
                                        ToastUtils.toast(response.getMessage());
                                    } else {
                                        ToastUtils.toast("提交成功");
                                    }
                                    // RESULT_OK tells the caller that an account was added, so it
                                    // can refresh its list after this screen finishes.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("提交失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "upload onError" + e.getMessage());
                        // Network and conversion errors hide the loading indicator and show a
                        // message built by ErrorUtil.
                        hideLoading();
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "upload onComplete");
                        hideLoading();
                    }
                });
    }
}
