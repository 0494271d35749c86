/*
 * Displays the login agreement: a top bar whose back button finishes the activity, and a text view
 * filled from the user_agreement string resource.
 */
package com.wellatix.driver.ui.text;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;

public class TextActivity extends AppCompatActivity {
    private final String TAG = TextActivity.class.getName();
    private QMUITopBarLayout mTopBar;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        mTopBar = findViewById(R.id.topbar);
        mTextView = findViewById(R.id.text);

        initTopBar();

        // The resource is parsed as HTML, so any tags in it render as formatting instead of
        // appearing as literal text.
        mTextView.setText(Html.fromHtml(getResources().getString(R.string.user_agreement)));
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("登录协议");
    }
}
