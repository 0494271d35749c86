/*
 * Shows a backlog screen whose blue top bar has a fixed title and a back button that finishes the
 * activity.
 */
package com.wellatix.driver;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class BacklogActivity extends AppCompatActivity {

    private QMUITopBarLayout mTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backlog);

        mTopBar = findViewById(R.id.topbar);

        // initTopBar relies on mTopBar, which is looked up just above; calling it earlier would
        // dereference null.
        initTopBar();
    }

    private void initTopBar() {

        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));

        mTopBar.addLeftBackImageButton().setOnClickListener(
                (v) -> finish()

        );

        mTopBar.setTitle("待办");
    }
}
