/*
 * Binds one dated group per VideoMode, each with a three-column grid of its photos driven by a
 * nested MainItemAdapter. Tapping a photo opens MianItemViewActivity with the group's whole photo
 * list and the tapped index.
 */
package com.valdemex.romanendoscope.adapter;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.content.MianItemViewActivity;
import com.valdemex.romanendoscope.model.VideoMode;
import com.valdemex.romanendoscope.utils.GridSpacingItemDecoration;

import java.io.Serializable;
import java.util.List;

public class MainPhotoAdapter extends BaseQuickAdapter<VideoMode, BaseViewHolder> {

    public MainPhotoAdapter(int layoutResId, List<VideoMode> videoModeList) {
        super(layoutResId, videoModeList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoMode item) {
        String time = item.getTime();
        // Characters 0 to 3 become the year, 5 and 6 the month, and 8 to the end the day, each
        // followed by its localized unit; a time shorter than eight characters throws.
        String mTime = time.substring(0, 4) + mContext.getString(R.string.year)
                + time.substring(5, 7) + mContext.getString(R.string.month)
                + time.substring(8, time.length()) + mContext.getString(R.string.date);
        helper.setText(R.id.tv_home_one_time, mTime);

        RecyclerView rvPhoto = helper.getView(R.id.rv_item_photo);
        //GridLayoutManager 网格布局管理器
        rvPhoto.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Rows are recycled, so the guard keeps spacing from being added again each time a row is
        // rebound.
        if (rvPhoto.getItemDecorationCount() == 0) {
            rvPhoto.addItemDecoration(new GridSpacingItemDecoration(3, 30, true));
        }
        final MainItemAdapter mAdapter = new MainItemAdapter(R.layout.item_photo, item.getPhotos());
        rvPhoto.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                Intent intent = new Intent(mContext, MianItemViewActivity.class);
                // The list is cast to Serializable for the extra; a list type that does not
                // implement it throws ClassCastException here.
                intent.putExtra("imgurls", (Serializable) item.getPhotos());
                // The index within this group only, matching the list passed above.
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
    }

}
