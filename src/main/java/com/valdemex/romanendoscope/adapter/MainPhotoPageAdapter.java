/*
 * Pages through Photo items. For each page it creates a zoomable image view, loads the photo url
 * into it with Glide and adds it to the pager. When the pager discards the page, the view is
 * removed.
 */
package com.valdemex.romanendoscope.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.valdemex.romanendoscope.model.Photo;
import com.valdemex.romanendoscope.view.ZoomDragImageView;

import java.util.List;

public class MainPhotoPageAdapter extends PagerAdapter {

    public List<Photo> imgurls;
    private Context activity;
    public static final String TAG = MainPhotoPageAdapter.class.getSimpleName();

    public MainPhotoPageAdapter(List<Photo> imgurls, Context activity) {
        this.imgurls = imgurls;
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = imgurls.get(position).getUrl();
        ZoomDragImageView pageView = new ZoomDragImageView(activity);
        Glide.with(activity).load(url).into(pageView);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public int getCount() {
        return imgurls == null ? 0 : imgurls.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged,
        // so changes to imgurls appear.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key object, so comparing identity is
        // enough.
        return arg0 == arg1;
    }


}
