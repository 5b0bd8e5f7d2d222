/*
 * Pages through plain url strings, creating a zoomable image view per page that fills the
 * container and is loaded with Glide. Each view is removed when the pager discards its page.
 */
package com.valdemex.romanendoscope.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.valdemex.romanendoscope.view.ZoomDragImageView;

import java.util.List;

public class PhotoPageAdapter extends PagerAdapter {

    public List<String> imgurls;
    private Context activity;
    public static final String TAG = PhotoPageAdapter.class.getSimpleName();

    public PhotoPageAdapter(List<String> imgurls, Context activity) {
        this.imgurls = imgurls;
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // If any step throws, the exception is printed and the page object returned is whatever
        // was created before the failure, possibly null.
        ZoomDragImageView pageView = null;
        try {
            String url = imgurls.get(position);
            pageView = new ZoomDragImageView(activity);
            Glide.with(activity).load(url).into(pageView);
            container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        return arg0 == arg1;
    }


}
