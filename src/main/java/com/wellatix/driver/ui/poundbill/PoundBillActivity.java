package com.wellatix.driver.ui.poundbill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.API;
import com.wellatix.driver.ui.Constant;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.ui.image.PreviewActivity;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 磅单: shows the load and unload pound-bill photos of the order passed as "OrderEntity". Each
 * set that exists can be replaced through PoundBill2Activity, whose returned "ImageUrl" becomes
 * the new set.
 */
public class PoundBillActivity extends BaseDialogActivity {

    private OrderEntity mOrderEntity;
    /** The "Type" of the set being replaced. */
    private String mReplacingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mReplacingType = savedInstanceState.getString("ReplacingType");
        }
        setContentView(R.layout.activity_poundbill);

        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.setTitle("磅单");

        mOrderEntity = (OrderEntity) getIntent().getSerializableExtra("OrderEntity");
        if (mOrderEntity == null) {
            ToastUtils.toast("获取订单信息失败");
            finish();
            return;
        }
        findViewById(R.id.btn_load).setOnClickListener(v -> replace(Constant.Pound_Bill_Image_Type_LoadCar));
        findViewById(R.id.btn_unload).setOnClickListener(v -> replace(Constant.Pound_Bill_Image_Type_UnLoadCar));
        showImages();
    }

    private void replace(String type) {
        mReplacingType = type;
        Intent intent = new Intent(this, PoundBill2Activity.class);
        intent.putExtra(Constant.Pound_Bill_Id, mOrderEntity.getId());
        intent.putExtra(Constant.Pound_Bill_Image_Type, type);
        startActivityForResult(intent, Constant.Request_Code_Order_PoundBill);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ReplacingType", mReplacingType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != Constant.Request_Code_Order_PoundBill || resultCode != RESULT_OK || data == null) {
            return;
        }
        String url = data.getStringExtra(Constant.Pound_Bill_Image_Url);
        if (Constant.Pound_Bill_Image_Type_LoadCar.equals(mReplacingType)) {
            mOrderEntity.setLoadImg(url);
        } else {
            mOrderEntity.setUnLoadImg(url);
        }
        showImages();
    }

    private void showImages() {
        showImages(mOrderEntity.getLoadImg(), R.id.tv_load, "装车磅单", R.id.gridView_img_load, R.id.btn_load);
        showImages(mOrderEntity.getUnLoadImg(), R.id.tv_unload, "卸车磅单", R.id.gridView_img_unload, R.id.btn_unload);
    }

    /**
     * Fills one grid from ";"-separated image paths. Without photos the label says so and the
     * replace button is hidden.
     */
    private void showImages(String paths, int labelId, String label, int gridId, int buttonId) {
        boolean empty = paths == null || paths.isEmpty();
        ((TextView) findViewById(labelId)).setText(empty ? label + "（暂无照片）" : label);
        findViewById(buttonId).setVisibility(empty ? View.GONE : View.VISIBLE);

        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        if (!empty) {
            for (String path : paths.split(";")) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("itemPath", getImgUrl(path));
                items.add(map);
            }
        }
        SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.griditem_addpic,
                new String[]{"itemPath"}, new int[]{R.id.imageView1});
        // No caching: a replaced bill may come back under the same path.
        adapter.setViewBinder((view, data, textRepresentation) -> {
            Glide.with(view)
                    .load((String) data)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerInside()
                    .placeholder(R.mipmap.ic_launcher)
                    .into((ImageView) view);
            return true;
        });
        GridView grid = findViewById(gridId);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("URL", (String) items.get(position).get("itemPath"));
            intent.putExtra("SIGN", 0L);
            startActivity(intent);
        });
    }

    /** Prefixes API.IMG_HOST to a server-relative path; full URLs are kept. */
    private String getImgUrl(String path) {
        if (path.startsWith("http")) {
            return path;
        }
        return path.startsWith("/") ? API.IMG_HOST + path : API.IMG_HOST + "/" + path;
    }
}
