/*
 * Shows a paged list of PointEntity records for the signed-in user, queried with type "2" and
 * rendered by FreightAdapter. onCreate builds the views and then starts the first load.
 * Pull-to-refresh calls refresh, which resets pageInfo and requests page one; reaching the end of
 * the list calls loadMore, which requests whatever page pageInfo now points at. Both paths share
 * request, whose callbacks replace the list on the first page and append otherwise, then advance
 * pageInfo. Each subscription is held in mDisposables, so a refresh can cancel a pending load and
 * onDestroy can end them all.
 */
package com.wellatix.driver.ui.point;

import android.os.Bundle;
import android.view.View;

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
import com.wellatix.driver.http.entity.FreightQuery;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageInfo;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.point.adapter.FreightAdapter;
import com.wellatix.driver.ui.point.entity.PointEntity;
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

public class FreightActivity extends BaseDialogActivity {
  private final String TAG = "FreightActivity";
  private QMUITopBarLayout mTopBar;
  private RecyclerView mListView;
  /**
   * Starts as the empty list handed to the adapter, but onNext reassigns it to each page's rows,
   * so afterwards it holds only the last page received.
   */
  private List<PointEntity> mData;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  /**
   * Shared page counter: refresh resets it, each successful page advances it, and its first-page
   * check decides between replacing and appending rows.
   */
  private PageInfo pageInfo = new PageInfo();
  private FreightAdapter mLoadMoreAdapter;
  private final CompositeDisposable mDisposables = new CompositeDisposable();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_freight);
    mTopBar = findViewById(R.id.topbar);
    mListView = findViewById(R.id.listview);
    mSwipeRefreshLayout = findViewById(R.id.swipeLayout);

    mData = new ArrayList<>();

    initTopBar();
    // The adapter must exist before initRefreshLayout, initLoadMore and refresh run, since they
    // all reach it or its load-more module.
    initAdapter();
    initRefreshLayout();
    initLoadMore();

    // Calling refresh directly does not show the spinner, so it is turned on here; request's
    // callbacks turn it off again.
    mSwipeRefreshLayout.setRefreshing(true);
    refresh();
  }

  @Override
  protected void onDestroy() {
    // Disposing ends any request still running, so no callback touches the list or spinner after
    // the screen is gone.
    mDisposables.dispose();
    super.onDestroy();
  }


  /**
   * 初始化RecyclerView适配器
   */
  private void initAdapter() {
    mLoadMoreAdapter = new FreightAdapter(R.layout.item_freight_layout, mData);

    // Item views added without their own layout params get full width and wrapped height.
    mListView.setLayoutManager(new LinearLayoutManager(this) {
      @Override
      public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
      }
    });

    View footerView = getLayoutInflater().inflate(R.layout.footer_view_layout, mListView, false);
    mLoadMoreAdapter.addFooterView(footerView, 0);
    mListView.setAdapter(mLoadMoreAdapter);
  }

  /**
   * 初始化标题
   */
  private void initTopBar() {
    mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
    mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    mTopBar.setTitle(getResources().getString(R.string.title_freight));
  }

  /**
   * 初始化下拉刷新组件
   */
  private void initRefreshLayout() {
    mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_blue));

    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        refresh();
      }
    });
  }


  /**
   * 下拉刷新数据
   */
  private void refresh() {
    // Load-more is switched off and pending requests are cancelled before the page resets, so an
    // older page cannot arrive and be appended after the new first page.
    mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
    mDisposables.clear();
    pageInfo.reset();

    request();
  }

  private void initLoadMore() {
    mLoadMoreAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        loadMore();
      }
    });

    mLoadMoreAdapter.getLoadMoreModule().setAutoLoadMore(true);

    // With this off, load-more is not triggered when the first page does not fill the screen.
    mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
  }

  /**
   * 加载更多数据
   */
  private void loadMore() {
    // No reset here: pageInfo was already advanced by the previous successful onNext, so this
    // fetches the following page.
    request();
  }


  private void request() {
    LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);

    // Without a stored user no request is made; marking load-more as failed lets the footer offer
    // another try.
    if (loginResult == null) {
      ToastUtils.toast("获取用户信息失败");
      mSwipeRefreshLayout.setRefreshing(false);
      mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
      mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
      return;
    }

    FreightQuery freightQuery = new FreightQuery();
    freightQuery.setMemberID(Long.toString(loginResult.getId()));
    // The query is sent to the server as a JSON string; type "2" is the one query field that
    // differs from the request built in PointActivity, which sends "1".
    freightQuery.setType("2");
    String queryStr = new Gson().toJson(freightQuery);

    // 15 is the page size that the row-count check in onNext compares against; the call runs on
    // the io scheduler and delivers on the main thread, where the views can be changed.
    RetrofitManager.getInstance().getDriverService().pointQuery(0L, 15L, pageInfo.getPage(), queryStr)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<PageResponse<PointEntity>>() {
          @Override
          public void onSubscribe(Disposable d) {
            // Registering the subscription lets the clear in refresh and the dispose in onDestroy
            // cancel it.
            mDisposables.add(d);
          }

          @Override
          public void onNext(final PageResponse<PointEntity> pageResponse) {

            try {
              // A null response or null rows returns before the list or the page counter
              // changes.
              if (pageResponse == null) {
                ToastUtils.toast("获取数据失败");
                mSwipeRefreshLayout.setRefreshing(false);
                mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                return;
              }

              if (pageResponse.getRows() == null) {
                ToastUtils.toast("获取数据失败");
                mSwipeRefreshLayout.setRefreshing(false);
                mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                return;
              }

              // An empty page is not treated as an error: it still goes through the steps below,
              // and since 0 is below 15 it ends load-more.
              if (pageResponse.getRows().size() <= 0) {
                ToastUtils.toast("没有查询到数据");
              }

              mData = pageResponse.getRows();
              mSwipeRefreshLayout.setRefreshing(false);
              mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);

              // On the first page the adapter's list is replaced, so a refresh drops earlier rows;
              // later pages are appended.
              if (pageInfo.isFirstPage()) {
                mLoadMoreAdapter.setList(mData);
              } else {
                mLoadMoreAdapter.addData(pageResponse.getRows());
              }

              // A full page of 15 rows leaves load-more open, while 7 rows marks the end; if the
              // total is exactly 30, the third request returns 0 rows and only then ends it.
              if (mData.size() < 15) {
                mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                ToastUtils.toast("没有更多数据");
              } else {
                mLoadMoreAdapter.getLoadMoreModule().loadMoreComplete();
              }

              // Advanced even after the last page; only refresh sets it back.
              pageInfo.nextPage();
              ToastUtils.toast("数据获取成功");
            } catch (JsonSyntaxException e) {
              e.printStackTrace();
              ToastUtils.toast("获取数据失败" + e.getMessage());
            }
          }

          @Override
          public void onError(Throwable e) {
            L.d(TAG, "request onError");
            ToastUtils.toast("获取数据失败" + ErrorUtil.getMessage(e));

            // Same reset as the null-response paths, so a pull or another scroll to the end can
            // retry.
            mSwipeRefreshLayout.setRefreshing(false);
            mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
            mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
          }

          @Override
          public void onComplete() {
            // Only logs; the list and spinner were already settled in onNext or onError.
            L.d(TAG, "request onComplete");
          }
        });
  }
}
