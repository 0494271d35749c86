/*
 * Confirms a finished oil payment. It keeps the order number from the intent and offers two exits:
 * open that order's detail, or simply close. Without an order number, the detail button only shows
 * a toast.
 */
package com.wellatix.driver.ui.oil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;
import com.xuexiang.xutil.tip.ToastUtils;

public class PaySuccessActivity extends AppCompatActivity {

    private QMUITopBarLayout mTopBar;

    private String mOrderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_pay_success);
        initView();
        initData();
        initTopBar();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("orderNo")) {
            mOrderNo = getIntent().getStringExtra("orderNo");
        }
    }

    private void initView() {
        mTopBar = findViewById(R.id.topbar);

        findViewById(R.id.btn_order_detail).setOnClickListener(v -> {
            if (TextUtils.isEmpty(mOrderNo)) {
                ToastUtils.toast("未获取到订单号");
            } else {
                Intent intent = new Intent(PaySuccessActivity.this, OrderDetailActivity.class);
                intent.putExtra("orderNo", mOrderNo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Closing this screen after opening the detail means going back from the detail
                // skips the confirmation.
                finish();
            }
        });

        // Going home only closes this screen and returns to whatever activity is below it.
        findViewById(R.id.layout_back_home).setOnClickListener(v -> finish());
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("支付成功");
    }

}
