/*
 * Shows each ImageData as a banner image. onCreateHolder inflates banner_image and casts its root
 * into an ImageHolder. onBindView has Glide load whatever getImg returns into that view.
 */
package com.wellatix.driver.ui.controller.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.wellatix.driver.R;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class ImageNetAdapter extends BannerAdapter<ImageData, ImageHolder> {
    protected Context mContext;
    public ImageNetAdapter(Context context,List<ImageData> mData) {
        super(mData);
        this.mContext = context;
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, ImageData data, int position, int size) {
        // Glide.with(mContext) ties the request to that context's lifecycle.
        // DiskCacheStrategy.DATA caches the fetched source data on disk, and banner_1 is shown
        // until the load finishes.
        Glide.with(mContext).load(data.getImg())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.mipmap.banner_1)
                .into(holder.imageView);
    }
}
