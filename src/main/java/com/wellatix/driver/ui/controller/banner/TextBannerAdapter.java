/*
 * Shows the title of each BannerDataBean as a text banner and ignores the image fields. The holder
 * looks up the title TextView once, from item_text_layout, so each bind only has to set the text.
 */
package com.wellatix.driver.ui.controller.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatix.driver.R;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class TextBannerAdapter extends BannerAdapter<BannerDataBean, TextBannerAdapter.TextBannerHolder> {
    public TextBannerAdapter(List<BannerDataBean> mData) {
        super(mData);
    }

    @Override
    public TextBannerHolder onCreateHolder(ViewGroup parent, int viewType) {return new TextBannerHolder(BannerUtils.getView(parent, R.layout.item_text_layout));}

    @Override
    public void onBindView(TextBannerHolder holder, BannerDataBean data, int position, int size) {
        // The title goes to setText as it is, so an entry built with a null title shows empty
        // text.
        holder.title.setText(data.getTitle());
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class TextBannerHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public TextBannerHolder(@NonNull View view) {
            super(view);
            this.title = view.findViewById(R.id.title);
        }
    }
}
