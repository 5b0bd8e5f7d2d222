/*
 * Shows a swipeable pager over a list of Photo items passed in the starting Intent. It opens at
 * the given position, with a "current/total" counter that follows page changes. currentPosition is
 * shared between the page listener and the delete handler. That handler deletes the file behind
 * the current photo, moves the pager to a neighbouring page and posts a refresh_photo event.
 */
package com.valdemex.romanendoscope.content;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.adapter.MainPhotoPageAdapter;
import com.valdemex.romanendoscope.base.BaseActivity;
import com.valdemex.romanendoscope.model.Photo;
import com.valdemex.romanendoscope.utils.ClipPageTransformer;
import com.valdemex.romanendoscope.utils.CustomDialogUtils;
import com.valdemex.romanendoscope.utils.FileUtil;
import com.valdemex.romanendoscope.view.PhotoView;

import java.util.List;

import org.simple.eventbus.EventBus;

public class MianItemViewActivity extends BaseActivity {
    @BindView(R.id.vp_photo)
    PhotoView photoView;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    /**
     * Zero-based index of the page shown; onPageSelected updates it and the delete handler reads
     * it.
     */
    private int currentPosition;
    /**
     * Comes from the Intent's imgurls extra; initData calls size() on it, so the extra must be
     * present.
     */
    private List<Photo> imgurls;
    private MainPhotoPageAdapter mPageAdapter;

    @Override
    public String setTitleBar() {
        return null;
    }

    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context,R.drawable.toolbar_grey);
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
    protected int initLayout() {
        return R.layout.activity_view_photo;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        // The delete icon starts hidden, so the click handler below can only run once something
        // makes it visible.
        ivDelete.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is absent.
        currentPosition=getIntent().getIntExtra("position",0);
        imgurls=(List<Photo>) getIntent().getSerializableExtra("imgurls");
        mPageAdapter=new MainPhotoPageAdapter(imgurls,context);
        photoView.setPageTransformer(true,new ClipPageTransformer(10));
        photoView.setAdapter(mPageAdapter);
        // false jumps straight to the start page without animation. The page listener is attached
        // only afterward, so the counter is set directly on the next line.
        photoView.setCurrentItem(currentPosition,false);
        // Shows the one-based position over the total, e.g. index 2 of 5 → "3/5".
        tvPosition.setText((currentPosition+1)+"/"+imgurls.size());
        photoView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition=position;
                tvPosition.setText((currentPosition+1)+"/"+imgurls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.iv_delete)
    public void onclick(View view){
        if(view.getId()==R.id.iv_delete){
            CustomDialogUtils.showBottom(context, getString(R.string.str_delete_photo), getString(R.string.str_cancel), new CustomDialogUtils.DialogClickListener() {
                @Override
                public void firstCick() {
                    // The pager moves only when FileUtil.delete reports success: to the next page
                    // if one exists, otherwise to the previous one. For example, deleting index 4
                    // of 5 moves to index 3.
                    if(FileUtil.delete(imgurls.get(currentPosition).getUrl())){
                        if(currentPosition+1<imgurls.size()){
                            photoView.setCurrentItem(currentPosition+1,false);
                        }else {
                            photoView.setCurrentItem(currentPosition-1,false);
                        }
                        showToast("删除成功");

                    }
                    // Posted whether or not the delete succeeded, with tag refresh_photo and an
                    // empty string as payload.
                    EventBus.getDefault().post("","refresh_photo");
                }

                // The cancel choice takes no action here.
                @Override
                public void secondClick() {

                }
            });
        }
    }
}
