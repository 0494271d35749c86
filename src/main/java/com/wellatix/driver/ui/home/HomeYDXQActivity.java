/*
 * Shows the details of one transport order taken from the launching intent, and lets the driver
 * open the loading or unloading screen, cancel the order, and view the order's photos. onCreate
 * binds the views and grid click handlers, then initData fills the text fields and sets which
 * buttons show from the order state. Each onResume clears Glide's disk cache on a background
 * thread and rebuilds both photo grids from the order's semicolon-separated relative paths.
 * Cancelling asks for confirmation and then sends an RxJava/Retrofit request. A successful cancel,
 * or a RESULT_OK from the load or unload screen, closes this screen with RESULT_OK. All of these
 * read the shared mOrderEntity.
 */
package com.wellatix.driver.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.API;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.ui.OrderLoad.OrderLoadActivity;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.ui.home.entity.OrderState;
import com.wellatix.driver.ui.image.PreviewActivity;
import com.wellatix.driver.ui.orderunload.OrderUnLoadActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeYDXQActivity extends BaseDialogActivity {
    private final String TAG = "HomeYDXQActivity";

    private QMUITopBarLayout mTopBar;
    private QMUIRoundButton mBtnQR;
    private QMUIRoundButton mBtnQxdd;
    /**
     * Set once in initData from the "OrderEntity" intent extra. If the extra is missing it stays
     * null: the action buttons get no click listeners, and showImage shows an error toast on every
     * resume.
     */
    private OrderEntity mOrderEntity = null;

    private SimpleAdapter simpleAdapter;//适配器，其实也可以继承BaseAdapter来创建
    /**
     * One map per loading photo, whose "itemPath" value is the full image URL. It stays null until
     * the order has loading paths, and it is rebuilt on each resume. The grid click handler
     * indexes it by position, so its order must match the adapter's.
     */
    private ArrayList<HashMap<String, Object>> imageItem;//存放控件的ArrayList
    private GridView gridViewLoad;

    private SimpleAdapter simpleAdapterUnLoad;//适配器，其实也可以继承BaseAdapter来创建
    /**
     * Same layout as imageItem, but for the unloading photos, and read by the unload grid's click
     * handler.
     */
    private ArrayList<HashMap<String, Object>> imageItemUnload;//存放控件的ArrayList
    private GridView gridViewUnLoad;
    /**
     * Holds the cancel-request subscription so onDestroy can drop it before the activity goes
     * away.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_ydxq);
        mTopBar = findViewById(R.id.topbar);
        mBtnQR = findViewById(R.id.btn_qr);
        mBtnQxdd = findViewById(R.id.btn_qxdd);
        mBtnQxdd.setChangeAlphaWhenPress(true);

        gridViewLoad = findViewById(R.id.gridView_img_load);
        gridViewUnLoad = findViewById(R.id.gridView_img_unload);

        // The adapter is built straight from imageItem, so a grid position is also the list index
        // of the tapped photo.
        gridViewLoad.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long sign)
            {
                String path = (String) imageItem.get(position).get("itemPath");
                // The order id argument is always 0 here, and previewPic forwards it as the "SIGN"
                // extra.
                previewPic(path, 0);
            }
        });

        gridViewUnLoad.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long sign)
            {
                String path = (String) imageItemUnload.get(position).get("itemPath");
                previewPic(path, 0);
            }
        });

        // Both calls run after every view above is bound. showImage later relies on initData
        // having already set mOrderEntity, which holds because onResume follows onCreate.
        initTopBar();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //清除Glide磁盘缓存需在子线程执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(HomeYDXQActivity.this).clearDiskCache();
            }
        }).start();

        // Runs on every return to the foreground, so both grids are rebuilt with fresh adapters
        // each time.
        showImage();
    }

    @Override
    protected void onDestroy() {
        // Disposes any pending cancel request, so its callbacks cannot touch the activity once it
        // is destroyed.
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

        mTopBar.setTitle(getString(R.string.title_ydxq));
    }

    private void initData() {
        // Returning early leaves every field at its layout default and sets no button listeners.
        if (getIntent() == null)
            return;

        this.mOrderEntity = (OrderEntity) getIntent().getSerializableExtra("OrderEntity");
        if (this.mOrderEntity == null)
            return;

        ((TextView) findViewById(R.id.text_Order_Num)).setText(this.mOrderEntity.getOrderNum() == null ? "" : this.mOrderEntity.getOrderNum());
        ((QMUIRoundButton) findViewById(R.id.btn_Order_State)).setText(OrderState.getOrderStateString(this.mOrderEntity.getOrderState()));
        ((TextView) findViewById(R.id.text_Load_Address)).setText(this.mOrderEntity.getLoadAddress() == null ? "" : this.mOrderEntity.getLoadAddress());
        ((TextView) findViewById(R.id.text_Load_Street)).setText(this.mOrderEntity.getLoadStreet() == null ? "" : this.mOrderEntity.getLoadStreet());
        ((TextView) findViewById(R.id.text_UnLoad_Address)).setText(this.mOrderEntity.getUnLoadAddress() == null ? "" : this.mOrderEntity.getUnLoadAddress());
        ((TextView) findViewById(R.id.text_UnLoad_Street)).setText(this.mOrderEntity.getUnLoadStreet() == null ? "" : this.mOrderEntity.getUnLoadStreet());
        ((TextView) findViewById(R.id.text_Goods_Type)).setText(this.mOrderEntity.getGoods_Type() == null ? "" : this.mOrderEntity.getGoods_Type());
        ((TextView) findViewById(R.id.text_Truck_Num)).setText(this.mOrderEntity.getTruckNum() == null ? "" : this.mOrderEntity.getTruckNum());
        ((TextView) findViewById(R.id.text_CustomerPhone)).setText(this.mOrderEntity.getCustomerPhone() == null ? "" : this.mOrderEntity.getCustomerPhone());
        ((TextView) findViewById(R.id.text_sjcyr)).setText(this.mOrderEntity.getDriverName() == null ? "" : this.mOrderEntity.getDriverName());

        ((TextView)findViewById(R.id.tv_weight_send)).setText(mOrderEntity.getWeightSend() == null ? "" : mOrderEntity.getWeightSend() + "/吨");
        ((TextView)findViewById(R.id.tv_weight_receive)).setText(mOrderEntity.getWeightReceive() == null ? "" : mOrderEntity.getWeightReceive() + "/吨");

        // State 1 offers loading and state 3 offers unloading. Any other state hides the confirm
        // button, and INVISIBLE keeps its space in the layout. For example, state 2 hides this
        // button while the cancel button below stays visible.
        if (this.mOrderEntity.getOrderState() == 1) {
            mBtnQR.setVisibility(View.VISIBLE);
            mBtnQR.setText(getString(R.string.wdyd_item_btn_loadcar));
        } else if ( this.mOrderEntity.getOrderState() == 3) {
            mBtnQR.setVisibility(View.VISIBLE);
            mBtnQR.setText(getString(R.string.wdyd_item_btn_unloadcar));
        } else {
            mBtnQR.setVisibility(View.INVISIBLE);
        }

        // Cancelling is offered only for states 1 through 4 inclusive. A state of 0 or 5 hides the
        // button.
        if (this.mOrderEntity.getOrderState() >= 1 && this.mOrderEntity.getOrderState() <= 4) {
            mBtnQxdd.setVisibility(View.VISIBLE);
        } else {
            mBtnQxdd.setVisibility(View.INVISIBLE);
        }

        // The state is checked again at click time. A state other than 1 or 3 does nothing, though
        // the button is already hidden in those cases.
        mBtnQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //装货确认
                if (mOrderEntity.getOrderState() == 1) {
                    //装货界面
                    Intent intent = new Intent(HomeYDXQActivity.this, OrderLoadActivity.class);
                    intent.putExtra("OrderEntity", mOrderEntity);
                    // Request codes 2 (load) and 3 (unload) are the only ones onActivityResult
                    // acts on.
                    startActivityForResult(intent, 2);
                } else if (mOrderEntity.getOrderState() == 3) {
                    //卸货界面
                    Intent intent = new Intent(HomeYDXQActivity.this, OrderUnLoadActivity.class);
                    intent.putExtra("OrderEntity", mOrderEntity);
                    startActivityForResult(intent, 3);
                }
            }
        });

        mBtnQxdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderCancel(mOrderEntity.getId());
            }
        });
    }

    /**
     * Nothing is sent until the user picks the confirm action. The other action only closes the
     * dialog.
     */
    private void orderCancel(long orderId) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("取消订单")
                .setMessage("确认取消订单吗？")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(0, "确定", 0,
                        (dialog, index) -> {
                            // Reads the logged-in user, stored as a LoginResult under "User" in
                            // the default shared preferences, and sends that user's id with the
                            // order id.
                            long userId = ((LoginResult) SPUtils.getObject(SPUtils.getDefaultSharedPreferences(),
                                    "User", LoginResult.class)).getId();

                            orderCancelRequest(orderId, userId);

                            // The dialog closes right after the request starts. The outcome
                            // arrives later through the observer in orderCancelRequest.
                            dialog.dismiss();
                        })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * The call runs on the IO scheduler and its callbacks are delivered on the main thread, so
     * they may update the UI and finish the activity.
     */
    private void orderCancelRequest(long orderId, long userId) {
        RetrofitManager.getInstance().getDriverService().orderCancel(orderId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        // The loading indicator shows when the request is subscribed and is hidden
                        // in onError or onComplete.
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response == null) {
                            ToastUtils.toast("取消订单失败");
                            return;
                        }

                        // isActive is the success flag. When it is false, the server message is
                        // toasted, or a default failure text if there is none, and the screen
                        // stays open.
                        if (!response.isActive())
                            ToastUtils.toast((response.getMessage() == null) ? "取消订单失败" : response.getMessage());

                        // On success the stored "orderno" and "vehicleno" keys are removed before
                        // the screen reports RESULT_OK and closes.
                        if (response.isActive()) {
                            //清除任务订单数据
                            SPUtils.remove(SPUtils.getDefaultSharedPreferences(), "orderno");
                            SPUtils.remove(SPUtils.getDefaultSharedPreferences(), "vehicleno");

                            ToastUtils.toast((response.getMessage() == null) ? "取消订单成功" : response.getMessage());
                            // The result is set before finish, so the caller receives RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "orderCancel onError");
                        hideLoading();
                        ToastUtils.toast("取消订单失败" + ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "orderCancel onComplete");
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the load and unload screens are handled. If either returns RESULT_OK, this screen
        // passes RESULT_OK on and closes. Any other result code leaves it open.
        if (requestCode == 2 || requestCode == 3) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void showImage() {
        // Only true when the intent carried no order. The toast then repeats on every resume.
        if (this.mOrderEntity == null) {
            ToastUtils.toast("获取订单信息失败");
            return;
        }

        // The loading photos are one string of relative paths joined by ";". For example,
        // "a/1.jpg;/b/2.jpg" gives two grid items. A null or empty string leaves the load grid
        // unchanged.
        String imgPath = this.mOrderEntity.getLoadImg();
        if (imgPath != null && !imgPath.isEmpty()) {
            imageItem = new ArrayList<>();

            String[] imgs = imgPath.split(";");
            for (String img : imgs) {
                Bitmap bmp = BitmapFactory.decodeFile(getImgUrl(img));
                HashMap<String, Object> map = new HashMap<>();

                map.put("itemImage", bmp);
                map.put("itemPath", getImgUrl(img));
                imageItem.add(map);
            }

            // Only the "itemPath" key is bound, to imageView1 in griditem_addpic, so the view
            // binder receives the URL string as its data.
            simpleAdapter = new SimpleAdapter(this,imageItem,
                    R.layout.griditem_addpic,
                    new String[] {"itemPath"},
                    new int[] { R.id.imageView1});

            //适配器上的数据和控件绑定
            simpleAdapter.setViewBinder((view, data, textRepresentation) -> {
                // Returning true tells SimpleAdapter the ImageView was bound here, so its default
                // binding is skipped. Returning false for any other view keeps the default
                // binding.
                if(view instanceof ImageView)
                {
                    try {
                        // A malformed string makes new URL throw MalformedURLException, an
                        // IOException subclass. It is caught and logged, and the view is still
                        // reported as bound.
                        URL url = new URL((String) data);
                        ImageView imageView = (ImageView) view;
                        // Load photos skip both Glide's memory cache and its disk cache, so every
                        // bind fetches the image again from the server.
                        Glide.with(imageView.getContext())
                                .load(url)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .centerInside()
                                .placeholder(R.mipmap.ic_launcher)
                                .into(imageView);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                return false;
            });

            gridViewLoad.setAdapter(simpleAdapter);
            // Tells the grid its freshly attached data has changed, so it redraws.
            simpleAdapter.notifyDataSetChanged();
        }

        String imgPathUnLoad = this.mOrderEntity.getUnLoadImg();
        if (imgPathUnLoad != null && !imgPathUnLoad.isEmpty()) {
            imageItemUnload = new ArrayList<>();

            // Parsed the same way as the loading paths, but the binder below uses Glide's default
            // caching.
            String[] imgs = imgPathUnLoad.split(";");
            for (String img : imgs) {
                Log.d(TAG, "showImage: " + getImgUrl(img));
                Bitmap bmp = BitmapFactory.decodeFile(getImgUrl(img));
                HashMap<String, Object> map = new HashMap<>();

                map.put("itemImage", bmp);
                map.put("itemPath", getImgUrl(img));
                imageItemUnload.add(map);
            }

            simpleAdapterUnLoad = new SimpleAdapter(this,imageItemUnload,
                    R.layout.griditem_addpic,
                    new String[] {"itemPath"},
                    new int[] { R.id.imageView1});

            //适配器上的数据和控件绑定
            simpleAdapterUnLoad.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    if(view instanceof ImageView)
                    {
                        try {
                            URL url = new URL((String)data);
                            ImageView imageView = (ImageView) view;
                            Glide.with(imageView.getContext()).load(url)
                                    .centerInside()
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(imageView);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    return false;
                }
            });

            gridViewUnLoad.setAdapter(simpleAdapterUnLoad);
            simpleAdapterUnLoad.notifyDataSetChanged();
        }
    }

    /**
     * Joins API.IMG_HOST and the relative path with a slash, adding one only when the path lacks a
     * leading "/". Both "img/a.jpg" and "/img/a.jpg" become IMG_HOST + "/img/a.jpg". A null path
     * returns null.
     */
    private String getImgUrl(String imgRPath) {
        if (imgRPath == null)
            return null;

        String imgRUrl = API.IMG_HOST;
        if (imgRPath.startsWith("/"))
            imgRUrl = imgRUrl + imgRPath;
        else
            imgRUrl = imgRUrl + "/" + imgRPath;

        return imgRUrl;
    }

    /**
     * A null path does nothing. Otherwise the URL and the id are passed to PreviewActivity as the
     * "URL" and "SIGN" extras.
     */
    private void previewPic(String path, long orderId) {
        if (path == null)
            return;

        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("URL", path);
        intent.putExtra("SIGN", orderId);
        startActivity(intent);
    }
}
