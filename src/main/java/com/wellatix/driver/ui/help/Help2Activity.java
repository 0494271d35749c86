/*
 * Shows one help topic sent by HelpActivity: a title, an answer text and a non-zoomable image,
 * read from the extras "Title", "Text" and "Image". The "no" and "yes" buttons act as a two-way
 * toggle. Each tap restyles both buttons and shows or hides the service button. Tapping the image
 * opens PictureActivity with the same title and image resource.
 */
package com.wellatix.driver.ui.help;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.image.PictureActivity;

/**
 * @ClassName Help2Activity
 * @Description 帮助详情
 */
public class Help2Activity extends AppCompatActivity {

    private final String TAG = Help2Activity.class.getName();

    private QMUITopBarLayout mTopBar;
    private TextView mTitleText;
    private TextView mText;
    private QMUIRoundButton mBtnNo;
    private QMUIRoundButton mBtnYes;
    private QMUIRoundButton mBtnService;
    private SubsamplingScaleImageView mImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help2);
        mTopBar = findViewById(R.id.topbar);
        mTitleText = findViewById(R.id.title);
        mText = findViewById(R.id.text);
        mBtnNo = findViewById(R.id.btn_no);
        mBtnYes = findViewById(R.id.btn_yes);
        mBtnService = findViewById(R.id.btn_service);
        mImg = findViewById(R.id.img);

        // Both init calls use the views found above, so they must run after every findViewById.
        initTopBar();
        initText();
    }

    /**
     * 初始化 TopBar
     */
    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("帮助");
    }

    private void initText() {
        final Intent intent = getIntent();
        if (intent != null) {
            mTitleText.setText(intent.getStringExtra("Title"));
            mText.setText(intent.getStringExtra("Text"));
            // The "Image" extra is a drawable resource id, with -1 returned when it is absent.
            // Zoom is turned off here because a tap opens the image in PictureActivity instead.
            mImg.setImage(ImageSource.resource(intent.getIntExtra("Image", -1)));
            mImg.setZoomEnabled(false);
        }
        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择否的时候
                mBtnNo.setTextColor(getResources().getColor(R.color.main_color_blue));
                mBtnYes.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_5));
                // Both buttons reuse mBtnNo's stroke width, so their border thickness matches and
                // only the colours swap between blue for the chosen answer and gray for the other.
                mBtnNo.setStrokeData(mBtnNo.getStrokeWidth(), ColorStateList.valueOf(getResources().getColor(R.color.main_color_blue)));
                mBtnYes.setStrokeData(mBtnNo.getStrokeWidth(), ColorStateList.valueOf(getResources().getColor(R.color.qmui_config_color_gray_5)));
                // The service button appears only after "no". The "yes" handler hides it with
                // INVISIBLE, which keeps its space in the layout, so the buttons do not shift.
                mBtnService.setVisibility(View.VISIBLE);
            }
        });
        mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择是的时候
                mBtnYes.setTextColor(getResources().getColor(R.color.main_color_blue));
                mBtnNo.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_5));
                mBtnYes.setStrokeData(mBtnNo.getStrokeWidth(), ColorStateList.valueOf(getResources().getColor(R.color.main_color_blue)));
                mBtnNo.setStrokeData(mBtnNo.getStrokeWidth(), ColorStateList.valueOf(getResources().getColor(R.color.qmui_config_color_gray_5)));
                mBtnService.setVisibility(View.INVISIBLE);
            }
        });

        mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pictureIntent = new Intent(Help2Activity.this, PictureActivity.class);
                // Reads the intent captured at the start of initText and forwards its title and
                // image id under the keys "TITLE" and "RES".
                pictureIntent.putExtra("TITLE", intent.getStringExtra("Title"));
                pictureIntent.putExtra("RES", intent.getIntExtra("Image", -1));
                startActivity(pictureIntent);
            }
        });
    }
}
