/*
 * Builds the refuel page. It inflates its layout into itself, colours and titles the top bar, and
 * shows a fixed image. Tapping the image posts a MessageEvent carrying ACTIVITY_HJY on the default
 * EventBus, and any subscriber can react to it.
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

public class OilController extends MainController {

    private final String TAG = OilController.class.getName();
    private Context mContext;
    private QMUITopBarLayout mTopBar;

    private SubsamplingScaleImageView mImgHJY;

    public OilController(Context context) {
        super(context);
        mContext = context;

        // Inflating with this as the root attaches the layout's views to the controller, so the
        // findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.page_oil_layout, this);

        mTopBar = findViewById(R.id.topbar);

        mImgHJY = findViewById(R.id.img_hjy);

        initTopBar();

        mImgHJY.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page only announces the tap; it starts nothing itself.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTIVITY_HJY));
            }
        });


        mImgHJY.setImage(ImageSource.resource(R.mipmap.bk_hjy));
        // Pinch gestures no longer rescale the image, and taps still reach the click listener
        // above.
        mImgHJY.setZoomEnabled(false);
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_color_blue));
        mTopBar.setTitle("加油");
    }
}
