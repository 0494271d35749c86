/*
 * Shows a consent screen that must be accepted before the app's main screen opens. Three text
 * links each open WebActivity with a "title" and "url" extra: two point to bundled asset pages and
 * one to a remote page. Cancel writes 0 to the "isAgreement" preference and closes the screen.
 * Accept writes 1 and starts MainActivity. InitActivity reads this flag on launch to choose
 * between this screen and the main screen.
 */
package com.wellatix.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellatix.driver.ui.web.WebActivity;
import com.xuexiang.xutil.data.SPUtils;

public class AgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        TextView back = findViewById(R.id.text_login_protocol);
        TextView privace = findViewById(R.id.text_login_agreement);
        TextView socreenshot = findViewById(R.id.text_privace_protocol);
        TextView bt_cancel = findViewById(R.id.bt_cancel);
        TextView bt_commit = findViewById(R.id.bt_commit);

        // Each link builds a new Intent per click, so repeated taps stack several WebActivity
        // instances.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgreementActivity.this, WebActivity.class);
                intent.putExtra("title", "登陆/注册协议");
                intent.putExtra("url", "file:///android_asset/loginprotocol.html");
                startActivity(intent);
            }
        });
        privace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgreementActivity.this, WebActivity.class);
                intent.putExtra("title", "个税协议");
                intent.putExtra("url", "file:///android_asset/login_agreement.html");
                startActivity(intent);
            }
        });
        socreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgreementActivity.this, WebActivity.class);
                intent.putExtra("title", "法律声明及隐私保护");
                intent.putExtra("url", "https://admin.company.example/yinsixieyi.html");
                startActivity(intent);
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules teardown, so the write below still runs; storing 0 makes
                // InitActivity show this screen again on the next launch.
                finish();
                SPUtils.putInt(SPUtils.getDefaultSharedPreferences(), "isAgreement", 0);
            }
        });
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before MainActivity starts, so any later launch through
                // InitActivity goes straight to the main screen.
                SPUtils.putInt(SPUtils.getDefaultSharedPreferences(), "isAgreement", 1);
                Intent intent = new Intent(AgreementActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the consent screen from the back stack, so Back from
                // MainActivity does not return here.
                finish();
            }
        });

    }
}
