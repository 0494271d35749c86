/*
 * Displays the logged-in user's push messages as a paged list with pull-to-refresh and automatic
 * load-more. onCreate wires the views and adapter, then starts a refresh. refresh resets the
 * shared page counter and cancels pending calls, while load-more reuses whatever page the counter
 * holds. Both end in request, which reads the stored user, queries one page on an IO thread and
 * handles the reply on the main thread. It replaces the list for the first page and appends
 * otherwise, and each successful reply advances the counter, so a refresh followed by repeated
 * load-more walks the pages in order.
 */
package com.wellatix.driver.ui.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageInfo;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.http.entity.PushMsgQuery;
import com.wellatix.driver.ui.message.adapter.PushMsgAdapter;
import com.wellatix.driver.ui.message.entity.PushMsgEntity;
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

public class PushMsgActivity extends BaseDialogActivity {
    private final String TAG = PushMsgActivity.class.getSimpleName();
    private QMUITopBarLayout mTopBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mListView;
    private PushMsgAdapter mLoadMoreAdapter;
    /**
     * Page cursor shared by refresh and load-more: reset on refresh, advanced after every
     * successful reply, and checked to choose between replacing and appending rows.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Starts as the list handed to the adapter; each successful reply reassigns it to that reply's
     * rows, so its size reflects only the latest page.
     */
    private List<PushMsgEntity> mData;
    /**
     * Holds every request subscription so refresh can cancel one in flight and onDestroy can stop
     * callbacks from touching views after teardown.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushmsg);
        mTopBar = findViewById(R.id.topbar);
        mListView = findViewById(R.id.listview);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);

        // Must exist before initAdapter, which passes it to the adapter.
        mData = new ArrayList<>();
        initTopBar();
        // The adapter is built before the refresh and load-more setup because both go through
        // mLoadMoreAdapter.
        initAdapter();
        initRefreshLayout();
        initLoadMore();

        // Setting the spinner from code does not fire the refresh listener, so the first load is
        // started directly.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    private void initAdapter() {
        mLoadMoreAdapter = new PushMsgAdapter(R.layout.item_pushmsg_layout, mData);
        // Items created by this layout manager default to full width and content height.
        mListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Inflated against the list for its layout params but not attached; the adapter adds it as
        // the footer at position 0.
        View notDataView = getLayoutInflater().inflate(R.layout.footer_view_layout, mListView, false);
        mLoadMoreAdapter.addFooterView(notDataView, 0);
        mListView.setAdapter(mLoadMoreAdapter);
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.title_pushmsg));
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout .setColorSchemeColors(getResources().getColor(R.color.main_color_blue));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PushMsgActivity.this.refresh();
            }
        });
    }

    private void refresh() {
        // Load-more is switched off so scrolling cannot request a page while the counter is being
        // reset; every reply path of request turns it back on.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // clear cancels any pending page without disposing the container, which stays usable for
        // the new subscription.
        mDisposables.clear();
        pageInfo.reset();
        request();
    }

    private void initLoadMore() {
        mLoadMoreAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                PushMsgActivity.this.loadMore();
            }
        });
        mLoadMoreAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // When the first page does not fill the screen, load-more is not triggered automatically.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * No page change here: request uses the page left by the last successful reply.
     */
    private void loadMore() {
        request();
    }

    private void request() {
        LoginResult loginResult =
                SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);

        // Without a stored user nothing is sent; the spinner stops and load-more is marked failed
        // so the footer allows a retry.
        if (loginResult == null) {
            ToastUtils.toast("获取用户信息失败");
            mSwipeRefreshLayout.setRefreshing(false);
            mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
            mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
            return;
        }
        PushMsgQuery pushMsgQuery = new PushMsgQuery();
        // The recipient id is sent as a string inside the JSON query passed as the last call
        // argument.
        pushMsgQuery.setToUserId(Long.toString(loginResult.getId()));

        Gson gson = new Gson();
        String jsonPushMsg = gson.toJson(pushMsgQuery);
        RetrofitManager.getInstance().getDriverService().
                pushMsgQuery(0L, 15L, pageInfo.getPage(), jsonPushMsg).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<PageResponse<PushMsgEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added to the shared container so refresh and onDestroy can cancel it.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(PageResponse<PushMsgEntity> response) {
                        try {

                            // A missing body or row list counts as failure; the page counter is
                            // not advanced, so a retry asks for the same page.
                            if (response == null || response.getRows() == null) {
                                ToastUtils.toast("获取数据失败");
                                mSwipeRefreshLayout.setRefreshing(false);
                                mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                                return;
                            }

                            // An empty page still goes on below: on the first page setList clears
                            // the list, and the size check then ends load-more.
                            if (response.getRows().size() <= 0) {
                                ToastUtils.toast("没有查询到数据");
                            }

                            mData = response.getRows();
                            mSwipeRefreshLayout.setRefreshing(false);
                            mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);

                            // The first page replaces the list after a refresh; later pages
                            // append.
                            if (pageInfo.isFirstPage()) {
                                mLoadMoreAdapter.setList(mData);
                            } else {
                                mLoadMoreAdapter.addData(response.getRows());
                            }

                            // Fewer than 15 rows marks the last page: 7 rows calls loadMoreEnd and
                            // no further loads fire, while exactly 15 calls loadMoreComplete and
                            // allows the next load.
                            if (mData.size() < 15) {
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                ToastUtils.toast("没有更多数据");
                            } else {
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                            // Runs after both outcomes above, so the next load-more requests the
                            // following page.
                            pageInfo.nextPage();
                            ToastUtils.toast("数据获取成功");
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("获取数据失败" + e.getMessage());
                        }
                    }

                    // Same recovery as the other failure paths: the spinner stops, load-more is
                    // re-enabled and marked failed, and the page is unchanged.
                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        ToastUtils.toast("获取数据失败" + ErrorUtil.getMessage(e));
                        mSwipeRefreshLayout.setRefreshing(false);
                        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onComplete() {

                        L.d(TAG, "request onComplete");
                    }
                });

    }

}
