package com.wellatix.driver.ui.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;

/**
 * Web page screen. The top bar shows the "title" extra and the WebView loads the "url" extra
 * (a file:///android_asset/ page or an https URL). Links open inside the WebView, and the back
 * key walks back through its history before closing the screen.
 */
public class WebActivity extends BaseDialogActivity {

    protected QMUITopBarLayout mTopBar;
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        mTopBar = findViewById(R.id.topbar);
        mWebView = findViewById(R.id.webview);

        initTopBar();

        mWebView.getSettings().setJavaScriptEnabled(true);
        // H5 pages keep their state in localStorage.
        mWebView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links load here instead of in the browser.
        mWebView.setWebViewClient(new WebViewClient());

        loadPage();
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
        mTopBar.setTitle(getIntent().getStringExtra("title"));
    }

    /** Loads the page; here it is the "url" extra. Subclasses that obtain the URL otherwise override it. */
    protected void loadPage() {
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
