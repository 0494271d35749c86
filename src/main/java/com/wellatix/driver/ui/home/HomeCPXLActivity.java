/*
 * Lists the logged-in user's saved routes and reloads them from the server every time the screen
 * resumes. Each row has two buttons. One asks for confirmation, deletes the route on the server
 * and reloads the list on success. The other opens HomeHYDTActivity for that route. The top bar's
 * right button opens FilterLine2Activity in add mode, and the reload on resume shows the new route
 * after returning. Every network subscription goes into one CompositeDisposable, which is cleared
 * when the activity is destroyed.
 */
package com.wellatix.driver.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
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
import com.wellatix.driver.http.entity.LineQuery;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.filterline.FilterLine2Activity;
import com.wellatix.driver.ui.home.adapter.LineRecyclerAdapter;
import com.wellatix.driver.ui.home.entity.LineEntity;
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

public class HomeCPXLActivity extends BaseDialogActivity {

    public static final String TAG = "HomeCPXLActivity";

    private QMUITopBarLayout mTopBar;
    private Button mRightButton;

    private RecyclerView mListView;

    private LineRecyclerAdapter mLineRecyclerAdapter;
    /**
     * This is the same list instance the adapter was built with. Reloads clear and refill it in
     * place and then notify the adapter, so it must never be replaced by a new list.
     */
    private List<LineEntity> mData;
    /**
     * Filled by request() from stored preferences and read again by delLine() for the user id.
     * Because request() runs on every resume, it is set before any row can be tapped.
     */
    private LoginResult mLoginResult;

    /**
     * Holds every request subscription, so pending calls can be dropped when the activity goes
     * away.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_cpxl);

        mTopBar = findViewById(R.id.topbar);
        mListView = findViewById(R.id.listview);

        initTopBar();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume rather than once in onCreate, so routes added in FilterLine2Activity
        // appear when the user comes back.
        request();//请求网络数据
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending requests stops their callbacks from updating views or the adapter
        // after the activity is destroyed.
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
        mTopBar.setTitle("常跑线路");

        // generateViewId gives the button an id that cannot clash with ids already used in the
        // layout.
        mRightButton = mTopBar.addRightTextButton("添加线路", QMUIViewHelper.generateViewId());

        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                add();
            }
        });
    }

    private void initAdapter() {

        mData = new ArrayList<LineEntity>();

        mLineRecyclerAdapter = new LineRecyclerAdapter(R.layout.item_line_layout, mData);
        // Only these two child ids deliver clicks to the listener below. Other views in the row do
        // not.
        mLineRecyclerAdapter.addChildClickViewIds(R.id.btn_scxl, R.id.btn_xlhy);//设置item中子view的点击事件
        mLineRecyclerAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view == null) {
                    return;
                }
                if (view.getId() == R.id.btn_scxl) {
                    // The position is used directly as an index into mData to find the route id.
                    del(mData.get(position).getId());
                } else if (view.getId() == R.id.btn_xlhy) {
                    lineContract(mData.get(position).getId());
                }
            }
        });

        // With this override, rows that have no layout params take the full width and wrap their
        // height.
        mListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        View FooterView = getLayoutInflater().inflate(R.layout.footer_view_layout, mListView, false);
        // Index 0 places this footer first in the footer area, below all the route rows.
        mLineRecyclerAdapter.addFooterView(FooterView, 0);

        mListView.setAdapter(mLineRecyclerAdapter);
    }

    private void request() {

        LineQuery lineQuery = new LineQuery();
        // The query filters routes by the stored user's id. The user object is kept for delLine().
        mLoginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        lineQuery.setUser_Id$EQ(Long.toString(mLoginResult.getId()));
        Gson gson = new Gson();
        // The LineQuery filter is serialized to a JSON string and sent as the query argument.
        String query = gson.toJson(lineQuery);

        // Results are delivered on the main thread, so the handlers below can change mData, notify
        // the adapter and show toasts directly.
        RetrofitManager.getInstance().getDriverService().getCollectionLine(0L, 1000L, 0L, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<LineEntity>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        // The loading indicator shown here is hidden in either onError or
                        // onComplete, whichever ends the stream.
                        showLoading();
                    }

                    @Override
                    public void onNext(PageResponse<LineEntity> response) {
                        L.d(TAG, "login onNext");
                        try {
                            // When the response or its rows are null, only a toast is shown and
                            // the list on screen is left as it was.
                            if (response == null||response.getRows() == null) {
                                ToastUtils.toast("获取数据失败");
                                return;
                            }

                            // An empty result clears the rows already shown before returning.
                            if (response.getRows().size()<=0)
                            {
                                mData.clear();
                                mLineRecyclerAdapter.notifyDataSetChanged();
                                ToastUtils.toast("没有更多数据");
                                return;
                            }

                            // Replacing the contents in place keeps the adapter's reference valid.
                            // For example, after a delete, 3 rows become the 2 rows the server
                            // returns.
                            mData.clear();
                            mData.addAll(response.getRows());
                            mLineRecyclerAdapter.notifyDataSetChanged();
                            ToastUtils.toast("数据获取成功");

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("获取数据失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "onError");
                        // An error ends the stream without onComplete, so the loading indicator
                        // must also be hidden here.
                        hideLoading();
                        ToastUtils.toast("加载数据失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "onComplete");
                        hideLoading();
                    }
                });
    }

    private void lineContract(long lineId) {
        // The route id is passed as a string extra named "Line_Id".
        Intent intent = new Intent(this, HomeHYDTActivity.class);
        intent.putExtra("Line_Id", Long.toString(lineId));
        startActivity(intent);
    }

    private void del(long lindId) {

        // The first action only closes the dialog. The positive action starts the delete and then
        // closes the dialog.
        new QMUIDialog.MessageDialogBuilder(HomeCPXLActivity.this)
                .setTitle("提示")
                .setMessage("确定要删除线路吗？")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        delLine(lindId);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    private void delLine(long lineId) {

        // The user id comes from the mLoginResult loaded by the most recent request().
        RetrofitManager.getInstance().getDriverService().delCollectionLine(lineId,mLoginResult.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse response) {

                        if (response == null) {
                            ToastUtils.toast("删除线路失败");
                            return;
                        }

                        // Only an active response shows a toast and reloads the list. An inactive
                        // response shows nothing and keeps the current rows.
                        if (response.isActive()) {
                            ToastUtils.toast(response.getMessage() == null ? "删除线路成功" : response.getMessage());
                            // The reload fetches the list again from the server, so the deleted
                            // route disappears without being removed from mData locally.
                            request();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "del onError");
                        hideLoading();
                        ToastUtils.toast("删除线路失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "del onComplete");
                        hideLoading();
                    }
                });
    }

    private void add() {

        // The isAddLine extra set to true opens the filter screen in add mode for this user's
        // routes.
        startActivity(new Intent(this,FilterLine2Activity.class).putExtra("isAddLine", true));
    }
}
