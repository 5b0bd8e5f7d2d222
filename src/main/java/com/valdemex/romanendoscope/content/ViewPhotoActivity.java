/*
 * Shows a list of image paths, passed in through the intent, as swipeable pages that start at a
 * given position, and lets the user delete the image on screen. initData reads the intent, builds
 * the adapter and keeps currentPosition in step with the selected page. The delete handler uses
 * that position to remove the file, update the list and pager, and post a "refresh_photo" event.
 * finish posts the path of the image in view under "ONBACK" when any images remain.
 */
package com.valdemex.romanendoscope.content;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.adapter.PhotoPageAdapter;
import com.valdemex.romanendoscope.base.BaseActivity;
import com.valdemex.romanendoscope.utils.ClipPageTransformer;
import com.valdemex.romanendoscope.utils.CustomDialogUtils;
import com.valdemex.romanendoscope.utils.FileUtil;
import com.valdemex.romanendoscope.view.PhotoView;

import java.util.List;

import org.simple.eventbus.EventBus;

public class ViewPhotoActivity extends BaseActivity {

    @BindView(R.id.vp_photo)
    PhotoView photoView;
    @BindView(R.id.tv_position)
    TextView tvPosition;

    private PhotoPageAdapter mPageAdapter;
    /**
     * Index into imgs of the page on screen; it starts from the "position" extra (0 when absent)
     * and then follows onPageSelected, so delete and finish act on the visible image.
     */
    private int currentPosition;
    /**
     * The adapter gets this same list, so removing an entry here and calling notifyDataSetChanged
     * changes the pages.
     */
    private List<String> imgs;

    @Override
    protected void initData() {
        currentPosition = getIntent().getIntExtra("position", 0);
        //获取传递来的图片列表路径
        imgs = getIntent().getStringArrayListExtra("imgurls");
        mPageAdapter = new PhotoPageAdapter(imgs, context);
        // The true argument makes the pager draw its pages in reverse order while the transformer
        // is applied.
        photoView.setPageTransformer(true, new ClipPageTransformer(10));
        photoView.setAdapter(mPageAdapter);
        // Passing false jumps straight to the starting page without a scroll animation.
        photoView.setCurrentItem(currentPosition, false);
        photoView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only selection matters here; the two scroll callbacks are left empty.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_view_photo;
    }

    @Override
    public String setTitleBar() {
        return null;
    }

    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context, R.drawable.toolbar_grey);
    }

    @OnClick({R.id.iv_delete})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                CustomDialogUtils.showBottom(context, getString(R.string.str_delete_photo), getString(R.string.str_cancel), new CustomDialogUtils.DialogClickListener() {
                    @Override
                    public void firstCick() {
                        //删除当前图片
                        if (FileUtil.delete(imgs.get(currentPosition))) {
                            // Removes by value, so it drops the first entry equal to the current
                            // path.
                            imgs.remove(imgs.get(currentPosition));
                            mPageAdapter.notifyDataSetChanged();
                            // When the last image is gone the screen closes; finish then sees an
                            // empty list and posts no "ONBACK" event, and the refresh event is
                            // posted here because the return skips the one below.
                            if (imgs.size() == 0) {
                                finish();
                                EventBus.getDefault().post("", "refresh_photo");
                                return;
                            }
                            // notifyDataSetChanged has already moved the pager (and currentPosition)
                            // to the image after the deleted one, or the one before it on the last page.
                            // Setting the adapter again makes the pager lay its new pages out
                            // before ClipPageTransformer runs on them; after notifyDataSetChanged
                            // alone they keep an empty clip from their zero size until a scroll.
                            photoView.setAdapter(mPageAdapter);
                            photoView.setCurrentItem(currentPosition, true);
                            showToast("删除成功");
                        }
                        // Posted whether or not the delete succeeded, so listeners refresh after
                        // every confirmed delete attempt.
                        EventBus.getDefault().post("", "refresh_photo");
                    }

                    @Override
                    public void secondClick() {

                    }
                });

                break;
        }
    }

    @Override
    protected void initView() {


    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getBackId() {
        return R.mipmap.icon_white_back;
    }

    @Override
    public int getTColor() {
        return Color.WHITE;
    }

    @Override
    public void finish() {
        //退出时通知当前显示的图片
        if (imgs.size() != 0) {
            EventBus.getDefault().post(imgs.get(currentPosition), "ONBACK");
        }
        super.finish();
    }

}
