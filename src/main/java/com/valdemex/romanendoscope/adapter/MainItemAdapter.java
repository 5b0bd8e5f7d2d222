/*
 * Binds one grid cell per Photo: image urls are loaded with Glide, any other url clears the cell,
 * and the selection icon stays hidden, so this grid only displays items.
 */
package com.valdemex.romanendoscope.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.model.Photo;
import com.valdemex.romanendoscope.utils.FileUtil;

import java.util.List;

public class MainItemAdapter extends BaseQuickAdapter<Photo, BaseViewHolder> {

    public MainItemAdapter(int layoutResId, List<Photo> photo) {
        super(layoutResId, photo);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Photo item) {
        ImageView iv = helper.getView(R.id.iv_item_photo);
        String url = item.getUrl();
        ImageView select = helper.getView(R.id.iv_selected);
        if (FileUtil.checkIsImageFile(url)) {
            //图片
            Glide.with(mContext).load(url).into(iv);
        } else {
            // a reused cell drops the picture of the item it showed before
            Glide.with(mContext).clear(iv);
        }

        // Set to GONE on every bind because cells are reused and this grid offers no selection.
        select.setVisibility(View.GONE);

    }
}
