/*
 * Turns typed text into a remote name search, lets the user pick one result and hands the picked
 * id on. Three pieces of state tie the flow together. The edit box tag holds the picked id.
 * isItemClick suppresses the one search that the pick's own setText would start. mData is the list
 * the adapter shows and item clicks index into. Network subscriptions go into mDisposables and the
 * text watcher into mDisposable, and both are released in onDestroy so no callback runs after the
 * screen is gone.
 */
package com.wellatix.driver.ui.filterline;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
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
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.FilterLineQuery;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.filterline.adapter.FilterLineRecyclerAdapter;
import com.wellatix.driver.ui.home.entity.LineEntity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Line search screen. Typing runs a name query after a 600 ms pause. Picking a result stores its
 * id as the edit box tag. The add button then either saves the line as a collection or posts
 * FRAGMENT_FILTER_LINE with the id, returns it as the result "Line_Id" and closes.
 */
public class FilterLine2Activity extends BaseDialogActivity {

    public static final String TAG = "FilterLine2Activity";

    private QMUITopBarLayout mTopBar;
    private QMUIRoundButton mButtonAdd;
    private EditText mEditLineName;
    private RecyclerView mListView;

    private List<LineEntity> mData;
    private FilterLineRecyclerAdapter mAdapter;

    /**
     * One-shot flag: an item click sets it, and the next debounced text event consumes it, so
     * filling the box with the picked name does not search again.
     */
    private boolean isItemClick = false;

    /**
     * Subscription to the edit box's text changes, created in onCreate and disposed in onDestroy.
     */
    private Disposable mDisposable;

    /*
     * 是否是添加线路
     * */
    private boolean isAddLine;

    /**
     * Collects each network call's subscription so onDestroy can cancel requests still in flight.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_line2);
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra the flag stays false, and the add button returns the id instead of
            // saving a collection.
            if (intent.hasExtra("isAddLine")) {
                isAddLine = intent.getBooleanExtra("isAddLine", false);
            }
        }
        mTopBar = findViewById(R.id.topbar);
        mButtonAdd = findViewById(R.id.btn_add);
        mEditLineName = findViewById(R.id.edit_linename);
        mListView = findViewById(R.id.listview);

        initTopBar();

        // The search callbacks read this dialog, so it must exist before the text watcher below
        // can start a request.
        mLoadingDialog = LoadingDialog.getInstance().getLoading(this, "正在查询");

        mButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag means nothing was picked since the last edit, because every text
                // change clears it.
                if (mEditLineName.getTag() == null) {
                    ToastUtils.toast("未查询到当前搜索线路");
                    return;
                }
                if (isAddLine) {
                    addLine(mEditLineName.getTag().toString());
                } else {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.FRAGMENT_FILTER_LINE,
                            mEditLineName.getTag().toString()));
                    // The id travels as a String both in the event and in the Line_Id extra.
                    setResult(RESULT_OK, new Intent().putExtra("Line_Id", mEditLineName.getTag().toString()));
                    // finish runs 500 ms later on the main thread; the result set above is
                    // delivered when the screen closes.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                }
            }
        });
        initAdapter();

        // Each change first clears the tag at once. Only the last change in any 600 ms quiet spell
        // then reaches the observer: typing "A" and then "AB" 300 ms apart sends one search, for
        // "AB".
        mDisposable = RxTextView.textChangeEvents(mEditLineName)
                .doOnNext(new Consumer<TextViewTextChangeEvent>() {
                    @Override
                    public void accept(TextViewTextChangeEvent event) {
                        // Any text change drops the picked id; an item click sets it again after setText.
                        mEditLineName.setTag(null);
                    }
                })
                .debounce(600, TimeUnit.MILLISECONDS)// default Scheduler is Computation
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(_getSearchObserver());
    }

    /**
     * Receives debounced text events on the main thread; an error ends the subscription, and after
     * that typing starts no further searches.
     */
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

                // Skips exactly one event after an item click and resets the flag, so the next
                // edit searches normally.
                if (isItemClick) {
                    isItemClick = false;
                } else {
                    request();
                }
            }
        };
    }

    /**
     * Looks up AutoCompleteTextView's setDropDownAlwaysVisible(boolean) by name and calls it on
     * the given view. setAccessible lets a non-public method be invoked, any lookup or invocation
     * failure is thrown to the caller, and the return value is whatever invoke returns.
     */
    public Object setDropDownAlwaysVisible(AutoCompleteTextView obj, boolean flag)
            throws ClassNotFoundException, NoSuchMethodException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        Boolean bool = flag;
        Class cls = Class.forName("android.widget.AutoCompleteTextView");
        Method method = cls.getDeclaredMethod("setDropDownAlwaysVisible",
                boolean.class);
        method.setAccessible(true);
        return method.invoke(obj, bool);
    }

    private void initAdapter() {
        mData = new ArrayList<>();
        // The adapter is built over mData itself, so clearing mData and notifying empties the list
        // on screen.
        mAdapter = new FilterLineRecyclerAdapter(R.layout.item_filter_line_layout, mData);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                L.d("onItemClick");
                // Order matters here. The flag is set before setText so the change event it fires
                // skips the search. The tag is set after setText because that same event clears
                // it.
                isItemClick = true;
                mEditLineName.setText(mData.get(position).getLine_Name());
                mEditLineName.setTag(mData.get(position).getId());
                // Hides the results once a pick is made; the tag keeps the chosen id.
                clearData();
            }
        });
        // Gives items full width and content height instead of the layout manager's default
        // params.
        mListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                //重写该方法使RecyclerView支持相应的layout_height值
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        mListView.setAdapter(mAdapter);
    }

    private void clearData() {
        // Empties whatever list mData points to at the moment, which after a search is the list
        // taken from the response, and pushes it to the adapter.
        mData.clear();
        mAdapter.setList(mData);
        mAdapter.notifyDataSetChanged();
    }

    private void request() {
        // Empty text never reaches the server; it only empties the result list.
        if (mEditLineName.getText().toString().isEmpty()) {
            clearData();
            return;
        }
        FilterLineQuery query = new FilterLineQuery();
        // The typed name is set as the Line_Name$LIKE field, and the whole query object is sent as
        // JSON text.
        query.setLine_Name$LIKE(mEditLineName.getText().toString());
        String lineQuery = new Gson().toJson(query);
        L.d(TAG, "where:" + lineQuery);

        // Network work runs on the io scheduler and callbacks run on the main thread, so the
        // adapter and toasts are only touched there.
        RetrofitManager.getInstance()
                .getDriverService()
                .getLineTransList(0L,
                        200L,
                        0L,
                        lineQuery)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<LineEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets onDestroy cancel a search that is
                        // still in flight.
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(PageResponse<LineEntity> pageResponse) {
                        try {
                            if (pageResponse != null && pageResponse.getRows() != null) {
                                if (pageResponse.getRows().size() > 0) {
                                    // mData is replaced by the response's own list, so later item
                                    // clicks read these rows by position.
                                    mData = pageResponse.getRows();
                                    mAdapter.setList(mData);
                                    mAdapter.notifyDataSetChanged();
                                    ToastUtils.toast("查询完成");
                                } else {
                                    ToastUtils.toast("没有查询到数据");
                                    clearData();
                                }
                            } else {
                                // A null page or null rows leaves the current results on screen
                                // and only shows a failure toast.
                                ToastUtils.toast("获取数据失败");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("查询失败" + e.getMessage());
                        } finally {
                            // The dialog is closed here whatever the outcome, and onComplete or
                            // onError then call hideLoading as well.
                            if (mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        hideLoading();
                        ToastUtils.toast("查询失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                        hideLoading();
                    }
                });
    }

    /**
     * 添加收藏线路
     */
    private void addLine(String id) {

        // Guards against a blank id even though the button handler already rejects a null tag.
        if (id == null || id.isEmpty()) {
            ToastUtils.toast("请选择线路");
            return;
        }

        // The signed-in user is read back from the default SharedPreferences under the key User;
        // without it nothing is sent.
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) {
            ToastUtils.toast("请登录后，在进行添加");
            return;
        }

        // The tag holds the entity id as text, parsed back to a number here; parseLong throws
        // NumberFormatException for text that is not a decimal long.
        Long linId = Long.parseLong(id);

        RetrofitManager.getInstance()
                .getDriverService()
                .addCollectionLine(linId, loginResult.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Lets onDestroy cancel the save call if the screen closes before it
                        // answers.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (null == baseResponse) {
                            ToastUtils.toast("关注线路失败");
                        } else {
                            // Only an active response closes the screen. Otherwise the server
                            // message, or a default, is shown and the user can try again.
                            if (baseResponse.isActive()) {
                                ToastUtils.toast(baseResponse.getMessage() != null ? baseResponse.getMessage()
                                        : "关注线路成功");
                                FilterLine2Activity.this.finish();
                            } else {
                                ToastUtils.toast(baseResponse.getMessage() != null ? baseResponse.getMessage()
                                        : "关注线路失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or server errors keep the screen open and add the error text to
                        // the toast.
                        ToastUtils.toast("关注线路失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        // Back closes the screen without setting a result.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterLine2Activity.this.finish();
            }
        });

        mTopBar.setTitle("筛选");
    }

    @Override
    protected void onDestroy() {
        // Clearing cancels pending search and save calls so their callbacks do not touch the views
        // of a destroyed screen.
        mDisposables.clear();
        super.onDestroy();

        // mDisposable is set in onCreate before any destroy; disposing it stops the text watcher
        // and its debounce timer.
        if (!mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
