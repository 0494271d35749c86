/*
 * Shows a fixed "about us" screen: a blue top bar with a back button and a large bundled image.
 * The image is drawn by SubsamplingScaleImageView with zoom turned off.
 */
package com.wellatix.driver.ui.about;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;

public class AboutActivity extends AppCompatActivity {

    private final String TAG = AboutActivity.class.getName();
    private QMUITopBarLayout mTopBar;
    private SubsamplingScaleImageView mImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        mTopBar = findViewById(R.id.topbar);
        mImg = findViewById(R.id.img);

        // The views must be looked up first, because both init methods use mTopBar and mImg
        // directly.
        initTopBar();
        initImage();
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        // The back button just finishes this activity and returns to whichever screen opened it.
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        mTopBar.setTitle("关于我们");
    }

    private void initImage() {
        //图片
        mImg.setImage(ImageSource.resource(R.mipmap.bk_img_about));
        // SubsamplingScaleImageView allows pinch zoom by default, so zoom is switched off to keep
        // the picture static.
        mImg.setZoomEnabled(false);
    }

}
