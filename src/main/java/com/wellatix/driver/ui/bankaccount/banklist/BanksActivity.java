/*
 * Lets the user search banks by name and hand the chosen bank back to the calling screen. Text
 * changes in the name box are debounced by 600 ms and then run request(), which sends a name-LIKE
 * filter as JSON to the bank list service and shows the returned rows. Tapping a row puts its name
 * in the box, keeps the BankEntity in the box's tag and empties the list. The isItemClick flag
 * makes the observer skip the text change that this write causes. The add button returns the
 * tagged bank as the "Bank" extra with RESULT_OK, or finishes with no result if the text no longer
 * matches it.
 */
package com.wellatix.driver.ui.bankaccount.banklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.wellatix.driver.http.entity.BanksQuery;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.bankaccount.banklist.adapter.BanksAdapter;
import com.wellatix.driver.ui.bankaccount.banklist.entity.BankEntity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BanksActivity extends BaseDialogActivity {

    public final static String TAG = "BanksActivity";
    private QMUITopBarLayout mTopBar;
    private RecyclerView mListView;
    private BanksAdapter mAdapter;
    /**
     * The list the adapter shows. request() swaps it for the response's rows list, so item clicks
     * index into the rows that are on screen.
     */
    private List<BankEntity> mData;
    private QMUIRoundButton mButtonAdd;
    private EditText mEditLineName;
    /**
     * Subscription to the name box's text events. It is created in onCreate and disposed in
     * onDestroy.
     */
    private Disposable mDisposable;
    /**
     * Handle of the most recent search request only. Each new request overwrites it, and onDestroy
     * disposes whichever one it holds last.
     */
    private Disposable mRequestDisposable;
    /**
     * Set by an item click and reset by the next text event the observer receives, so exactly one
     * search is skipped.
     */
    private boolean isItemClick = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banks);

        mTopBar = findViewById(R.id.topbar);
        mButtonAdd = findViewById(R.id.btn_add);
        mEditLineName = findViewById(R.id.edit_linename);
        mListView = findViewById(R.id.listview);

        initTopBar();

        // onNext dismisses this dialog directly in its finally block, in addition to the
        // hideLoading calls in onError and onComplete.
        mLoadingDialog = LoadingDialog.getInstance()
                .getLoading(this,"正在查询");

        mButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the BankEntity picked from the list and is set only by an item
                // click. It is returned only while the box still shows that bank's name.
                if(mEditLineName.getTag()!=null
                        && mEditLineName.getText().toString().equals(((BankEntity)mEditLineName.getTag()).getName())){
                    Intent intent = new Intent();
                    intent.putExtra("Bank", (BankEntity)mEditLineName.getTag());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        initAdapter();

        // The subscription is made before the Name extra is applied below, so that preset name
        // goes through the debounce and triggers a search like typed text does.
        mDisposable = RxTextView.textChangeEvents(mEditLineName)
                .debounce(600, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(_getSearchObserver());

        // A caller may preset the search text with the "Name" extra. If the extra is absent,
        // setText(null) leaves the box empty.
        Intent intent = getIntent();
        if(intent!=null){
            final String value = intent.getStringExtra("Name");
            mEditLineName.setText(value);
        }
    }

    private DisposableObserver<TextViewTextChangeEvent> _getSearchObserver() {
        return new DisposableObserver<TextViewTextChangeEvent>() {

            @Override
            public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                L.d(TAG, "--------- onNext");

                // text set by an item click must not trigger a new search
                if(isItemClick){
                    isItemClick = false;
                    return;
                }

                request();
            }

            @Override
            public void onError(Throwable e) {
                L.d(TAG,"--------- Woops on error!");
            }

            @Override
            public void onComplete() {
                L.d(TAG,"--------- onComplete");
            }
        };
    }

    private void initAdapter(){
        mData = new ArrayList<>();
        // The adapter receives the same list instance as mData, so clearData's in-place clear also
        // empties what the adapter holds until request() replaces it.
        mAdapter = new BanksAdapter(R.layout.item_banks_layout, mData);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                L.d("onItemClick");
                // The flag must be set before setText, because setText fires the text change that
                // the observer has to ignore.
                isItemClick = true;
                mEditLineName.setText(mData.get(position).getName());
                // The add button later compares this tag's name with the box text. Editing the
                // text after a click therefore cancels the selection.
                mEditLineName.setTag(mData.get(position));
                clearData();
            }
        });

        // Overridden so rows inflated without explicit params span the full list width and wrap
        // their height.
        mListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * Empties mData in place and gives it back to the adapter so the list shows no rows.
     */
    private void clearData(){
        mData.clear();
        mAdapter.setList(mData);
        mAdapter.notifyDataSetChanged();
    }

    private void request(){
        // An empty box, for example after deleting all the text, clears the list without calling
        // the service.
        if(mEditLineName.getText().toString().isEmpty()){
            clearData();
            return;
        }

        BanksQuery queryParam = new BanksQuery();
        queryParam.setType$EQ("03");
        queryParam.setName$LIKE(mEditLineName.getText().toString());
        // Gson turns the filled query object into the JSON where string, with the typed text in
        // the Name$LIKE field.
        String where = new Gson().toJson(queryParam);
        L.d(TAG, "where:"+ where);
        RetrofitManager.getInstance()
                .getDriverService()
                .bankListDB(0L, 100L, 0L, where)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<BankEntity>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mRequestDisposable = disposable;
                        showLoading();
                    }

                    @Override
                    public void onNext(PageResponse<BankEntity> baseResponse) {
                        try {
                            // A null response or null rows only shows a toast. The previous
                            // results stay on screen.
                            if (baseResponse == null || baseResponse.getRows() == null) {
                                ToastUtils.toast("获取数据失败");
                                return;
                            }

                            if (baseResponse.getRows().size() <= 0) {
                                ToastUtils.toast("没有查询到数据");
                                clearData();
                                return;
                            }

                            // The reference is replaced rather than copied into, so position-based
                            // item clicks read from this response.
                            mData = baseResponse.getRows();
                            mAdapter.setList(mData);
                            mAdapter.notifyDataSetChanged();

                            ToastUtils.toast("查询完成");
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("查询失败"+e.getMessage());
                        }
                        finally {
                            if (mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        hideLoading();
                        ToastUtils.toast("查询失败"+ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                        hideLoading();
                    }
                });
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("选择银行");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDisposable is always assigned in onCreate, while mRequestDisposable stays null until
        // the first search is subscribed.
        if (!mDisposable.isDisposed()) mDisposable.dispose();
        if (mRequestDisposable != null && !mRequestDisposable.isDisposed()) mRequestDisposable.dispose();
    }
}
