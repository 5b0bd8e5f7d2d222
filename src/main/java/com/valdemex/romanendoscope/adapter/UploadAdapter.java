/*
 * Binds each date group to a row that shows a formatted date heading and a nested three-column
 * grid of that group's photos, with every photo's selection box switched on. A tap on a photo, or
 * on a child view inside its cell, passes the photo's path and its index within the group to the
 * one listener given to setItemClickListener. With no listener set, the taps are ignored.
 */
package com.valdemex.romanendoscope.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.model.Photo;
import com.valdemex.romanendoscope.model.VideoMode;
import com.valdemex.romanendoscope.utils.GridSpacingItemDecoration;

import java.util.List;

/**
 * 上传照片选择：每个日期分组一行，组内3列照片，选择框一直显示，点击照片回调其路径
 */
public class UploadAdapter extends BaseQuickAdapter<VideoMode, BaseViewHolder> {
    private ItemClickListener mListener;

    public UploadAdapter(int layoutResId, List<VideoMode> videoModeList) {
        super(layoutResId, videoModeList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoMode item) {
        String time = item.getTime();
        // Expects time in the form yyyy-MM-dd. For example, "2021-06-19" becomes 2021, the year
        // string, 06, the month string, 19 and the date string. A time shorter than eight
        // characters throws StringIndexOutOfBoundsException.
        String mTime = time.substring(0, 4) + mContext.getString(R.string.year)
                + time.substring(5, 7) + mContext.getString(R.string.month)
                + time.substring(8, time.length()) + mContext.getString(R.string.date);
        helper.setText(R.id.tv_viedo_time, mTime);

        RecyclerView rvPhoto = helper.getView(R.id.rv_item_photo);
        //GridLayoutManager 网格布局管理器
        rvPhoto.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Rows are recycled, so without this check each rebind would add another spacing
        // decoration to the same RecyclerView and the gaps would keep growing.
        if (rvPhoto.getItemDecorationCount() == 0) {
            rvPhoto.addItemDecoration(new GridSpacingItemDecoration(3, 30, true));
        }
        // 显示选择框，选中的照片打勾
        for (Photo photo : item.getPhotos()) {
            // This changes the shared Photo objects themselves, so the flag stays set wherever
            // else the same list is shown.
            photo.setVisble(true);
        }
        final PhotoItemAdapter mAdapter = new PhotoItemAdapter(R.layout.item_photo, item.getPhotos());
        rvPhoto.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                if (mListener != null) {
                    mListener.itemClick(item.getPhotos().get(position).getUrl(), position);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                if (mListener != null) {
                    mListener.itemClick(item.getPhotos().get(position).getUrl(), position);
                }
            }
        });
    }

    //接口回调 点击的照片
    public interface ItemClickListener {
        /**
         * url为照片路径，parentPos为照片在其分组中的位置
         */
        void itemClick(String url, int parentPos);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }
}
