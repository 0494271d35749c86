/*
 * Shows the signed-in user's agreement images in a grid and lets the user upload new ones.
 * showImage reads the LoginEntity saved under Constant.SP_User. It splits its anchoredImgs on ";"
 * and prefixes each part with API.IMG_HOST. It then binds the resulting URLs into the GridView
 * through a SimpleAdapter whose ViewBinder loads them with Glide, bypassing all caches. Tapping a
 * cell opens PreviewActivity with that URL. Tapping the text starts AgreementUploadActivity for a
 * result. The grid is rebuilt on every onResume and after a RESULT_OK from the upload screen.
 */
package com.wellatix.driver.ui.agreement;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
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
import com.wellatix.driver.ui.image.PreviewActivity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class AgreementDetailActivity extends BaseDialogActivity {

    private final String TAG = AgreementDetailActivity.class.getName();

    private QMUITopBarLayout mTopBar;

    private GridView gridViewLoad;
    private TextView mTextLoad;
    /**
     * imageItem is replaced on each successful showImage call. Each map holds "itemImage" and
     * "itemPath", and its order matches the grid cells.
     */
    private ArrayList<HashMap<String, Object>> imageItem, imageItemUnload;
    private SimpleAdapter simpleAdapter;//适配器
    private Bitmap bmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_detail);

        mTopBar = findViewById(R.id.topbar);
        mTextLoad = findViewById(R.id.text_load);
        gridViewLoad = findViewById(R.id.gridView_img_load);

        gridViewLoad.setOnItemClickListener((adapterView, view, position,
                                             id) -> {
            // position indexes imageItem directly, which works because the adapter was built from
            // that same list in the same order.
            String path = (String) imageItem.get(position).get("itemPath");
            // The signal 0L is simply forwarded as the "SIGN" extra.
            previewPic(path, 0L);
        });

        initTopBar();
        initCard();

        Log.d(TAG, "get mOrderEntity: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide requires clearDiskCache to run off the main thread. It runs alongside
                // showImage with no ordering between them.
                Glide.get(AgreementDetailActivity.this).clearDiskCache();
            }
        })
                .start();
        // onResume runs after onCreate and again when returning from upload or preview, so the
        // grid reflects the currently saved login.
        showImage();
    }

    private void initCard() {
        mTextLoad.setOnClickListener(view -> {
            Intent intent = new Intent(AgreementDetailActivity.this, AgreementUploadActivity.class);
            startActivityForResult(intent, Constant.REQUEST_CODE_AGREEMENT_UPLOAD);
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode: " + requestCode);
        // Only a RESULT_OK from the upload screen triggers a refresh. A cancelled upload leaves
        // the grid as it was.
        if (requestCode == Constant.REQUEST_CODE_AGREEMENT_UPLOAD && resultCode == Activity.RESULT_OK) {
            showImage();
        }
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        mTopBar.setTitle("挂靠协议");
    }

    private void showImage() {
        SharedPreferences sharedPreferences = SPUtils.getDefaultSharedPreferences();
        LoginEntity loginEntity = SPUtils.getObject(sharedPreferences, Constant.SP_User, LoginEntity.class);
        // getObject returns null when nothing usable is saved under SP_User. In that case the user
        // sees a toast and the grid is left untouched.
        if (loginEntity == null) {
            ToastUtils.toast("获取用户信息失败");
            return;
        }
        Log.d(TAG, "login : " + loginEntity.toString());

        String imgPaths = loginEntity.getAnchoredImgs();
        // With no image paths the method returns early, so any previously set adapter stays in
        // place.
        if (imgPaths == null || imgPaths.isEmpty()) {
            return;
        }
        // For example, "a/1.jpg;/b/2.jpg" becomes two entries, HOST/a/1.jpg and HOST/b/2.jpg. A
        // trailing ";" adds nothing, because split drops trailing empty strings.
        String[] images = imgPaths.split(";");

        imageItem = new ArrayList<>();
        for (String str : images) {
            Bitmap bitmap = BitmapFactory.decodeFile(getImgUrl(str));
            HashMap<String, Object> map = new HashMap<>();
            map.put("itemImage", bitmap);
            map.put("itemPath", getImgUrl(str));
            imageItem.add(map);
        }
        // SimpleAdapter maps only the "itemPath" value onto R.id.imageView1 in each
        // griditem_addpic cell.
        simpleAdapter = new SimpleAdapter(this, imageItem,
                R.layout.griditem_addpic,
                new String[]{"itemPath"}, new int[]{R.id.imageView1});
        // Returning true tells SimpleAdapter the binder handled the view. Returning false lets
        // SimpleAdapter fall back to its default binding for non-ImageView views.
        simpleAdapter.setViewBinder((view, data, s) -> {
            if (view instanceof ImageView) {
                try {
                    // A malformed URL throws MalformedURLException, which is a subclass of
                    // IOException and is caught below. That cell is then left without a Glide
                    // load.
                    URL url = new URL((String) data);
                    ImageView imageView = ((ImageView) view);
                    // Skipping both memory and disk caches makes Glide fetch again each time. This
                    // way a new upload stored at the same URL shows its new content, with the
                    // launcher icon shown until loading finishes.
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
        simpleAdapter.notifyDataSetChanged();
    }

    private String getImgUrl(String path) {
        // A null path gives a null URL instead of throwing.
        if (path == null) return null;
        String host = API.IMG_HOST;
        // With host H, both "img/a.jpg" and "/img/a.jpg" become "H/img/a.jpg". This avoids a
        // missing or doubled slash.
        return path.startsWith("/") ? host + path : host + "/" + path;
    }

    private void previewPic(String path, long signal) {
        // A null path opens nothing.
        if (path == null) return;


        Intent intent = new Intent(this, PreviewActivity.class);
        // The full image URL and the signal are passed to PreviewActivity under the keys "URL" and
        // "SIGN".
        intent.putExtra("URL", path);
        intent.putExtra("SIGN", signal);
        startActivity(intent);
    }

}
