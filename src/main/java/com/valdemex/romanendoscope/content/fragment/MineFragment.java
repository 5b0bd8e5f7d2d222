/*
 * Profile tab that shows the stored user from Realm, counts and latest thumbnails of saved photos
 * and videos, and links to the photo and video lists and the profile screen. initData fills the
 * media summary from the two storage folders, opens Realm, and reads the first UserBean into the
 * header before registering for EventBus events. Photo events recount the folders, and the
 * "update" event reads the user again. onDestroy closes Realm, unregisters, and clears the shared
 * instance so the next getInstance builds a new fragment.
 */
package com.valdemex.romanendoscope.content.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseFragment;
import com.valdemex.romanendoscope.content.LoginActivity;
import com.valdemex.romanendoscope.content.PhotoListActivity;
import com.valdemex.romanendoscope.content.UserInfoActivity;
import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.network.RetrofitConfig;
import com.valdemex.romanendoscope.presenter.UserInfoPresenter;
import com.valdemex.romanendoscope.utils.FileUtil;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的
 */
public class MineFragment extends BaseFragment<UserInfoPresenter> implements UserInfoPresenter.UserInfoView {

    /**
     * Cleared in onDestroy, so getInstance creates a new fragment after the previous one is
     * destroyed.
     */
    private static MineFragment instance;
    private ImageView ivHeader;
    private TextView tvUserName;
    private TextView tvUserPhone;
    /**
     * Opened in initData and closed in onDestroy; queryUser and update read through it, so they
     * must run between those two calls.
     */
    private Realm mRealm;
    /**
     * First stored user, or null when none exists; set by queryUser and by update.
     */
    private UserBean userBean;
    private RelativeLayout rlMineTop;
    private ImageView ivMinePhoto;
    private ImageView ivMineVideo;
    private TextView tvPhotoNum;
    private TextView tvVideoNum;
    public static MineFragment getInstance() {
        if (instance == null) {
            instance = new MineFragment();
        }
        return instance;
    }

    @Override
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        rlMineTop = view.findViewById(R.id.rl_mine_top);
        ivMinePhoto = view.findViewById(R.id.iv_mine_photo);
        ivMineVideo = view.findViewById(R.id.iv_mine_video);
        tvPhotoNum = view.findViewById(R.id.tv_mine_photo_num);
        tvVideoNum = view.findViewById(R.id.tv_mine_video_num);
        RelativeLayout rlPhoto = view.findViewById(R.id.rl_photo);
        RelativeLayout rlVideo = view.findViewById(R.id.rl_video);
        rlPhoto.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(context,PhotoListActivity.class);
                // Both tiles open the same list screen, with type 0 for photos and 1 for videos.
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });
        rlVideo.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(context,PhotoListActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        tvUserName = view.findViewById(R.id.tv_mine_name);
        tvUserPhone = view.findViewById(R.id.tv_user_phone);
        ivHeader = view.findViewById(R.id.iv_mine_header);
        rlMineTop.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reads the userBean loaded by queryUser or by the "update" event; with no stored
                // user the profile needs a login first, as the mine tab does.
                if (userBean == null) {
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("name",userBean.getNickName());
                intent.putExtra("sex",userBean.getSex());
                intent.putExtra("birth",userBean.getBirthday());
                intent.putExtra("phone",userBean.getPhone());
                intent.putExtra("userid",userBean.getUserId());
                intent.putExtra("address",userBean.getAddress());
                intent.putExtra("header",userBean.getAvatar());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData(Context context) {
        initPhotoAndVideo(context);
        // Realm opens before queryUser, which reads from it, and registration comes last so no
        // "update" event can reach update before mRealm is set.
        mRealm = Realm.getDefaultInstance();
        queryUser();
        EventBus.getDefault().register(this);
    }

    private void initPhotoAndVideo(Context context) {
        List<File> files = FileUtil.listFileSortByModifyTime("/storage/emulated/0/EndSoscope/Photo");
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        // Shows the file count as text; 0 when the folder yields no files.
        tvPhotoNum.setText(paths.size()+"");
        // The first listed path becomes the thumbnail, and an empty folder shows the no-photos
        // icon instead.
        if (paths.size() != 0){
            Glide.with(context)
                    .load(paths.get(0))
                    .into(ivMinePhoto);
        }else{
            ivMinePhoto.setImageResource(R.mipmap.ic_no_photos);
        }
        List<File> videoFiles = FileUtil.listFileSortByModifyTime("/storage/emulated/0/EndSoscope/Video");
        List<String> videos = new ArrayList<>();
        for (File file : videoFiles) {
            videos.add(file.getPath());
        }
        tvVideoNum.setText(videos.size()+"");
        if (videos.size() != 0) {
            // The video tile shows a frame taken from the first listed video file.
            Bitmap videoThump = FileUtil.getVideoThump(videos.get(0));
            ivMineVideo.setImageBitmap(videoThump);
        }else{
            ivMineVideo.setImageResource(R.mipmap.ic_no_photos);
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.main_color)
                .fitsSystemWindows(true)
                .init();
    }
    @Subscriber(tag = "update")
    private void update(String data) {
        // Unlike queryUser, this avatar load sets error and placeholder images; a null user leaves
        // the previous header text and image as they are.
        userBean = mRealm.where(UserBean.class).findFirst();
        if (userBean != null) {
            tvUserPhone.setText(changPhoneNumber(userBean.getPhone()));
            tvUserName.setText(userBean.getNickName());
            if (userBean.getAvatar() != null) {
                // The stored avatar value is appended to the Retrofit base URL and the image is
                // circle-cropped.
                Glide.with(context)
                        .load(RetrofitConfig.getInstance().getBaseUrl() + userBean.getAvatar())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .error(R.mipmap.ic_default_header)
                        .placeholder(R.mipmap.ic_default_header)
                        .into(ivHeader);
            } else {
                ivHeader.setImageResource(R.mipmap.ic_default_header);
            }
        }
    }
    @Subscriber(tag = "delete_photo")
    private void delete(String data) {
       initPhotoAndVideo(context);

    }
    @Subscriber(tag = "refresh_photo")
    private void refresh(String  type) {
        initPhotoAndVideo(context);
    }
    @Subscriber(tag = "take_photo_complete")
    private void takePhoto(String  type) {
        initPhotoAndVideo(context);
    }

    private void queryUser() {
        userBean = mRealm.where(UserBean.class).findFirst();
        if (userBean != null) {
            tvUserPhone.setText(changPhoneNumber(userBean.getPhone()));
            tvUserName.setText(userBean.getNickName());
            if (userBean.getAvatar() != null) {
                Glide.with(context)
                        .load(RetrofitConfig.getInstance().getBaseUrl() + userBean.getAvatar())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(ivHeader);
            } else {
                ivHeader.setImageResource(R.mipmap.ic_default_header);
            }

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check avoids closing when initData never opened Realm or when it is already closed.
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
        EventBus.getDefault().unregister(this);
        instance = null;
    }
    /**
     * 隐藏手机号中间四位
     */
    public static String changPhoneNumber(String phone) {
        // Keeps the first three and the last four characters of an eleven-character number, so
        // "12345678901" becomes "123****8901". Characters past the eleventh are dropped, ten or
        // fewer characters give "", and null throws NullPointerException at length().
        StringBuffer strBuf = new StringBuffer();
        if (phone.length() > 10) {
            StringBuffer phoneEDit = strBuf.append(phone.substring(0, 3));
            String pNumber = phone.substring(3, 7);
            // Replacing the whole string with itself always yields "****".
            String cPNumber = pNumber.replace(pNumber, "****");
            return phoneEDit.append(cPNumber).append(phone.substring(7, 11)).toString();
        }
        return "";
    }

    @Override
    public void updateUserCompleted(UserBean userBean) {
        // Only a success toast is shown; the fields on screen are not refreshed here.
        showToast("提交成功");
    }

    @Override
    public void logoutSuccess() {

    }
}
