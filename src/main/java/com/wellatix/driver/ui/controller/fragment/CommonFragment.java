/*
 * Lists the logged-in user's saved lines, with pull-to-refresh, delete and add-line actions. Login
 * state is the "User" object in the default SharedPreferences. onResume reads it again each time
 * and either shows a not-logged-in view or calls request. request fetches the lines with a
 * Gson-serialised LineQuery and replaces the contents of mData in place; the adapter shares that
 * list, so notifyDataSetChanged shows the new rows. A confirmed delete calls the delete service
 * and, on an active response, calls request again.
 */
package com.wellatix.driver.ui.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.LoginActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LineQuery;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.filterline.FilterLine2Activity;
import com.wellatix.driver.ui.home.HomeHYDTActivity;
import com.wellatix.driver.ui.home.adapter.LineRecyclerAdapter;
import com.wellatix.driver.ui.home.entity.LineEntity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用线路管理
 */
public class CommonFragment extends Fragment {
    private final String TAG = "CommonFragment";
    private RecyclerView mListView;
    /**
     * This list object is shared with the adapter, so it is only cleared and refilled, never
     * replaced after initAdapter; a new list would leave the adapter showing the old one.
     */
    private List<LineEntity> mData;
    private LineRecyclerAdapter mLineRecyclerAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Refreshed by onResume and isLogin; request and delLine read it to get the user id.
     */
    private LoginResult mLoginResult;
    private QMUIRoundButton mBtAdd;
    /**
     * Holds the request subscriptions so onDestroyView can dispose them and stop callbacks from
     * reaching views that no longer exist.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_common, container, false);
        mListView = root.findViewById(R.id.listview);
        mBtAdd = root.findViewById(R.id.add);
        mSwipeRefreshLayout = root.findViewById(R.id.swipeLayout);
        mBtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initAdapter creates mData and the adapter, which initLoadMore and the later onResume
        // depend on, so it must come first.
        initAdapter();
        initRefreshLayout();
        initLoadMore();

        //是否登录，未登陆，前去登录
        isLogin();
    }

    @Override
    public void onDestroyView() {
        // clear disposes the current subscriptions but leaves the container usable for a recreated
        // view; dispose would reject later additions.
        mDisposables.clear();
        super.onDestroyView();
    }

    private void initLoadMore() {
        mLineRecyclerAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
        mLineRecyclerAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // Load-more is not offered when the rows do not fill the screen.
        mLineRecyclerAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_blue));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the whole list; the spinner is stopped in onError or
                // onComplete.
                request();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Read again on every resume, so a login or logout in another screen shows up when the
        // user returns.
        mLoginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (mLoginResult == null) {
            mBtAdd.setVisibility(View.GONE);
            // The old rows are cleared and the adapter notified, so a previous user's lines
            // disappear.
            mData.clear();
            mLineRecyclerAdapter.notifyDataSetChanged();
            mLineRecyclerAdapter.setEmptyView(getErrorView());
            mSwipeRefreshLayout.setRefreshing(false);
            // Load-more is enabled and then set to its failed state, the same as the logged-out
            // branch in request.
            mLineRecyclerAdapter.getLoadMoreModule().setEnableLoadMore(true);
            mLineRecyclerAdapter.getLoadMoreModule().loadMoreFail();
        } else {
            mBtAdd.setVisibility(View.VISIBLE);
            request();
        }
    }

    /**
     * 是否登录
     */
    private boolean isLogin() {
        // Reads the stored user fresh. If none is stored, it starts LoginActivity and returns
        // false; otherwise it returns true.
        mLoginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (mLoginResult == null) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(intent);
            return false;
        }
        return true;
    }

    private void initAdapter() {
        mData = new ArrayList<>();
        mLineRecyclerAdapter = new LineRecyclerAdapter(R.layout.item_line_layout, mData);
        // Only these two child ids trigger onItemChildClick; taps on other child views are not
        // reported.
        mLineRecyclerAdapter.addChildClickViewIds(R.id.btn_scxl, R.id.btn_xlhy);
        mLineRecyclerAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view == null) {
                    return;
                }

                // No header view is added, so the position maps straight to an index in mData.
                if (view.getId() == R.id.btn_scxl) {
                    del(mData.get(position).getId());
                } else if (view.getId() == R.id.btn_xlhy) {
                    lineContract(mData.get(position).getId());
                }
            }
        });
        // Overriding the default layout params gives each item view the full width of the list.
        mListView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });

        // Inflating with mListView as parent supplies layout params without attaching the view;
        // the adapter then adds it as its footer.
        View rootView = getLayoutInflater().inflate(R.layout.footer_view_layout, mListView, false);
        mLineRecyclerAdapter.addFooterView(rootView, 0);
        mListView.setAdapter(mLineRecyclerAdapter);
    }

    /**
     * 空数据
     */
    private View getEmptyDataView() {
        View notDataView = getLayoutInflater().inflate(R.layout.empty_view, mListView, false);
        notDataView.setClickable(true);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击重新请求数据
                mSwipeRefreshLayout.setRefreshing(true);
                request();
            }
        });
        return notDataView;
    }

    /**
     * 异常提示：当前未登录
     */
    private View getErrorView() {
        View errorView = getLayoutInflater().inflate(R.layout.error_view, mListView, false);
        TextView tvContent = errorView.findViewById(R.id.tv_content);
        tvContent.setText("当前未登录，请登录后使用");
        errorView.setClickable(true);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen if the user is still logged out; otherwise nothing
                // happens.
                isLogin();
            }
        });
        return errorView;
    }

    private void request() {
        // Covers a refresh or retry that starts with no user, showing the same not-logged-in state
        // as onResume.
        if (mLoginResult == null) {
            mBtAdd.setVisibility(View.GONE);
            mLineRecyclerAdapter.setEmptyView(getErrorView());
            mSwipeRefreshLayout.setRefreshing(false);
            mLineRecyclerAdapter.getLoadMoreModule().setEnableLoadMore(true);
            mLineRecyclerAdapter.getLoadMoreModule().loadMoreFail();
            return;
        }

        LineQuery lineQuery = new LineQuery();
        // A user id of 42 becomes the string "42" in the filter, which Gson turns into the
        // p_filter text.
        lineQuery.setUser_Id$EQ(Long.toString(mLoginResult.getId()));

        String p_filter = new Gson().toJson(lineQuery);
        // The numeric arguments are fixed at 0, 1000 and 0, and no other page is requested.
        Observable<PageResponse<LineEntity>> observable = RetrofitManager.getInstance().getDriverService().getCollectionLine(0L, 1000L, 0L, p_filter);
        // The network call runs on the io scheduler, and results come back on the main thread
        // because the callbacks change views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<LineEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);
            }

            @Override
            public void onNext(PageResponse<LineEntity> response) {

                L.d("HomeCPXLActivity", "login onNext");
                try {
                    // A null response or null rows leaves mData untouched, so the old list stays
                    // on screen.
                    if (response == null || response.getRows() == null) {
                        ToastUtils.toast("获取数据失败");
                        return;
                    }
                    // The list is cleared before the size check, so an empty result also removes
                    // old rows before the empty view is set.
                    mData.clear();
                    if (response.getRows().size() <= 0) {
                        ToastUtils.toast("没有更多数据");
                        mLineRecyclerAdapter.notifyDataSetChanged();
                        mLineRecyclerAdapter.setEmptyView(getEmptyDataView());
                        return;
                    }
                    mData.addAll(response.getRows());
                    mLineRecyclerAdapter.notifyDataSetChanged();
                    // After the rows are shown, the load-more footer is put into its no-more-data
                    // state.
                    mLineRecyclerAdapter.getLoadMoreModule().loadMoreEnd();
                    ToastUtils.toast("数据获取成功");
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.toast("获取数据失败" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                L.d("HomeCPXLActivity", "onError");
                ToastUtils.toast("加载数据失败" + ErrorUtil.getMessage(e));
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {
                L.d("HomeCPXLActivity", "onComplete");
                // onComplete still runs after onNext returns early, so the spinner is stopped in
                // every successful case.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 合同
     */
    private void lineContract(long lineId) {
        Intent intent = new Intent(getContext(), HomeHYDTActivity.class);
        // The line id is passed as a string extra under "Line_Id".
        intent.putExtra("Line_Id", Long.toString(lineId));
        startActivity(intent);

    }

    /**
     * 删除线路dialog
     */
    private void del(long lindId) {
        // Only the confirm action calls delLine; cancel just dismisses the dialog.
        new QMUIDialog.MessageDialogBuilder(getContext())
                .setTitle("提示")
                .setMessage("确定要删除线路吗？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        delLine(lindId);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();

    }

    /**
     * 删除线路
     */
    private void delLine(long lindId) {
        // mLoginResult is read without a null check. Rows that offer delete are loaded only by
        // request after its login check, and onResume clears them when the user is logged out.
        RetrofitManager.getInstance().getDriverService().delCollectionLine(lindId, mLoginResult.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse response) {
                if (response == null) {
                    ToastUtils.toast("删除线路失败");
                    return;
                }

                // Only an active response shows a message and reloads the list; an inactive
                // response does nothing.
                if (response.isActive()) {
                    ToastUtils.toast(response.getMessage() == null ? "删除线路成功" : response.getMessage());
                    //删除成功，并自动刷新列表。
                    request();
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.toast("删除线路失败" + ErrorUtil.getMessage(e));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 添加线路
     */
    private void add() {
        Intent intent = new Intent(getContext(), FilterLine2Activity.class);
        // The isAddLine flag is sent to FilterLine2Activity as true.
        intent.putExtra("isAddLine", true);
        startActivity(intent);
    }
}
