/*
 * Full-screen player for one local video whose path arrives in the "url" intent extra, with an
 * option to delete that file. initData reads the path, attaches a MediaController and starts
 * playback at once. The delete button opens a bottom dialog whose first choice removes the same
 * path and, on success, closes the screen and posts "refresh_photo" on EventBus so other screens
 * can reload.
 */
package com.valdemex.romanendoscope.content;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.MediaController;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseActivity;
import com.valdemex.romanendoscope.utils.CustomDialogUtils;
import com.valdemex.romanendoscope.utils.FileUtil;
import com.valdemex.romanendoscope.view.FullVideo;

import org.simple.eventbus.EventBus;

/**
 * 全屏播放视频界面
 */
public class BigImgActivity extends BaseActivity {
    @BindView(R.id.video_view)
    FullVideo mVideoView;

    /**
     * Path from the launching intent; shared by playback and deletion, so both act on the same
     * file.
     */
    private String url;

    @Override
    public String setTitleBar() {
        return null;
    }

    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context, R.drawable.toolbar_grey);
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
    protected int initLayout() {
        return R.layout.activity_bigimg;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoPath(url);
        mVideoView.start();
    }

    @OnClick({ R.id.iv_delete})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                CustomDialogUtils.showBottom(context, getString(R.string.str_delete_video), getString(R.string.str_cancel), new CustomDialogUtils.DialogClickListener() {
                    @Override
                    public void firstCick() {
                        // Only a true result from FileUtil.delete counts as success; on false the
                        // screen stays open and no refresh event is sent.
                        if (FileUtil.delete(url)) {
                            showToast("删除成功");
                            finish();
                            // The empty string is only a payload; subscribers are matched by the
                            // "refresh_photo" tag.
                            EventBus.getDefault().post("", "refresh_photo");
                        } else {
                            showToast("删除失败");
                        }
                    }

                    // The second choice acts as cancel and leaves the file and the screen
                    // untouched.
                    @Override
                    public void secondClick() {

                    }
                });
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
