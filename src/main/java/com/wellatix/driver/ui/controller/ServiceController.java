/*
 * Builds the service page by inflating a layout into this controller, binding a top bar and four
 * image tiles, and showing a fixed mipmap image in each tile with zoom turned off. A tap on a tile
 * only posts a MessageEvent with that tile's constant to the default EventBus. Whatever subscriber
 * handles those events decides what happens next. All wiring is done in the constructor. The views
 * must be looked up after inflation and before initTopBar, which uses mTopBar and mContext.
 */
package com.wellatix.driver.ui.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class ServiceController extends MainController {
    private final String TAG = ServiceController.class.getName();
    private Context mContext;

    private QMUITopBarLayout mTopBar;
    private SubsamplingScaleImageView mImgTruck;
    private SubsamplingScaleImageView mImgActivity;
    private SubsamplingScaleImageView mImgYqzl;
    private SubsamplingScaleImageView mImgCljc;

    public ServiceController(Context context) {
        super(context);
        this.mContext = context;
        // Passing this as the root attaches the inflated views as children of this controller, so
        // the findViewById calls below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.page_service_layout, this);

        mTopBar = findViewById(R.id.topbar);
        mImgTruck = findViewById(R.id.img_truck);
        mImgActivity = findViewById(R.id.img_activity);
        mImgYqzl = findViewById(R.id.img_yqzl);
        mImgCljc = findViewById(R.id.img_cljc);

        // Must run after mTopBar is assigned, or initTopBar would dereference null.
        initTopBar();

        mImgTruck.setImage(ImageSource.resource(R.mipmap.icon_service_truck));
        // With zoom off, pinch and double-tap zoom are disabled, so the tile stays a fixed picture
        // that acts as a button.
        mImgTruck.setZoomEnabled(false);
        mImgActivity.setImage(ImageSource.resource(R.mipmap.icon_service_activity));
        mImgActivity.setZoomEnabled(false);
        mImgTruck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries only a constant that names the tapped tile; no view or data
                // goes with it.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_PIC_SERVICE_TRUCK));
            }
        });
        mImgActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_PIC_SERVICE_ACTIVITY));
            }
        });
        mImgYqzl.setImage(ImageSource.resource(R.mipmap.icon_service_yqzl));
        mImgYqzl.setZoomEnabled(false);
        mImgCljc.setImage(ImageSource.resource(R.mipmap.icon_service_cljc));
        mImgCljc.setZoomEnabled(false);

        mImgYqzl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_PIC_SERVICE_YQZL));
            }
        });
        mImgCljc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_PIC_SERVICE_CLJC));
            }
        });
    }

    private void initTopBar() {
        // ContextCompat resolves the colour resource the same way on every API level.
        mTopBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_color_blue));
        mTopBar.setTitle("服务");
    }
}
