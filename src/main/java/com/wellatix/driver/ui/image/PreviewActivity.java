/*
 * Shows a remote image from the URL extra in a zoomable PhotoView under a fixed-title top bar with
 * a back button. onCreate binds the views, then initImage has Glide load the picture
 * asynchronously, keyed by a signature taken from the SIGN extra.
 */
package com.wellatix.driver.ui.image;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.github.chrisbanes.photoview.PhotoView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;

public class PreviewActivity extends AppCompatActivity {

    private final String TAG = PreviewActivity.class.getName();

    private QMUITopBarLayout mTopBar;
    private PhotoView mPhotoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        mTopBar = findViewById(R.id.topbar);
        mPhotoView = findViewById(R.id.photo_view);

        initTopBar();

        initImage();
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        // 添加左边返回按钮
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 设置标题
        mTopBar.setTitle("浏览");
    }

    private void initImage() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        // 获取地址
        String url = intent.getStringExtra("URL");
        // 获取签名
        long sign = intent.getLongExtra("SIGN", System.currentTimeMillis());
        // SIGN becomes the Glide signature, so a new value makes Glide treat the same URL as a
        // different item. When SIGN is absent the current time is used, and together with skipping
        // the memory cache this gives each opening a fresh key. The launcher icon is shown until
        // the load finishes.
        Glide.with(this)
                .load(url)
                .centerInside()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(new ObjectKey(sign))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.mipmap.ic_launcher)
                .into(mPhotoView);

    }

}
