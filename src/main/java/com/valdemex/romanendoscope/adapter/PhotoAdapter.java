/*
 * Binds groups of photos and videos, one per VideoMode, each with a weekday-dated heading and a
 * three-column grid driven by a nested PhotoItemAdapter. When a photo's isVisble flag is set, grid
 * taps toggle its select flag and report the new state through PhotoCheckListener. Otherwise a tap
 * opens a video in BigImgActivity or an image in ViewPhotoActivity. The image viewer receives the
 * flat url list from setList, so setList must be called before any image is tapped.
 */
package com.valdemex.romanendoscope.adapter;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.content.BigImgActivity;
import com.valdemex.romanendoscope.content.ViewPhotoActivity;
import com.valdemex.romanendoscope.model.Photo;
import com.valdemex.romanendoscope.model.VideoMode;
import com.valdemex.romanendoscope.utils.FileUtil;
import com.valdemex.romanendoscope.utils.GridSpacingItemDecoration;
import com.valdemex.romanendoscope.utils.UiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoAdapter extends BaseQuickAdapter<VideoMode, BaseViewHolder> {
    private PhotoCheckListener mListener;
    /**
     * Flat list of urls across all groups, so the viewer can page through every image and not only
     * those of one group.
     */
    private ArrayList<String> photos;

    //将全部的图片集合传递过来
    public void setList(ArrayList<String> photos) {
        this.photos = photos;
    }


    public PhotoAdapter(int layoutResId, List<VideoMode> videoModeList) {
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
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The weekday needs the time to parse as yyyy-MM-dd; on a ParseException the stack trace
        // is printed and the heading text is not set in this bind.
        try {
            Date date = formatter.parse(time);
            mTime = mTime + "    " + UiUtils.getWeek(date);
            helper.setText(R.id.tv_viedo_time, mTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //RecyclerView
        RecyclerView rvPhoto = helper.getView(R.id.rv_item_photo);
        //GridLayoutManager 网格布局管理器
        rvPhoto.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Rows are recycled, so the decoration is added only once; each extra addItemDecoration
        // call would add its spacing again.
        if (rvPhoto.getItemDecorationCount() == 0) {
            rvPhoto.addItemDecoration(new GridSpacingItemDecoration(3, 30, true));
        }
        // The nested adapter shares this group's Photo objects, so select flags set below stay in
        // the VideoMode data across rebinds.
        final PhotoItemAdapter mAdapter = new PhotoItemAdapter(R.layout.item_photo, item.getPhotos());
        rvPhoto.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // isVisble marks a photo as selectable; PhotoItemAdapter uses the same flag to
                // show and enable its check icon.
                if (item.getPhotos().get(position).isVisble()) {
                    //选中状态及未选中状态
                    if (item.getPhotos().get(position).isSelect()) {
                        //选中状态
                        item.getPhotos().get(position).setSelect(false);
                        //回调check方法
                        if (mListener != null) {
                            mListener.check(false, item.getPhotos().get(position).getUrl());
                            // Rebinds the grid so each check icon matches its new select flag.
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //未选中状态
                        item.getPhotos().get(position).setSelect(true);
                        mListener.check(true, item.getPhotos().get(position).getUrl());
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    //只浏览图片
                    String url = item.getPhotos().get(position).getUrl();
                    // Videos are tested before images; a url that is neither leads to no action.
                    if(FileUtil.checkIsVideo(url)){
                        Intent intent = new Intent(mContext, BigImgActivity.class);
                        intent.putExtra("url", item.getPhotos().get(position).getUrl());
                        mContext.startActivity(intent);

                    }else  if(FileUtil.checkIsImageFile(url)){
                        Intent intent = new Intent(mContext, ViewPhotoActivity.class);
                        intent.putStringArrayListExtra("imgurls",photos);
                        int flatPosition;//需要重新检索一下
                        // Converts the index within the group to an index in the flat list. For
                        // example, with four urls ahead of it in photos, flatPosition is 4. An
                        // unknown url falls back to 0.
                        if (photos.contains(item.getPhotos().get(position).getUrl())) {
                            flatPosition= photos.indexOf(item.getPhotos().get(position).getUrl());
                        }else{
                            flatPosition=0;
                        }
                        intent.putExtra("position", flatPosition);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        //选中监听
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // Child clicks come from the check icon that PhotoItemAdapter registers. They toggle
            // the flag the same way as a grid tap in selection mode but do not test isVisble; the
            // icon is disabled and hidden whenever isVisble is false.
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                //选中状态及未选中状态
                if (item.getPhotos().get(position).isSelect()) {
                    //选中状态
                    item.getPhotos().get(position).setSelect(false);
                    //回调check方法
                    if (mListener != null) {
                        mListener.check(false, item.getPhotos().get(position).getUrl());
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    //未选中状态
                    item.getPhotos().get(position).setSelect(true);
                    mListener.check(true, item.getPhotos().get(position).getUrl());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //接口回调 选中或非选中
    public interface PhotoCheckListener {
        /**
         * isChecked is the new state; url identifies the photo.
         */
        public void check(boolean isChecked, String url);
    }

    public void setListener(PhotoCheckListener listener) {
        this.mListener = listener;
    }

}
