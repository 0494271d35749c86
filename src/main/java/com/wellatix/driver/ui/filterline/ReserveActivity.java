/*
 * Shows the "订今日货" screen, whose content comes entirely from the activity_reserve layout. Its code
 * only styles a blue top bar with that title and a back button that finishes the activity.
 */
package com.wellatix.driver.ui.filterline;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;

/**
 * 订今日货
 */
public class ReserveActivity extends AppCompatActivity {

    private QMUITopBarLayout mTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve);

        // initView must come first because initTopBar uses the mTopBar it looks up.
        initView();
        initTopBar();
    }

    private void initView() {
        mTopBar = findViewById(R.id.topbar);
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.qmui_config_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("订今日货");
    }
}
