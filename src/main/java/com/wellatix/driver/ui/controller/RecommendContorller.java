/*
 * Lists freight contracts fetched page by page from the driver service, filtered by a load city
 * and an unload city that the user picks from an address wheel or that a one-shot location fix
 * fills in. The constructor inflates the page and wires the fields, adapter, pull-to-refresh and
 * load-more, then starts the first load; onShow starts a location request whose callback reloads
 * the list. Tapping an item's order button checks login, fetches fresh user info, and then either
 * routes to an auth screen when review failed or opens a confirm dialog. That dialog shares the
 * param_* fields with the EventBus handler that swaps in another payee, and confirming posts the
 * grab and then offers the loading screen. EventBus registration follows attach and detach, and
 * detaching also releases the location client.
 */
package com.wellatix.driver.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.wellatix.driver.LoginActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.ContractQuery;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.http.entity.PageInfo;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.OrderLoad.OrderLoadActivity;
import com.wellatix.driver.ui.bankaccount.payeelist.PayeesActivity;
import com.wellatix.driver.ui.contract.ContractDetailActivity;
import com.wellatix.driver.ui.event.CardBankBean;
import com.wellatix.driver.ui.home.adapter.ContractLoadMoreAdapter;
import com.wellatix.driver.ui.home.entity.ContractEntity;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.ui.my.auth.AuthDriverActivity;
import com.wellatix.driver.ui.my.auth.AuthInfoIDActivity;
import com.wellatix.driver.ui.my.auth.AuthQualActivity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.ui.truck.auth.AuthTrailerActivity;
import com.wellatix.driver.ui.truck.auth.AuthTranActivity;
import com.wellatix.driver.ui.truck.auth.AuthTruckActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推荐货源控制器
 */
public class RecommendContorller extends MainController implements OnAddressPickedListener {
    private final String TAG = "RecommendContorller";
    private ContractLoadMoreAdapter mLoadMoreAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the rows of the latest response only, not everything shown; request compares its size
     * against the page size of 15 to decide whether more pages exist.
     */
    private List<ContractEntity> mData;
    private Button mRightButton;
    /**
     * Page cursor: refresh and refreshByLineId reset it, and request advances it only after a
     * non-empty page arrives, so an empty or failed load retries the same page.
     */
    private PageInfo pageInfo = new PageInfo();
    private Context mContext;
    /**
     * Sent as Line_Id in every query; refresh sets it to "" while refreshByLineId keeps whatever
     * value it holds.
     */
    private String mLineId = "";
    /**
     * Read only by refreshData to choose the refresh path; nothing in this class changes it, so
     * refreshData takes the refreshByLineId path.
     */
    private boolean mIsFromCPXL = true;
    /**
     * Filled by isLogin from the "User" preference object; other methods read that preference
     * directly instead of using this field.
     */
    private LoginResult mLoginResult = null;

    /**
     * Created anew by initLocation and released before each re-creation and on detach; null
     * whenever no client is live.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    private RecyclerView mListView;
    private QMUITopBarLayout mTopBar;

    /**
     * City from the last successful location fix, also written into the load-city field.
     */
    private String currentCity;
    /**
     * Load and unload city filters; their raw text goes into Load_Address and UnLoad_Address of
     * each query.
     */
    private EditText upLoad;
    private EditText unLoad;
    private ImageView ivUpLoad;
    private ImageView ivUnLoad;


    /**
     * Order matters here: mData must exist before initAdapter hands it to the adapter, and the
     * adapter must exist before initLoadMore and the closing refreshData use its load-more module.
     */
    public RecommendContorller(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.page_recommend_layout, this);

        //初始化控件
        mTopBar = findViewById(R.id.topbar);
        mListView = findViewById(R.id.listview);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        upLoad = findViewById(R.id.et_up_load);
        unLoad = findViewById(R.id.et_un_load);
        ivUpLoad = findViewById(R.id.iv_upload_clean);
        ivUnLoad = findViewById(R.id.iv_unload_clean);

        // Opening the picker on focus as well as on click matters because onAddressPicked writes
        // into whichever field holds focus, so focus is what routes the picked city to this field.
        upLoad.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    addressPicker();
                }
            }
        });
        upLoad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addressPicker();
            }
        });

        // Clearing the text fires afterTextChanged below, which hides this clear icon again.
        ivUpLoad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                upLoad.setText("");
            }
        });

        // Keeps the clear icon visible only while the field has text; it also fires for text set
        // by the location callback or the picker.
        upLoad.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    ivUpLoad.setVisibility(View.GONE);
                } else {
                    ivUpLoad.setVisibility(View.VISIBLE);
                }
            }
        });

        unLoad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addressPicker();
            }
        });

        unLoad.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    addressPicker();
                }
            }
        });

        ivUnLoad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                unLoad.setText("");
            }
        });

        unLoad.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    ivUnLoad.setVisibility(View.GONE);
                } else {
                    ivUnLoad.setVisibility(View.VISIBLE);
                }
            }
        });

        // With TYPE_NULL no soft keyboard appears, so these fields change only through the picker,
        // the location callback or the clear icons.
        upLoad.setInputType(InputType.TYPE_NULL);
        unLoad.setInputType(InputType.TYPE_NULL);

        mData = new ArrayList<>();

        initTopBar();


        initAdapter();

        //初始化下拉刷新
        initRefreshLayout();

        //初始化上拉加载更多
        initLoadMore();

        // The spinner is shown before the first load; request's onComplete or onError turns it
        // off.
        mSwipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    @Override
    public void onShow() {
        // Each time the page is shown a fresh location request starts, and its callback calls
        // refresh, which reloads page 1 with the new load city and an empty line id.
        super.onShow();
        Log.d(TAG, "onShow: ");
        initLocation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister in onDetachedFromWindow so CardBankBean events
        // reach this view only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Detaching also stops and destroys any location client created by onShow.
        releaseLocationClient();
    }

    /**
     * The null check and the reset to null let initLocation and onDetachedFromWindow call this in
     * any order and any number of times.
     */
    private void releaseLocationClient() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Grab parameters shared by toOrder (fills them from the contract and stored login),
     * onMessageEvent (overwrites the payee fields) and the dialog actions, which read them when
     * clicked, so changes made while the dialog is open are what get sent.
     */
    private long param_id;
    private long param_user_id;
    private long param_unit_id;
    private String param_card_bank;
    private String param_card_num;
    private String param_card_holder;
    private String param_agree_price;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CardBankBean cardBankBean) {
        if (cardBankBean != null) {
            this.param_id = cardBankBean.getParam_id();
            this.param_user_id = cardBankBean.getParam_user_id();
            this.param_unit_id = cardBankBean.getParam_unit_id();
            this.param_card_bank = cardBankBean.getParam_card_bank();
            this.param_card_num = cardBankBean.getParam_card_num();
            this.param_card_holder = cardBankBean.getParam_card_holder();

            mGrabBuilder.setMessageText(param_card_bank + ":\n" + param_card_num + "(" + param_card_holder + ")");
        }
    }

    /**
     * Requests a single high-accuracy fix with address data so getCity is filled; success or
     * failure, the listener calls refresh so the list loads with whatever the load field holds. If
     * setup throws, the exception is only logged and no refresh comes from this path.
     */
    private void initLocation() {
        Log.d(TAG, "initLocation ");
        // Releasing first keeps repeated onShow calls from leaving several clients running.
        releaseLocationClient();
        try {
            locationClient = new AMapLocationClient(mContext);
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    Log.d(TAG, "onLocationChanged0");
                    // A null result or any error code other than LOCATION_SUCCESS takes the
                    // failure branch, leaving the load field unchanged.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        Log.d(TAG, "onLocationChanged: " + aMapLocation.getCity());
                        currentCity = aMapLocation.getCity();
                        // Setting the text fires the watcher that shows the clear icon, and the
                        // city becomes Load_Address in the next query.
                        upLoad.setText(currentCity);
                    } else {
                        Log.d(TAG, "onLocationChanged获取当前定位失败");
                        Toast.makeText(getContext(), "获取当前定位失败，请手动选择", Toast.LENGTH_SHORT).show();
                    }

                    refresh();
                }
            });
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception: " + e.toString());
        }
    }

    /**
     * 地址选取器
     */
    private void addressPicker() {
        Log.d(TAG, "addressPicker");
        // The cast requires this controller to have been built with an Activity context; any other
        // Context throws ClassCastException here.
        AddressPicker picker = new AddressPicker((Activity) getContext());
        picker.setAddressMode(1);
        // The picked result comes back through onAddressPicked on this controller.
        picker.setOnAddressPickedListener(this);
        picker.show();
    }

    /**
     * 是否登录
     */
    private boolean isLogin() {
        // Returns false and opens LoginActivity when no "User" object is stored; callers return
        // early on false, so each gated action needs a stored login.
        mLoginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (mLoginResult == null) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }

        return mLoginResult != null;
    }

    private void initAdapter() {
        mLoadMoreAdapter = new ContractLoadMoreAdapter(R.layout.item_hydt_layout, mData, true);

        // A plain item tap opens the contract detail screen, but only for a logged-in user.
        mLoadMoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                if (!isLogin()) return;

                ContractEntity contractEntity = (ContractEntity) baseQuickAdapter.getItem(i);
                Intent intent = new Intent(getContext(), ContractDetailActivity.class);
                // The whole ContractEntity travels as an extra, which requires it to be
                // Serializable or Parcelable for this putExtra overload.
                intent.putExtra("ContractEntity", contractEntity);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtils.startActivity(intent);
            }
        });
        // Child clicks reach setOnItemChildClickListener only for view ids registered here.
        mLoadMoreAdapter.addChildClickViewIds(R.id.text_Unit_Name, R.id.text_Load_Address, R.id.text_UnLoad_Address, R.id.order, R.id.collection);
        mLoadMoreAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {

                if (view == null) return;
                // The three text ids show their full text in a long toast; the casts rely on those
                // ids being TextViews in the item layout.
                if (view.getId() == R.id.text_Unit_Name) {
                    ToastUtils.toast("公司名称：" + ((TextView) view).getText().toString(), Toast.LENGTH_LONG);
                } else if (view.getId() == R.id.text_Load_Address) {
                    ToastUtils.toast("装货地：" + ((TextView) view).getText().toString(), Toast.LENGTH_LONG);
                } else if (view.getId() == R.id.text_UnLoad_Address) {
                    ToastUtils.toast("卸货地：" + ((TextView) view).getText().toString(), Toast.LENGTH_LONG);
                } else if (view.getId() == R.id.order) {
                    if (!isLogin()) return;
                    // Instead of opening the confirm dialog directly, this first refetches the
                    // user's record so a failed review can be caught before grabbing.
                    requestUserInfo(i);
                } else if (view.getId() == R.id.collection) {
                    if (!isLogin()) return;
                    // The contract and the stored user are captured now and used later by the
                    // confirm action of the dialog.
                    ContractEntity contractEntity = mLoadMoreAdapter.getItem(i);
                    LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
                    new QMUIDialog.MessageDialogBuilder(getContext())
                            .setTitle("关注")
                            .setMessage("确认关注货源吗？")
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
                                    collectionAdd(contractEntity.getId(), loginResult.getId());
                                    dialog.dismiss();
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                }
            }
        });
        // Items inflated without layout params get full width and wrapped height from this
        // override.
        mListView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        //添加底部占位view
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.footer_view_layout, mListView, false);
        // The footer is inserted at index 0 among the adapter's footers.
        mLoadMoreAdapter.addFooterView(footView, 0);
        mListView.setAdapter(mLoadMoreAdapter);
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mTopBar.setTitle(getResources().getString(R.string.title_tjhy));

        //RightButton
        mRightButton = mTopBar.addRightTextButton("搜索", QMUIViewHelper.generateViewId());
        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mRightButton.setBackgroundResource(R.mipmap.bk_contract_topbar_rightbutton);

        RelativeLayout.LayoutParams layoutParams = mTopBar.getTopBar().generateTopBarTextButtonLayoutParams();
        // The generated text-button height is halved, e.g. a 96px default becomes 48px, and the
        // rules below center the button vertically at the right edge.
        layoutParams.height = layoutParams.height / 2;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.alignWithParent = true;
        mRightButton.setLayoutParams(layoutParams);
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    /**
     * Message dialog builder that keeps the TextView it creates, so the text can be replaced while
     * the dialog is showing; used for the grab confirm dialog.
     */
    public static class MessageBuilder extends QMUIDialogBuilder<MessageBuilder> {
        private QMUISpanTouchFixTextView messageTv;

        public MessageBuilder(Context context) {
            super(context);
        }

        /**
         * 设置对话框的文字内容。
         */
        public MessageBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * 按资源id设置对话框的文字内容。
         */
        public MessageBuilder setMessage(@StringRes int messageResId) {
            // The resource is resolved through the builder's base context and then goes through
            // the CharSequence overload.
            return setMessage(getBaseContext().getResources().getString(messageResId));
        }

        /**
         * Read only when the content view is created; calling setMessage after that does not
         * change the shown text, setMessageText does.
         */
        protected CharSequence mMessage;

        public void setMessageText(CharSequence text) {
            // messageTv stays null until onCreateContent runs, and also when it returned early for
            // an empty message.
            if (null == messageTv) return;
            messageTv.setText(text);
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog, QMUIDialogView parent, Context context) {
            // An empty or null message produces no content view at all.
            if (mMessage == null || mMessage.length() == 0) {
                return null;
            }

            QMUISpanTouchFixTextView messageTv = new QMUISpanTouchFixTextView(context);
            // Keeping the view is what lets setMessageText update the dialog later.
            this.messageTv = messageTv;
            assignMessageTvWithAttr(messageTv, hasTitle(), R.attr.qmui_dialog_message_content_style);
            messageTv.setText(mMessage);
            messageTv.setMovementMethodDefault();

            // The skin value builder comes from a pool and must be released after use, as the next
            // lines do.
            QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
            builder.textColor(R.attr.qmui_skin_support_dialog_message_text_color);
            QMUISkinHelper.setSkinValue(messageTv, builder);
            QMUISkinValueBuilder.release(builder);

            return wrapWithScroll(messageTv);
        }

        /**
         * Applies the message style attribute; when the dialog has no title it also reads the
         * message custom-def styleable for that attribute and uses index 0 as the top padding,
         * falling back to the current top padding.
         */
        public static void assignMessageTvWithAttr(TextView messageTv, boolean hasTitle, int attr) {
            QMUIResHelper.assignTextViewWithAttr(messageTv, attr);
            if (!hasTitle) {
                Context context = messageTv.getContext();
                TypedArray a = context.obtainStyledAttributes(null, com.qmuiteam.qmui.R.styleable.QMUIDialogMessageTvCustomDef, attr, 0);
                int indexCount = a.getIndexCount();
                for (int i = 0; i < indexCount; i++) {
                    int idx = a.getIndex(i);
                    // 无标题时用第一个属性设置顶部间距
                    if (idx == 0) {
                        messageTv.setPadding(messageTv.getPaddingLeft(),
                                a.getDimensionPixelSize(idx, messageTv.getPaddingTop()),
                                messageTv.getPaddingRight(),
                                messageTv.getPaddingBottom());
                    }
                }
                // The TypedArray must be recycled after reading.
                a.recycle();
            }
        }
    }

    /**
     * The grab confirm dialog most recently built by toOrder; onMessageEvent writes into
     * mGrabBuilder, so it updates whichever dialog toOrder created last.
     */
    private MessageBuilder mGrabBuilder;
    private QMUIDialog mGrabDialog;

    /**
     * 承运确认对话框
     */
    private void toOrder(int position) {
        // Copies the contract at the position and the stored login into the param_* fields, then
        // builds the confirm dialog from them. For bank "B", number "N", holder "H" and plate "P"
        // the message reads "B\nN(H)\n车牌:\nP\n…", with an empty bank or number replaced by "".
        ContractEntity contractEntity = mLoadMoreAdapter.getItem(position);
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);

        this.param_id = contractEntity.getId();
        this.param_unit_id = loginResult.getUnitId();
        this.param_user_id = loginResult.getId();
        this.param_card_bank = loginResult.getCardBank();
        this.param_card_num = loginResult.getCardNum();
        this.param_card_holder = loginResult.getCardHolder();
        // The agreed price sent with the grab is the contract's truck fee.
        this.param_agree_price = contractEntity.getTruck_Fee();

        mGrabBuilder = new MessageBuilder(getContext())
                .setTitle("确认承运吗？")
                .setMessage((TextUtils.isEmpty(param_card_bank) ? "" : param_card_bank) + "\n" + (TextUtils.isEmpty(param_card_num) ? "" : param_card_num) + "(" + loginResult.getCardHolder() + ")\n车牌:\n" + loginResult.getTruckNum() + "\n请在装卸车5公里内操作");
        // This action opens the payee list with the current parameters and does not call dismiss;
        // the picked payee comes back through onMessageEvent.
        mGrabDialog = mGrabBuilder.addAction("其他收款方式", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                Intent intent = new Intent(mContext, PayeesActivity.class);
                intent.putExtra("id", param_id);
                intent.putExtra("user_id", param_user_id);
                intent.putExtra("unit_id", param_unit_id);
                intent.putExtra("card_bank", param_card_bank);
                intent.putExtra("card_num", param_card_num);
                intent.putExtra("card_holder", param_card_holder);
                intent.putExtra("agree_price", param_agree_price);

                ActivityUtils.startActivity(intent);
            }
        }).addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        }).addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                // Sends the param_* values as they are at click time, including any payee swapped
                // in by onMessageEvent.
                orderGrabNoAgree(param_id, param_user_id, param_unit_id, param_card_bank, param_card_num, param_card_holder, param_agree_price);
                dialog.dismiss();
            }
        }).create(R.style.QMUI_DialogTheme);
        mGrabDialog.show();

    }

    /**
     * 空数据时的视图
     */
    private View getEmptyDataView() {
        // A fresh view is inflated on each call; tapping it shows the spinner and reloads through
        // refreshData.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, mListView, false);
        view.setClickable(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshData();
            }
        });
        return view;
    }

    /**
     * 错误视图
     */
    private View getErrorView() {
        // Same reload-on-tap behaviour as the empty view, shown after a request error.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.error_view, mListView, false);
        view.setClickable(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshData();
            }
        });
        return view;
    }

    /**
     * 刷新布局
     */
    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_blue));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The layout already shows its spinner on a swipe, so only the data reload is
                // started here.
                refreshData();
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Chooses between keeping mLineId (refreshByLineId) and clearing it (refresh); both reset
        // to page 1.
        if (mIsFromCPXL) {
            refreshByLineId();
        } else {
            refresh();
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Load-more is switched off during the reload; request turns it back on once rows arrive
        // or after an error.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        mLineId = "";
        request();
    }

    /**
     * 根据查询的LineId刷新
     */
    private void refreshByLineId() {
        // Same as refresh but leaves mLineId as it is.
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        request();
    }

    /**
     * 上拉加载更多
     */
    private void initLoadMore() {
        mLoadMoreAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // Load-more fires on its own near the end of the list, but not when the first page does
        // not fill the screen.
        mLoadMoreAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Fetches the page pageInfo currently points to, which request advanced after the last
        // successful page.
        request();
    }

    private void request() {
        // Builds the JSON filter from mLineId and the two field texts and asks for 15 rows of the
        // current page; the result is applied differently for the first page and for later ones.
        ContractQuery query = new ContractQuery();
        query.setLine_Id(mLineId);
        query.setLoad_Address(upLoad.getText().toString());
        query.setUnLoad_Address(unLoad.getText().toString());

        Gson gson = new Gson();
        String queryStr = gson.toJson(query);
        RetrofitManager.getInstance().getDriverService().getContractList(0L, 15L, pageInfo.getPage(), queryStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<ContractEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PageResponse<ContractEntity> response) {
                        try {
                            if (response != null && response.getRows() != null) {
                                if (response.getRows().size() > 0) {
                                    // mData now refers to this page's rows alone, which is why the
                                    // size check below measures one page.
                                    mData = response.getRows();
                                    mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                    // The first page replaces the list and later pages are
                                    // appended.
                                    if (pageInfo.isFirstPage()) {
                                        mLoadMoreAdapter.setList(mData);
                                    } else {
                                        mLoadMoreAdapter.addData(response.getRows());
                                    }
                                    // Fewer than 15 rows marks the last page: 15 rows completes
                                    // the load and more may follow, 7 rows ends load-more; the
                                    // page is advanced in both cases.
                                    if (mData.size() < 15) {
                                        mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                        ToastUtils.toast("没有更多数据");
                                    } else {
                                        mLoadMoreAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                    pageInfo.nextPage();
                                    ToastUtils.toast("数据获取成功");
                                } else if (!pageInfo.isFirstPage()) {
                                    mLoadMoreAdapter.getLoadMoreModule().loadMoreEnd();
                                    ToastUtils.toast("没有更多数据");
                                } else {
                                    ToastUtils.toast("没有查询到数据");
                                    mData = response.getRows();
                                    mLoadMoreAdapter.setList(mData);
                                    mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                                }

                            } else {
                                // A null response or null rows clears the list and shows the empty
                                // view.
                                ToastUtils.toast("获取数据失败");
                                mData.clear();
                                mLoadMoreAdapter.setList(mData);
                                mLoadMoreAdapter.setEmptyView(getEmptyDataView());
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("获取数据失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        mLoadMoreAdapter.setEmptyView(getErrorView());
                        ToastUtils.toast("获取数据失败" + ErrorUtil.getMessage(e));
                        mSwipeRefreshLayout.setRefreshing(false);
                        mLoadMoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mLoadMoreAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        // The spinner is stopped here on success; onNext never stops it.
                        L.d(TAG, "request onComplete");
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 抢单
     */
    private void orderGrabNoAgree(long contract_Id, long param_user_id, long param_unit_id, String param_card_bank, String param_card_num, String param_card_holder, String param_agree_price) {
        // Posts the grab; the loading indicator starts on subscribe and stops in onError or
        // onComplete, and a successful reply hands its order to toOrderLoad.
        RetrofitManager.getInstance().getDriverService().orderGrabNoAgree("1.0", contract_Id, param_user_id, param_unit_id, param_card_bank, param_card_num, param_card_holder, param_agree_price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<OrderEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<OrderEntity> response) {
                        L.d(TAG, "orderGrabNoAgree onNext");
                        try {
                            if (response != null) {
                                // An inactive reply shows the server's message, or a default text
                                // when it has none.
                                if (!response.isActive()) {
                                    ToastUtils.toast(response.getMessage() == null ? "抢单失败" : response.getMessage());
                                } else if (response.isActive()) {
                                    ToastUtils.toast("抢单成功");
                                    //去装货
                                    OrderEntity orderEntity = response.getObj();
                                    toOrderLoad(orderEntity);
                                }

                            } else {
                                ToastUtils.toast("抢单失败");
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

    private void toOrderLoad(OrderEntity orderEntity) {
        // A missing order only shows a toast; otherwise a dialog's confirm opens OrderLoadActivity
        // with the order.
        if (orderEntity == null) {
            ToastUtils.toast("获取订单数据失败");
            return;
        }
        new QMUIDialog.MessageDialogBuilder(getContext())
                .setTitle("抢单成功")
                .setMessage("请在运单中装车")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        Intent intent = new Intent(getContext(), OrderLoadActivity.class);
                        intent.putExtra("OrderEntity", orderEntity);
                        ActivityUtils.startActivity(intent);
                        dialog.dismiss();
                    }
                }).create(R.style.QMUI_Dialog).show();
    }

    private void collectionAdd(long contract_Id, long userId) {
        // Adds the contract to the user's followed list, with the same loading and toast handling
        // as orderGrabNoAgree.
        RetrofitManager.getInstance().getDriverService().collectionAdd(contract_Id, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        L.d(TAG, "collectionAdd onNext");
                        try {
                            if (response != null) {
                                if (!response.isActive()) {
                                    ToastUtils.toast(response.getMessage() == null ? "关注失败" : response.getMessage());
                                } else if (response.isActive()) {
                                    ToastUtils.toast("关注成功");
                                }

                            } else {
                                ToastUtils.toast("关注失败");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.toast("关注失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "collectionAdd onError");
                        hideLoading();
                        ToastUtils.toast("关注失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "collectionAdd onComplete");
                        hideLoading();
                    }
                });
    }

    @Override
    public void onAddressPicked(ProvinceEntity province, CityEntity city, CountyEntity county) {
        if (upLoad.isFocused()) {
            upLoad.setText(city.getName());
        } else if (unLoad.isFocused()) {
            unLoad.setText(city.getName());
        }
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo(int position) {
        // Returns silently without a stored login; otherwise fetches the user's server record,
        // stores it back under "User", then shows the review-failure dialog or opens the grab
        // confirm for the position.
        LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (loginResult == null) return;
        RetrofitManager.getInstance().getDriverService().getUserInfoById(loginResult.getId(), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        L.d(TAG, "request onSubscribe");
                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> response) {
                        L.d(TAG, "request onNext");
                        try {
                            if (response != null) {
                                if (!response.isActive()) {//错误提示
                                    ToastUtils.toast(response.getMessage() == null ? "获取用户信息失败" : response.getMessage());
                                } else {//加载数据
                                    LoginEntity loginResult = response.getObj();
                                    Log.d(TAG, "onNext: " + loginResult.toString());
                                    if (loginResult != null) {
                                        // Saving before branching means toOrder reads back this
                                        // refreshed record as the stored login.
                                        SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), "User", loginResult);

                                        //审核状态 2 为审核失败
                                        if (loginResult.getReviewState() == 2) {// 审核不通过弹框提醒并修改信息
                                            // The server's license reason is shown when present,
                                            // otherwise a default message asking to re-upload.
                                            if (!TextUtils.isEmpty(loginResult.getLicenseReason()))
                                                showErrDialog(loginResult.getLicenseReason(), loginResult);
                                            else
                                                showErrDialog("您的证件可能不清晰或者过期，请重新上传", loginResult);
                                        } else {
                                            toOrder(position);
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.toast("获取用户信息失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast("获取用户信息失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "request onError");
                        ToastUtils.toast("获取用户信息失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                    }
                });
    }

    /**
     * Confirm sends the user to the auth screen chosen by startAuthActivity; cancel only closes
     * the dialog.
     */
    private void showErrDialog(String message, LoginEntity loginEntity) {
        new QMUIDialog.MessageDialogBuilder(getContext())
                .setTitle("提示")
                .setMessage(message)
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
                        startAuthActivity(loginEntity);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 跳转认证界面
     */
    private void startAuthActivity(LoginEntity loginEntity) {
        // Opens the screen for the first missing document, in fixed order: SF/SF2, JS, CYZGZ,
        // XS/XSFY, XSGC/XSGCFY (skipped for the one exempt truck type), DLYS. With SF images
        // present and JS empty, AuthDriverActivity opens even if later ones are missing; with all
        // present nothing opens.
        if (loginEntity != null) {
            String imageSF1 = loginEntity.getLicenseSF();
            String imageSF2 = loginEntity.getLicenseSF2();
            String imageJS = loginEntity.getLicenseJS();
            String imageQualification = loginEntity.getLicenseCYZGZ();
            String imageTruckCar = loginEntity.getLicenseXS();
            String imageDrivingLicense = loginEntity.getLicenseXSFY();
            String imageRoadTran = loginEntity.getLicenseXSGC();
            String imageTransCard = loginEntity.getLicenseXSGCFY();
            String imageSupportCert = loginEntity.getLicenseDLYS();
            String truckType = loginEntity.getTruckType();

            Intent intent = null;
            if (TextUtils.isEmpty(imageSF1) || TextUtils.isEmpty(imageSF2)) {
                intent = new Intent(getContext(), AuthInfoIDActivity.class);
            } else if (TextUtils.isEmpty(imageJS)) {
                intent = new Intent(getContext(), AuthDriverActivity.class);
            } else if (TextUtils.isEmpty(imageQualification)) {
                intent = new Intent(getContext(), AuthQualActivity.class);
            } else if (TextUtils.isEmpty(imageTruckCar) || TextUtils.isEmpty(imageDrivingLicense)) {
                intent = new Intent(getContext(), AuthTruckActivity.class);
            } else if (!TextUtils.equals(truckType, "重型自卸货车") && (TextUtils.isEmpty(imageRoadTran) || TextUtils.isEmpty(imageTransCard))) {
                intent = new Intent(getContext(), AuthTrailerActivity.class);
            } else if (TextUtils.isEmpty(imageSupportCert)) {
                intent = new Intent(getContext(), AuthTranActivity.class);
            }

            //从证件界面跳转
            if (intent != null) {
                intent.putExtra("isBack", true);
                ActivityUtils.startActivity(intent);
            }
        }
    }
}
