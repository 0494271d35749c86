/*
 * Binds each news item to a list row by setting the title and loading its image into the video
 * ImageView with Glide. A separate static helper loads one frame of a video, taken at a given
 * time, into any ImageView.
 */
package com.wellatix.driver.ui.help.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wellatix.driver.R;
import com.wellatix.driver.http.entity.NewsData;

import java.security.MessageDigest;
import java.util.List;

public class HelpVideoItemAdapter extends BaseQuickAdapter<NewsData, BaseViewHolder> {


    public HelpVideoItemAdapter(int layoutResId, List<NewsData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsData item) {
        ImageView imageView = helper.getView(R.id.im_video);

        helper.setText(R.id.tv_title, item.getTitle());

        // Glide ties the load to the adapter's context. Loading into the same ImageView replaces
        // any earlier request for it, so a recycled row does not show the old item's image.
        Glide.with(getContext()).load(item.getImage()).into(imageView);
    }

    /**
     * 加载视频某一时刻的帧图片
     *
     * @param uri             视频地址
     * @param imageView       存入ImageView
     * @param frameTimeMicros 截取帧的时间(微秒为单位)
     */
    public static void loadVideoScreenshot(final Context context, String uri, ImageView imageView, long frameTimeMicros) {
        // The time is in microseconds. For example, 2000000 asks the video decoder for the frame
        // two seconds in.
        RequestOptions requestOptions = RequestOptions.frameOf(frameTimeMicros);
        // OPTION_CLOSEST makes the retriever return the frame nearest the requested time rather
        // than only a nearby sync frame.
        requestOptions.set(VideoDecoder.FRAME_OPTION,
                MediaMetadataRetriever.OPTION_CLOSEST);
        // The transformation returns the bitmap unchanged and only logs its height and width. Its
        // effect is to give these loads their own cache identity.
        requestOptions.transform(new BitmapTransformation() {
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                Log.d("--使用glide方式--","高度为"+toTransform.getHeight() + "寬度为"+toTransform.getWidth());
                return toTransform;
            }

            @Override
            public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
                try {
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Glide.with(context).load(uri).apply(requestOptions).into(imageView);
    }
}
