/*
 * Test screen that adds a navigation image to its layout at runtime and wires two actions. The
 * image opens a route-planning URI in an external map app. The telephone button dials a fixed
 * number after the CALL_PHONE permission is granted.
 */
package com.wellatix.driver.ui.truck;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellatix.driver.R;
import com.wellatix.driver.utils.PhoneUtil;
import com.xuexiang.xutil.tip.ToastUtils;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_test);

        RelativeLayout relativeLayout = findViewById(R.id.relativeLayout);
        Button telephone = findViewById(R.id.telephone);
        ImageView navigation = new ImageView(this);
        navigation.setImageResource(R.mipmap.navigation);
        // The image is 100dp by 30dp, converted to pixels with PhoneUtil.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PhoneUtil.dip2px(this,100),
                PhoneUtil.dip2px(this,30));
        DisplayMetrics outMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;  //屏幕的宽
        int height = outMetrics.heightPixels;//屏幕的高

        // The top margin is 57% of the display height in pixels, so the position scales with the
        // screen: a 1920px-high display gives (int)(1094.4) = 1094px. The image is aligned to the
        // parent's right edge with a 20dp gap.
        params.topMargin = (int) (height * 0.57);
        params.rightMargin = PhoneUtil.dip2px(this,20);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(navigation,params);


        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // ACTION_VIEW on this custom scheme resolves only when an app handling it is
                    // installed. Otherwise startActivity throws ActivityNotFoundException, which
                    // is caught to show a toast asking the user to install the map app.
                    Uri uri = Uri.parse("amapuri://route/plan/?dlat=0.000000&dlon=0.000000&dname=示例地址&dev=0&t=0");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }catch (ActivityNotFoundException e){
                    ToastUtils.toast("请安装高德地图");
                }
            }
        });

        telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(TestActivity.this);
                // Dials only after the user grants CALL_PHONE; a refusal shows a toast asking for
                // the phone permission.
                rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(granted -> {
                    if (granted) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);      // 系统拨号界面
                        intent.setData(Uri.parse("tel:13000000000"));
                        startActivity(intent);
                    } else {
                        ToastUtils.toast("请允许电话权限");
                    }
                });
            }
        });
    }

    private void doNothing() {

    }
}
