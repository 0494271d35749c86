/*
 * Routes each launch without showing a layout: it reads the stored "isAgreement" flag, where an
 * absent value counts as 0. A value of 0 starts AgreementActivity and any other value starts
 * MainActivity; the activity then finishes so it leaves no back-stack entry.
 */
package com.wellatix.driver;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.xuexiang.xutil.data.SPUtils;

public class InitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int isAgreement = SPUtils.getInt(SPUtils.getDefaultSharedPreferences(), "isAgreement", 0);

        if (isAgreement == 0) {
            Intent intent = new Intent(this, AgreementActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
