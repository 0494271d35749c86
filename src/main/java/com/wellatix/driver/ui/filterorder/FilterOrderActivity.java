/*
 * Lets the user choose a line by name and enter a truck number, then returns both to the caller as
 * a result. Typing into mEditFHUnit, tapping it or focusing it triggers request(), which queries
 * getLineTransList with a name-LIKE filter. The answer fills listFH for the dropdown popup and
 * mDataEntityFH with the matching LineEntity rows. Typed text is debounced through RxBinding, and
 * two flags suppress the requests that programmatic text changes would cause. The OK button puts
 * "Line_Name" and "Truck_Num" extras into the result, and onDestroy disposes the text stream and
 * all pending requests.
 */
package com.wellatix.driver.ui.filterorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.base.LoadingDialog;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.FilterLineQuery;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.filterorder.adapter.LineAdapter;
import com.wellatix.driver.ui.home.entity.LineEntity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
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

public class FilterOrderActivity extends BaseDialogActivity {
    public static final String TAG = FilterOrderActivity.class.getSimpleName();

    /**
     * Line names shown by adapterFH. The adapter wraps this same list object, so it is cleared and
     * refilled in place, never replaced.
     */
    private List<String> listFH;

    private QMUITopBarLayout mTopBar;
    private QMUIRoundButton mButtonOk;

    private EditText mEditFHUnit;
    private EditText mEditTruckNum;

    private LineAdapter adapterFH;
    private ListPopupWindow popupWindowFH;

    /**
     * Rows from the last successful query. Position i here matches listFH position i, because both
     * are filled from the same rows in one loop.
     */
    private List<LineEntity> mDataEntityFH;

    /**
     * Subscription to the text-change stream; it lives until onDestroy.
     */
    private Disposable mDisposable;

    /**
     * Collects every request subscription so onDestroy can cancel them together. After dispose,
     * any new subscription added to it is disposed at once.
     */
    private final CompositeDisposable mRequestDisposables = new CompositeDisposable();

    //是否通过点击列表项更新文本框
    private boolean bFHItemClick = false;
    //是否第一次初始化，忽略首次文本变化事件
    private boolean bInit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter_order);
        mTopBar = findViewById(R.id.topbar);
        mButtonOk = findViewById(R.id.btn_ok);

        mEditFHUnit = findViewById(R.id.edit_FH_Unit);
        mEditTruckNum = findViewById(R.id.edit_Truck_Num);

        initTopBar();

        // mLoadingDialog and the showLoading/hideLoading calls used by request() come from
        // BaseDialogActivity.
        mLoadingDialog = LoadingDialog.getInstance().getLoading(this, "正在查询");
        // Asks for the soft keyboard to stay visible while the loading dialog has focus, so typing
        // can go on between queries.
        mLoadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mDataEntityFH = new ArrayList<>();
        listFH = new ArrayList<>();
        adapterFH = new LineAdapter(this, listFH);

        // The click and focus listeners below use popupWindowFH only when they fire, which is
        // after onCreate has created it at the end.
        mEditFHUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d(TAG, "mEditFHUnit  onClick");
                // The isShowing check stops a click and a focus change from the same touch from
                // starting two queries.
                if (!popupWindowFH.isShowing()) {
                    popupWindowFH.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
                    // The popup opens at once over a list that request() has just cleared, and it
                    // fills when the rows arrive.
                    popupWindowFH.show();
                    request();
                }
            }
        });

        mEditFHUnit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                L.d(TAG, "mEditFHUnit onFocusChange :" + hasFocus);
                if (hasFocus) {
                    if (!popupWindowFH.isShowing()) {
                        popupWindowFH.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
                        popupWindowFH.show();
                        request();
                    }
                }
            }
        });

        // debounce emits only after 600 ms with no further change. Typing "ab" then "c" 200 ms
        // apart therefore leads to one request about 600 ms after the "c".
        mDisposable = RxTextView.textChangeEvents(mEditFHUnit)
                .debounce(600, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(_getSearchObserver());

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        if (popupWindowFH == null) {
            initPopupWindowFH();
        }
    }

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
            public void onNext(TextViewTextChangeEvent onTextChangeEvent) {
                L.d(TAG, "--------- onNext");
                // An item click sets the text in code, which produces a change event. The flag
                // swallows that one event so choosing an item does not start a new query.
                if (bFHItemClick) {
                    bFHItemClick = false;
                    return;
                }
                // RxBinding's textChangeEvents emits the current text as soon as it is subscribed;
                // this flag drops that first event.
                if (bInit) {
                    bInit = false;
                    return;
                }
                request();
            }
        };

    }

    private void initPopupWindowFH() {
        popupWindowFH = new ListPopupWindow(mEditFHUnit.getContext());
        // position indexes both listFH and mDataEntityFH. The size checks only guard against empty
        // lists.
        popupWindowFH.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listFH != null && listFH.size() > 0) {
                    bFHItemClick = true;
                    mEditFHUnit.setText(listFH.get(position));
                }
                if (mDataEntityFH != null && mDataEntityFH.size() > 0) {
                    // The chosen LineEntity is stored as the view's tag.
                    mEditFHUnit.setTag(mDataEntityFH.get(position));
                }
                popupWindowFH.dismiss();
            }
        });
        popupWindowFH.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowFH.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
        popupWindowFH.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
        popupWindowFH.setWidth(ListPopupWindow.WRAP_CONTENT);
        // Height is in pixels; the width follows the widest row.
        popupWindowFH.setHeight(500);
        popupWindowFH.setAnchorView(mEditFHUnit);
        popupWindowFH.setAdapter(adapterFH);
    }

    private void commit() {
        Intent intent = new Intent();
        // The "Line_Name" extra is the current text of the line field, whether it was typed or
        // picked from the list.
        intent.putExtra("Line_Name", mEditFHUnit.getText().toString());
        intent.putExtra("Truck_Num", mEditTruckNum.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Builds a query from the current text, clears the shown names and starts an asynchronous
     * fetch. Results replace listFH and mDataEntityFH only when rows are returned.
     */
    private void request() {
        FilterLineQuery filterLineQuery = new FilterLineQuery();
        // The text is placed in a LIKE filter, serialised to JSON with Gson and sent as the last
        // argument.
        filterLineQuery.setLine_Name$LIKE(mEditFHUnit.getText().toString());
        Gson gson = new Gson();
        String jsonString = gson.toJson(filterLineQuery);
        // Clearing first means stale names are never shown while a new query is running, even if
        // it fails.
        listFH.clear();
        adapterFH.notifyDataSetChanged();

        // The network call runs on the io scheduler and its callbacks run on the main thread,
        // where the adapter and views may be changed.
        RetrofitManager.getInstance().getDriverService().getLineTransList(0, 200, 0, jsonString).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PageResponse<LineEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added before showLoading so onDestroy can cancel the request even while
                        // the dialog is up.
                        mRequestDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(PageResponse<LineEntity> dataPageBasicLine) {
                        L.d(TAG, "getLineList onNext");
                        try {
                            // The early returns leave listFH empty from the clear above.
                            // onComplete still follows, so the loading dialog is still hidden.
                            if (dataPageBasicLine == null) {
                                ToastUtils.toast("查询失败");
                                return;
                            }
                            if (dataPageBasicLine.getRows() == null || dataPageBasicLine.getRows().size() < 1) {
                                ToastUtils.toast("没有查询到数据");
                                return;
                            }
                            if (dataPageBasicLine.getRows().size() > 0) {
                                listFH.clear();
                                for (LineEntity entity : dataPageBasicLine.getRows()) {
                                    listFH.add(entity.getLine_Name());
                                }
                                adapterFH.notifyDataSetChanged();
                                // Replaced after listFH is rebuilt from the same rows, keeping
                                // both lists the same length and order for the item-click handler.
                                mDataEntityFH = dataPageBasicLine.getRows();
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("查询失败" + e.getMessage());
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "getLineList onError");
                        // onError and onComplete are exclusive, so the dialog is hidden on both
                        // paths.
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


    private void hideSoftKeyboard(Activity activity, boolean withFocusClean) {
        View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (withFocusClean) {
                focusView.clearFocus();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both subscriptions stops debounced events and network replies from reaching
        // this activity after it is destroyed.
        if (!mDisposable.isDisposed()) mDisposable.dispose();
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
        mTopBar.setTitle(getString(R.string.title_filter));

    }


}
