/*
 * Binds one grid cell per Photo. Images load from their url, and videos load as a local file Uri,
 * with ic_no_photos shown if loading fails. The check icon reflects the select flag and is
 * registered for child clicks. It is shown and enabled only when isVisble is set, so those clicks
 * arrive only for selectable photos.
 */
package com.valdemex.romanendoscope.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.model.Photo;
import com.valdemex.romanendoscope.utils.FileUtil;

import java.io.File;
import java.util.List;

public class PhotoItemAdapter extends BaseQuickAdapter<Photo, BaseViewHolder> {

    public PhotoItemAdapter(int layoutResId, List<Photo> photo) {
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

        } else if (FileUtil.checkIsVideo(url)) {
            //视频
            Glide.with(mContext)
                    .load(Uri.fromFile(new File(url)))
                    .error(R.mipmap.ic_no_photos)
                    .into(iv);
        }

        // Registering the icon routes its taps to the owner's item-child listener instead of the
        // item click listener.
        helper.addOnClickListener(R.id.iv_selected); //ckeck状态
        if (item.isSelect()) {
            select.setImageResource(R.mipmap.icon_select);
        } else {
            select.setImageResource(R.mipmap.ic_rbmode);
        }

        // Both visibility and enabled state are set on every bind, because a reused cell would
        // otherwise keep the values from its previous item.
        if (item.isVisble()) {
            select.setEnabled(true);
            select.setVisibility(View.VISIBLE);
        } else {
            select.setEnabled(false);
            select.setVisibility(View.GONE);
        }
    }
}
