/*
 * Builds the help centre screen, which has three parts: a collapsible list of common questions
 * taken from string arrays, a list of help videos fetched over the network, and a button that
 * saves a bundled QR image to the media store. onCreate starts the fetch, and its result builds
 * the video adapter on the main thread. Tapping a video opens VideoPlayActivity with that video's
 * URL. All question rows share one click listener. It either expands the list through refreshGroup
 * or opens Help2Activity with the title, answer and image at the matching index. problems, answers
 * and images are paired by index, so their orders must line up.
 */
package com.wellatix.driver.ui.help;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.NewsData;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.ui.help.adapter.HelpVideoItemAdapter;
import com.wellatix.driver.utils.L;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName HelpActivity
 * @Description 帮助中心
 */
public class HelpActivity extends AppCompatActivity {

    private final String TAG = HelpActivity.class.getName();

    private QMUITopBarLayout mTopBar;
    private QMUIGroupListView mGroupListView;
    private RecyclerView mRecyclerView;
    private HelpVideoItemAdapter mHelpVideoItemAdapter;
    private ImageView mImQr;
    private QMUIRoundButton mBtSaveQr;
    private String[] problems;
    private String[] answers;
    /**
     * Holds eight help images, paired by index with problems. A question at index 8 or later gets
     * no "Image" extra.
     */
    private int[] images = new int[8];
    /**
     * Holds the fetched rows. The video click handler reads it by position, so it must be the same
     * list that was given to the adapter.
     */
    private List<NewsData> mDatas = new ArrayList<>();
    private String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * This request code is passed to requestPermissions together with the permission string above.
     */
    private int PERMISSION_REQUEST_CODE = 101;
    /**
     * Holds the news subscription, which onDestroy disposes so a late response no longer reaches
     * this activity.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        mTopBar = findViewById(R.id.topbar);
        mGroupListView = findViewById(R.id.groupListView);
        mRecyclerView = findViewById(R.id.rv_help_video);
        mImQr = findViewById(R.id.im_qr);
        mBtSaveQr = findViewById(R.id.br_qr_code);
        mBtSaveQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While permission is being asked for, isPermissions returns false, so nothing is
                // saved on that tap and the user must tap again.
                if(isPermissions()){
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.qr_service);
                    saveImage(bitmap);
                }
            }
        });
        // The request runs asynchronously. The question list below is built at once, without
        // waiting for the videos.
        request();
        initTopBar();
        initGroupListView();
    }

    /**
     * Called from onNext with the fetched rows, and each call creates and sets a new adapter.
     */
    private void initHelpView(List<NewsData> data){
        mHelpVideoItemAdapter = new HelpVideoItemAdapter(R.layout.item_help_video,data);
        mRecyclerView.setAdapter(mHelpVideoItemAdapter);
        mHelpVideoItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(HelpActivity.this, VideoPlayActivity.class);
                // The position indexes mDatas, which onNext set to the same list it passed to this
                // method.
                intent.putExtra("video_path",mDatas.get(position).getVideoUrl());
                startActivity(intent);
            }
        });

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
        mTopBar.setTitle("帮助中心");
    }

    private void initGroupListView() {
        Resources resources = getResources();
        problems = resources.getStringArray(R.array.problems);
        answers = resources.getStringArray(R.array.answers);
        images[0] = R.mipmap.img_help_1;
        images[1] = R.mipmap.img_help_2;
        images[2] = R.mipmap.img_help_3;
        images[3] = R.mipmap.img_help_4;
        images[4] = R.mipmap.img_help_5;
        images[5] = R.mipmap.img_help_6;
        images[6] = R.mipmap.img_help_7;
        images[7] = R.mipmap.img_help_8;

        // Converts 20 dp to pixels for the left icon width of each section, while the icon height
        // wraps its content.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this)
                .setTitle("常见问题")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnlyShowStartEndSeparator(false);
        for (int i = 0; i < problems.length; i++) {
            QMUICommonListItemView item = mGroupListView.createItemView(problems[i]);
            item.setOrientation(QMUICommonListItemView.VERTICAL);
            item.setDetailText("");
            item.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            // At first only the rows at index 0 and 1 and the "更多问题" row are visible, and that row
            // is tinted blue. For example, with five problems where index 4 is "更多问题", rows 2 and
            // 3 are hidden.
            if (i > 1 && !TextUtils.equals("更多问题", problems[i])) {
                item.setVisibility(View.GONE);
            } else if (TextUtils.equals("更多问题", problems[i])) {
                item.getTextView().setTextColor(ContextCompat.getColor(this, R.color.text_color_blue));
            }
            section.addItemView(item, onClickListener);
        }

        section.addTo(mGroupListView);
    }

    /**
     * Every row built by initGroupListView and refreshGroup shares this listener. It finds the
     * tapped row's index by matching the row's text against problems.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof QMUICommonListItemView) {
                QMUICommonListItemView item = (QMUICommonListItemView) view;
                final String text = item.getText().toString();

                for (int i = 0; i < problems.length; i++) {
                    // This check does not depend on i, so a "更多问题" tap is handled on the first
                    // pass: the whole list is removed and rebuilt in its expanded form.
                    if (text.equals("更多问题")) {
                        mGroupListView.removeAllViews();
                        mGroupListView.invalidate();
                        refreshGroup();
                        return;
                    }
                    if (text.equals(problems[i])) {
                        Intent intent = new Intent(HelpActivity.this, Help2Activity.class);
                        intent.putExtra("Title", problems[i]);
                        // These bounds checks let problems be longer than answers or images. A
                        // missing extra then reads as null text, or as -1 for the image, in
                        // Help2Activity.
                        if (i < answers.length) {
                            intent.putExtra("Text", answers[i]);
                        }
                        if (i < images.length) {
                            intent.putExtra("Image", images[i]);
                        }
                        startActivity(intent);
                        return;
                    }
                }
            }
        }
    };

    /**
     * 隐藏更多问题
     */
    private void refreshGroup() {
        // Rebuilds the same section, but this time every question is visible and only the "更多问题"
        // row is hidden, so the list stays expanded.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this)
                .setTitle("常见问题")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnlyShowStartEndSeparator(false);
        for (int i = 0; i < problems.length; i++) {
            QMUICommonListItemView item = mGroupListView.createItemView(problems[i]);
            item.setOrientation(QMUICommonListItemView.VERTICAL);
            item.setDetailText("");
            item.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            if (TextUtils.equals("更多问题", problems[i])) {
                item.setVisibility(View.GONE);
            }
            section.addItemView(item, onClickListener);
        }

        section.addTo(mGroupListView);
    }

    /**
     * 检查写入外部存储权限，未授予时弹框申请
     */
    private Boolean isPermissions() {
        // Runtime permissions apply only from API 23, so on earlier versions the method returns
        // true without checking.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this)
                        .setTitle("需要权限")
                        .setMessage("应用需要写入外部存储权限,用于保存图片。")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HelpActivity.this.requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},PERMISSION_REQUEST_CODE);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                // Returns false as soon as the dialog is shown. The user's choice arrives later,
                // so the caller cannot save during the same tap.
                return false;
            }else {
                return true;
            }
        }else {
            return true;
        }
    }

    /**
     * 保存二维码图片
     *
     * @param bitmap
     */
    private void saveImage(Bitmap bitmap) {
        // Inserts an empty media store row and uses its URI as the target for the JPEG bytes.
        Uri insert = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        OutputStream outputStream = null;
        try {
            outputStream = getContentResolver().openOutputStream(insert, "rw");
            // Compresses the image at JPEG quality 90. The toast reports what compress returned.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
                Toast.makeText(this, "二维码保存成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "二维码保存失败", Toast.LENGTH_LONG).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "二维码保存失败", Toast.LENGTH_LONG).show();
        } finally {
            // The stream is closed whether compress succeeded, failed or threw.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops onNext from calling initHelpView once the activity is gone.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    private void request() {
        // Sends the news list call with a JSON filter on IsDeleted. It runs on the io scheduler
        // and delivers its result on the main thread, where the views can be changed.
        RetrofitManager.getInstance().getDriverService()
                .getNewsList(0L, 100L, 0L, "{\"IsDeleted\":\"0\"}")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponse<NewsData>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can cancel the request.
                        mDisposable = d;
                        L.d(TAG, "request onSubscribe");
                    }

                    @Override
                    public void onNext(PageResponse<NewsData> response) {
                        L.d(TAG, "request onNext" + response.toString());
                        try {
                            // A missing or empty row list leaves no adapter set, so the video list
                            // stays empty.
                            if (response != null && response.getRows() != null && response.getRows().size() > 0) {
                                mDatas.clear();
                                mDatas = response.getRows();
                                initHelpView(mDatas);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the video list stays empty.
                        L.d(TAG, "request onError");
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                    }
                });
    }
}
