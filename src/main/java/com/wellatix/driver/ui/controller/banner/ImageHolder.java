/*
 * Wraps a banner page whose root view must itself be an ImageView; the cast throws
 * ClassCastException for any other view.
 */
package com.wellatix.driver.ui.controller.banner;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public ImageHolder(@NonNull View view) {
        super(view);
        this.imageView = (ImageView) view;
    }
}
