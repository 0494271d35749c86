/*
 * Shows the signed-in user's collected contracts as a paged list with pull-to-refresh and
 * automatic load-more, and lets the user open a contract, grab it as an order, or remove it from
 * the collection. onCreate wires the views and calls refresh, which resets paging and calls
 * request; request's onNext either replaces or appends rows and advances pageInfo, and load-more
 * calls request again for the next page. Grabbing runs from the order button through a dialog
 * built from the stored user's card data to orderGrabNoAgree and then toOrderLoad, with the param_
 * fields carrying the arguments, which onActivityResult can overwrite from the payee screen. Every
 * subscription goes into mDisposables, which onDestroy clears.
 */
package com.wellatix.driver.ui.collection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.CollectionQuery;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageInfo;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.OrderLoad.OrderLoadActivity;
import com.wellatix.driver.ui.bankaccount.payeelist.PayeesActivity;
import com.wellatix.driver.ui.contract.ContractDetailActivity;
import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.home.HomeHYDTActivity;
import com.wellatix.driver.ui.home.adapter.ContractLoadMoreAdapter;
import com.wellatix.driver.ui.home.entity.ContractEntity;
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

import org.greenrobot.eventbus.EventBus;

public class CollectionActivity extends BaseDialogActivity {
    private final String TAG = "CollectionActivity";

    private QMUITopBarLayout mTopBar;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mListView;

    private ContractLoadMoreAdapter mLoadMoreAdapter;
    /**
     * Holds the rows of the most recent response only: request reassigns it on each page, so on
     * later pages it no longer matches the adapter's full list.
     */
    private List<ContractEntity> mData;
    private PageInfo pageInfo = new PageInfo();
    /**
     * Total count reported by the last list response; it is saved to preferences and announced on
     * the EventBus.
     */
    private long mResults = 0;

    /**
     * Kept as a field so onActivityResult can rewrite the open grab dialog's message after another
     * payee is chosen.
     */
    private HomeHYDTActivity.MessageBuilder mGrabBuilder;
    private QMUIDialog mGrabDialog;
    /**
     * Tracks only the latest list request, so refresh can drop an in-flight page load before
     * starting over; mDisposables tracks every subscription.
     */
    private Disposable mRequestDisposable;

    /**
     * The param_ fields carry the grab arguments from the order-button click to the confirm
     * action, and onActivityResult can replace them. The confirm listener reads these fields when
     * it is clicked, not when the dialog is built.
     */
    private long param_id;
    private long param_unit_id;
    private long param_user_id;
    private String param_card_bank;
    private String param_card_num;
    private String param_card_holder;
    private String param_agree_price;

    private final CompositeDisposable mDisposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        mTopBar = findViewById(R.id.topbar);
        mListView = findViewById(R.id.listview);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);

        mData = new ArrayList<>();

        initTopBar();
        initAdapter();
        initRefreshLayout();
        // Load-more is configured before refresh runs, so the listener is already set when the
        // first page arrives and re-enables load-more.
        initLoadMore();

        refresh();
    }

    @Override
    protected void onDestroy() {
        // Disposes every pending request so no callback touches views or shows toasts after the
        // activity is gone.
        mDisposables.clear();
        super.onDestroy();
    }

    private void initAdapter() {
        mLoadMoreAdapter = new ContractLoadMoreAdapter(R.layout.item_collection_layout, mData, false);

        // A tap on a row opens the contract detail screen, with the row's ContractEntity passed
        // under the extra key "ContractEntity".
        mLoadMoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ContractEntity item_order = (ContractEntity) adapter.getItem(position);
                Intent intent = new Intent(CollectionActivity.this, ContractDetailActivity.class);
                intent.putExtra("ContractEntity", item_order);
                startActivity(intent);
            }
        });

        // Only these five child views report child clicks; the listener below branches on the same
        // ids.
        mLoadMoreAdapter.addChildClickViewIds(R.id.text_Unit_Name, R.id.text_Load_Address, R.id.text_UnLoad_Address, R.id.order, R.id.collection);
        mLoadMoreAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Child clicks on the three address and name ids cast the view to TextView and
                // toast its full text, which shows the value even when the row's text is too long
                // to display.
                if (view == null) {
                    return;
                }

                if (view.getId() == R.id.text_Unit_Name) {
                    ToastUtils.toast("公司名称：" + ((TextView) view).getText().toString(), Toast.LENGTH_LONG);
                } else if (view.getId() == R.id.text_Load_Address) {
                    ToastUtils.toast("装货地：" + ((TextView) view).getText().toString(), Toast.LENGTH_LONG);
                } else if (view.getId() == R.id.text_UnLoad_Address) {
                    ToastUtils.toast("卸货地：" + ((TextView) view).getText().toString(), Toast.LENGTH_LONG);
                } else if (view.getId() == R.id.order) {
                    ContractEntity item_order = (ContractEntity) mLoadMoreAdapter.getItem(position);
                    // The user object is read from default shared preferences under key "User".
                    // The code uses it without a null check, so a stored user is assumed to exist.
                    LoginResult user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
                    param_id = item_order.getId();
                    param_unit_id = user.getUnitId();
                    param_user_id = user.getId();
                    param_card_bank = user.getCardBank();
                    param_card_num = user.getCardNum();
                    param_card_holder = user.getCardHolder();
                    param_agree_price = item_order.getTruck_Fee();

                    // The title shows the contract's truck fee, and the message lists the user's
                    // bank, card number, holder and truck number. An empty bank or card number is
                    // printed as an empty string.
                    mGrabBuilder = (HomeHYDTActivity.MessageBuilder) new HomeHYDTActivity.MessageBuilder(CollectionActivity.this)
                            .setTitle("运费" + item_order.getTruck_Fee() + "(元/吨)")
                            .setMessage((TextUtils.isEmpty(param_card_bank) ? "" : param_card_bank) + "\n" + (TextUtils.isEmpty(param_card_num)? "" : param_card_num) + "(" + user.getCardHolder() + ")\n车牌:\n" + user.getTruckNum() + "\n请在装卸车5公里内操作");

                    // Opens the payee list for a result using request code 8, which
                    // onActivityResult matches. The current grab arguments are passed so that
                    // screen can send back a replacement set.
                    mGrabBuilder.addAction("其他收款方式", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    Intent it = new Intent(CollectionActivity.this, PayeesActivity.class);
                                    it.putExtra("id", param_id);
                                    it.putExtra("user_id", param_user_id);
                                    it.putExtra("unit_id", param_unit_id);
                                    it.putExtra("card_bank", param_card_bank);
                                    it.putExtra("card_num", param_card_num);
                                    it.putExtra("card_holder", param_card_holder);
                                    startActivityForResult(it, 8);
                                }
                            })
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // Sends whatever the param_ fields hold at click time, so a
                                    // payee picked through the other-payment action is the one
                                    // submitted.
                                    orderGrabNoAgree(param_id, param_user_id, param_unit_id, param_card_bank, param_card_num, param_card_holder, param_agree_price);
                                    dialog.dismiss();
                                }
                            });

                    mGrabDialog = mGrabBuilder.create(R.style.QMUI_DialogTheme);
                    mGrabDialog.show();

                } else if (view.getId() == R.id.collection) {
                    // item_order and user are captured by the confirm listener below, so removal
                    // uses the row that was tapped even if the list changes while the dialog is
                    // open.
                    ContractEntity item_order = (ContractEntity) mLoadMoreAdapter.getItem(position);
                    LoginResult user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);

                    new QMUIDialog.MessageDialogBuilder(CollectionActivity.this)
                            .setTitle("取消关注")
                            .setMessage("确认取消关注货源吗？")
                            .setSkinManager(QMUISkinManager.defaultInstance(CollectionActivity.this))
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog1, int index1) {
                                    // The ids passed here are the contract's id and the stored
                                    // user's id; on success collectionDel calls refresh, which
                                    // reloads from the first page.
                                    collectionDel(item_order.getId(), user.getId());
                                    dialog1.dismiss();
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                }
            }
        });


        // Rows inflated without layout params get full width and wrap-content height instead of
        // LinearLayoutManager's default of wrap-content in both directions.
        mListView.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });

        View footer = getLayoutInflater().inflate(R.layout.footer_view_layout, mListView, false);
        // The footer is inserted at index 0 among the adapter's footers and stays below the rows
        // and above the load-more view that the adapter manages.
        mLoadMoreAdapter.addFooterView(footer, 0);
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
        mTopBar.setTitle(getResources().getString(R.string.title_collection));
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_blue));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void refresh() {
        // Load-more is switched off during a refresh so a scroll to the bottom can't fetch a page
        // while the page counter is being reset. Each success or failure path in request switches
        // it back on.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        if (mRequestDisposable != null) {
            // Disposing the previous list request stops a slow earlier response from being applied
            // after the reset and appending to the fresh list.
            mRequestDisposable.dispose();
        }
        // Resetting the page counter before request makes onNext take the isFirstPage branch and
        // replace the list rather than append to it.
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
        // With auto load, reaching the list's end triggers onLoadMore. With the not-full-page
        // option off, a first page that doesn't fill the screen won't trigger it.
        mLoadMoreAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void loadMore() {
        // Load-more issues the same request as refresh but keeps pageInfo where the previous
        // success advanced it, so the next page is fetched.
        request();
    }

    private void request() {
        // The query carries only the user id as a string, serialized to JSON and sent as the last
        // argument.
        LoginResult user = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);

        CollectionQuery query = new CollectionQuery();
        query.setUserId(Long.toString(user.getId()));

        Gson gson = new Gson();
        String json = gson.toJson(query);

        // The second argument, 15, is the page size that onNext compares against to decide whether
        // more pages exist; the page number comes from pageInfo. Work runs on the io scheduler and
        // results are handled on the main thread because they update views.
        RetrofitManager.getInstance().getDriverService().getCollectionQuery(0L, 15L, pageInfo.getPage(), json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<ContractEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saving the disposable here lets refresh cancel this request, and adding
                        // it to mDisposables lets onDestroy cancel it.
                        mRequestDisposable = d;
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(PageResponse<ContractEntity> response) {
                        try {
                            // A null response or a null row list is treated like a network error:
                            // the spinner stops, load-more is re-enabled and marked failed so it
                            // can be retried, and pageInfo isn't advanced.
                            if (response == null || response.getRows() == null) {
                                ToastUtils.toast("获取数据失败");
                                mSwipeRefreshLayout.setRefreshing(false);
                                mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                                return;
                            }
                            // An empty row list only produces a toast; processing continues, so
                            // the list is cleared on a first page and loadMoreEnd is reached below
                            // because 0 is less than 15.
                            if (response.getRows().size() <= 0) {
                                ToastUtils.toast("没有查询到数据");
                            }

                            mResults = response.getResults();
                            // The total count is stored under preference key "Collection", and a
                            // COLLECTIONCOUNT MessageEvent is posted on the default EventBus.
                            SPUtils.putLong(SPUtils.getDefaultSharedPreferences(), "Collection", mResults);
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.COLLECTIONCOUNT));

                            mData = response.getRows();

                            mSwipeRefreshLayout.setRefreshing(false);
                            mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                            // The first page replaces the adapter's contents and later pages are
                            // appended; this relies on refresh having reset pageInfo.
                            if (pageInfo.isFirstPage()) {
                                mLoadMoreAdapter.setList(mData);
                            } else {
                                mLoadMoreAdapter.addData(response.getRows());
                            }

                            // Only the page just received is measured. For example, 15 rows marks
                            // loading complete so another page can load, while 7 rows calls
                            // loadMoreEnd and stops further loads.
                            if (mData.size() < 15) {
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                ToastUtils.toast("没有更多数据");
                            } else {
                                mLoadMoreAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                            // The page counter advances after every successful response, including
                            // a short last page, so the next request asks for the following page.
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
                        // Network and parsing failures reported by the stream end up here; the
                        // same recovery as the null-response path lets the user retry by
                        // refreshing or scrolling.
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

    private void orderGrabNoAgree(long param_id, long param_user_id, long param_unit_id, String param_card_bank, String param_card_num, String param_card_holder, String param_agree_price) {
        // The first argument is sent as the fixed string "1.0", followed by the grab arguments in
        // the order the dialog collected them.
        RetrofitManager.getInstance().getDriverService().orderGrabNoAgree("1.0", param_id, param_user_id, param_unit_id, param_card_bank, param_card_num, param_card_holder, param_agree_price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<OrderEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        // The loading indicator shown here is hidden in onError or onComplete.
                        // Early returns in onNext leave it to onComplete.
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<OrderEntity> response) {
                        L.d(TAG, "orderGrabNoAgree onNext");

                        try {
                            if (response == null) {
                                ToastUtils.toast("抢单失败");
                                return;
                            }

                            // A response that isn't active shows the server's message, or a
                            // default grab-failure text when the message is null, and stops there.
                            if (!response.isActive()) {
                                String message = response.getMessage();
                                if (message == null) {
                                    message = "抢单失败";
                                }
                                ToastUtils.toast(message);
                                return;
                            }

                            if (response.isActive()) {
                                ToastUtils.toast("抢单成功");
                                // On success the returned order is passed on; toOrderLoad checks
                                // it for null before offering to open the loading screen.
                                toOrderLoad(response.getObj());
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("抢单失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "orderGrabNoAgree onError");
                        hideLoading();
                        ToastUtils.toast("抢单失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "orderGrabNoAgree onComplete");
                        hideLoading();
                    }
                });
    }

    private void toOrderLoad(OrderEntity obj) {
        if (obj == null) {
            ToastUtils.toast("获取订单数据失败");
            return;
        }
        // The confirm button opens OrderLoadActivity with the order under the extra key
        // "OrderEntity" and then dismisses the dialog.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("抢单成功")
                .setMessage("请在运单中装车")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE,
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                Intent intent = new Intent(CollectionActivity.this, OrderLoadActivity.class);
                                intent.putExtra("OrderEntity", obj);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                .create(R.style.QMUI_Dialog).show();
    }

    private void collectionDel(long id, long user_id) {
        RetrofitManager.getInstance().getDriverService().collectionDel(id, user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added to mDisposables so a pending removal is cancelled in onDestroy;
                        // the loading indicator is hidden in onError or onComplete.
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        L.d(TAG, "collectionDel onNext");

                        try {
                            if (response == null) {
                                ToastUtils.toast("取消关注失败");
                                return;
                            }

                            if (!response.isActive()) {
                                String message = response.getMessage();
                                if (message == null) {
                                    message = "取消关注失败";
                                }
                                ToastUtils.toast(message);
                                return;
                            }

                            if (response.isActive()) {
                                ToastUtils.toast("取消关注成功");
                                // After a successful removal the list is reloaded from the first
                                // page, and that reload also stores and broadcasts the new total.
                                refresh();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("取消关注失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "collectionDel onError");
                        hideLoading();
                        ToastUtils.toast("取消关注失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "collectionDel onComplete");
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result from the payee screen started with request code 8 that returned RESULT_OK
        // with data is used. Missing long extras fall back to 0.
        if (requestCode == 8 && resultCode == RESULT_OK && data != null) {
            param_id = data.getLongExtra("id", 0);
            param_user_id = data.getLongExtra("user_id", 0);
            param_unit_id = data.getLongExtra("unit_id", 0);
            param_card_bank = data.getStringExtra("card_bank");
            param_card_num = data.getStringExtra("card_num");
            param_card_holder = data.getStringExtra("card_holder");

            if (mGrabBuilder != null) {
                // The dialog text is rewritten in a shorter bank, card and holder form, and the
                // updated param_ fields are what the confirm action sends.
                mGrabBuilder.setMessageText(param_card_bank + ":\n" + param_card_num + "(" + param_card_holder + ")");
            }
        }
    }
}
