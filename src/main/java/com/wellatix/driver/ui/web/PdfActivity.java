package com.wellatix.driver.ui.web;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.API;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * PDF viewer (电子合同). The "url" extra is a server-relative path, prefixed here with
 * API.IMG_HOST. The file is downloaded into the cache dir and every page is rendered into a
 * screen-wide bitmap, shown one under another.
 */
public class PdfActivity extends BaseDialogActivity {

    public static final String TAG = "PdfActivity";

    private QMUITopBarLayout mTopBar;
    private LinearLayout mLayoutPages;
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        mTopBar = findViewById(R.id.topbar);
        mLayoutPages = findViewById(R.id.layout_pages);

        initTopBar();

        final String url = API.IMG_HOST + getIntent().getStringExtra("url");
        final int width = getResources().getDisplayMetrics().widthPixels;

        // Download and rendering run on the io scheduler; the pages are added on the main thread.
        Observable.fromCallable(() -> renderPages(download(url), width))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Bitmap>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        showLoading();
                    }

                    @Override
                    public void onNext(List<Bitmap> pages) {
                        for (Bitmap page : pages) {
                            ImageView image = new ImageView(PdfActivity.this);
                            image.setAdjustViewBounds(true);
                            image.setImageBitmap(page);
                            mLayoutPages.addView(image, new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, "pdf onError" + e.getMessage());
                        hideLoading();
                        ToastUtils.toast(ErrorUtil.getMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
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
        mTopBar.setTitle("电子合同");
    }

    /** Saves the file at url into the cache dir and returns it. */
    private File download(String url) throws IOException {
        File file = new File(getCacheDir(), "contract.pdf");
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("服务器错误(" + response.code() + ")");
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
        return file;
    }

    /** One bitmap per page, width pixels wide, on a white background. */
    private List<Bitmap> renderPages(File file, int width) throws IOException {
        List<Bitmap> pages = new ArrayList<>();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    // Pages are transparent where nothing is drawn.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    pages.add(bitmap);
                }
            }
        }
        return pages;
    }
}
