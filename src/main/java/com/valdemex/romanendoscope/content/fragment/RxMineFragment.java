/*
 * Shows the stored user's name, masked phone and header image, plus counts and a cover image for
 * locally saved photos and videos. initData scans two fixed folders, opens a Realm, reads the
 * first stored UserBean into the header views and registers with EventBus. Later events re-run
 * either the folder scan or the user read. onActivityResult uploads an image as Base64 through
 * UserInfoPresenter, and updateUserCompleted saves the returned user in Realm and reloads the
 * header. onDestroy closes the Realm, unregisters from EventBus and clears the shared instance.
 */
package com.valdemex.romanendoscope.content.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseImmersionFragment;
import com.valdemex.romanendoscope.content.LoginActivity;
import com.valdemex.romanendoscope.content.PhotoListActivity;
import com.valdemex.romanendoscope.content.UserInfoActivity;
import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.network.RetrofitConfig;
import com.valdemex.romanendoscope.presenter.UserInfoPresenter;
import com.valdemex.romanendoscope.utils.EncryptUtils;
import com.valdemex.romanendoscope.utils.FileUtil;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的
 */

public class RxMineFragment extends BaseImmersionFragment<UserInfoPresenter> implements UserInfoPresenter.UserInfoView {

    private ImageView ivMinePhoto, ivMineVideo;
    private TextView tvPhotoNum, tvVideoNum, tvUserName, tvUserPhone;
    private ImageView ivHeader;
    private RelativeLayout rlMineTop;
    /**
     * Opened in initData and closed in onDestroy; every query and the transaction in
     * updateUserCompleted go through it, so they must run between those two calls.
     */
    private Realm mRealm;
    /**
     * Latest user read from Realm, or null when none is stored; the header click checks it before
     * opening the profile.
     */
    private UserBean userBean;
    /**
     * Set only by queryUser, not by update, and sent as UserId with the image upload.
     */
    private String userId;
    /**
     * Image path that onActivityResult both displays and encodes; while it is null an empty
     * ImgBase64 is sent.
     */
    private String modifyAvatarPath;

    private static RxMineFragment instance;

    /**
     * Every call returns the same fragment object until it is destroyed with its screen.
     */
    public static RxMineFragment getInstance() {
        if (instance == null) {
            instance = new RxMineFragment();
        }
        return instance;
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
        // PhotoListActivity gets type 0 from the photo tile and type 1 from the video tile.
        rlPhoto.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(context, PhotoListActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        rlVideo.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(context, PhotoListActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        tvUserName = view.findViewById(R.id.tv_mine_name);
        tvUserPhone = view.findViewById(R.id.tv_user_phone);
        ivHeader = view.findViewById(R.id.iv_mine_header);

    }

    @Override
    protected void initData(Context mcontext) {
        // Writes into tvPhotoNum and the tile images, so it relies on initView having run first;
        // mRealm is opened before queryUser because queryUser reads through it.
        initPhotoAndVideo(mcontext);

        mRealm = Realm.getDefaultInstance();

        queryUser();

        // Events posted before this point are not received; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);

        rlMineTop.setOnClickListener(new BaseImmersionFragment.OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // with no stored user the profile needs a login first, as the mine tab does
                if (userBean == null) {
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                // The profile screen receives the user's fields as separate extras, read from
                // userBean at the moment of the click.
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("name", userBean.getNickName());
                intent.putExtra("sex", userBean.getSex());
                intent.putExtra("birth", userBean.getBirthday());
                intent.putExtra("phone", userBean.getPhone());
                intent.putExtra("userid", userBean.getUserId());
                intent.putExtra("address", userBean.getAddress());
                intent.putExtra("header", userBean.getAvatar());
                startActivity(intent);
            }
        });

    }


    /**
     * 初始化照片与视频
     */
    private void initPhotoAndVideo(Context mcontext) {

        // The folder path is fixed. Every entry this listing returns counts as a photo, while the
        // video list below is filtered.
        List<File> photoList = FileUtil.listFileSortByModifyTime("/storage/emulated/0/EndSoscope/Photo");
        List<String> photoUrl = new ArrayList<>();
        for (File file : photoList) {
            photoUrl.add(file.getPath());
        }
        tvPhotoNum.setText(photoUrl.size() + "");
        // With files present, the first entry of the sorted list becomes the tile image; with
        // none, the ic_no_photos placeholder is shown.
        if (photoUrl.size() != 0) {
            Glide.with(mcontext).load(photoUrl.get(0)).into(ivMinePhoto);
        } else if (photoUrl.size() == 0) {
            Glide.with(mcontext).load(R.mipmap.ic_no_photos).into(ivMinePhoto);
        }

        List<File> videoList = FileUtil.listFileSortByModifyTime("/storage/emulated/0/EndSoscope/Video");
        List<String> videoUrl = new ArrayList<>();
        for (File file : videoList) {
            // Only regular files of non-zero length count as videos, so empty files and
            // directories neither raise the count nor become the cover.
            if (file.isFile() && file.exists() && file.length() > 0) {
                videoUrl.add(file.getPath());
            }
        }
        tvVideoNum.setText(videoUrl.size() + "");
        if (videoUrl.size() != 0) {
            // Loaded through a file Uri so Glide decodes a frame of the local video as the cover.
            Uri uri = Uri.fromFile(new File(videoUrl.get(0)));
            Glide.with(mcontext).load(uri).into(ivMineVideo);
        } else {
            Glide.with(mcontext).load(R.mipmap.ic_no_photos).into(ivMineVideo);
        }

    }

    /**
     * Re-reads the user and refreshes the phone, name and header the same way queryUser does, but
     * leaves userId unchanged.
     */
    @Subscriber(tag = "update")
    private void update(String s) {
        userBean = mRealm.where(UserBean.class).findFirst();
        if (userBean != null) {
            tvUserPhone.setText(RxMineFragment.changPhoneNumber(userBean.getPhone()));
            // A null or empty nickname shows the fixed default name instead.
            if (userBean.getNickName() != null && !userBean.getNickName().equals("")) {
                tvUserName.setText(userBean.getNickName());
            } else {
                tvUserName.setText("罗曼用户");
            }
            if (userBean.getAvatar() != null && !userBean.getAvatar().equals("")) {
                // The avatar value is joined onto the Retrofit base URL to form the address to
                // load, and the image is cropped to a circle.
                Glide.with(context).load(RetrofitConfig.getInstance().getBaseUrl() + userBean.getAvatar())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(ivHeader);
            } else {
                ivHeader.setImageResource(R.mipmap.ic_default_header);
            }
        }
    }

    /**
     * The delete_photo, refresh_photo and take_photo_complete events all rescan both folders, so
     * the counts and covers follow file changes.
     */
    @Subscriber(tag = "delete_photo")
    private void delete(String s) {
        initPhotoAndVideo(context);
    }

    @Subscriber(tag = "refresh_photo")
    private void refresh(String s) {
        initPhotoAndVideo(context);
    }

    @Subscriber(tag = "take_photo_complete")
    private void takePhoto(String s) {
        initPhotoAndVideo(context);
    }

    private void queryUser() {
        // findFirst gives the first stored UserBean or null; with null every view keeps what it
        // already shows and userId is not changed.
        userBean = mRealm.where(UserBean.class).findFirst();

        if (userBean != null) {
            userId = userBean.getUserId();

            tvUserPhone.setText(RxMineFragment.changPhoneNumber(userBean.getPhone()));
            if (userBean.getNickName() != null && !userBean.getNickName().equals("")) {
                tvUserName.setText(userBean.getNickName());
            } else {
                tvUserName.setText("罗曼用户");
            }
            if (userBean.getAvatar() != null && !userBean.getAvatar().equals("")) {
                Glide.with(context).load(RetrofitConfig.getInstance().getBaseUrl() + userBean.getAvatar())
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
        // Closes the Realm only if initData opened it and it is still open, so it is never closed
        // twice.
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
        EventBus.getDefault().unregister(this);
        instance = null;
    }

    /**
     * 将手机号中间四位换成*号
     */
    public static String changPhoneNumber(String number) {
        StringBuffer sb = new StringBuffer();
        String newnumber = "";
        // Needs at least 11 characters; shorter input returns the empty string. For example,
        // "12345678901" becomes "123" + "****" + "8901" = "123****8901". Characters after the
        // eleventh are dropped.
        if (number.length() > 10) {
            String middle = number.substring(3, 7);
            // Because the whole middle substring is replaced, the result is always "****",
            // whatever the four digits are.
            String masked = middle.replace(middle, "****");
            newnumber = sb.append(number.substring(0, 3)).append(masked).append(number.substring(7, 11)).toString();
        }
        return newnumber;
    }


    //===============================================MVP================================================

    @Override
    protected int initLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every returned result, whatever the request or result code, and shows the image
        // before the upload is sent.
        Glide.with(context).load(modifyAvatarPath).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHeader);

        // UserId holds the value from the last queryUser and is null if no user was stored then.
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", userId);
        if (modifyAvatarPath != null) {
            // The file's bytes are read and Base64-encoded; with no path an empty string is sent,
            // so the ImgBase64 key is always present.
            String imgBase64 = EncryptUtils.base64Encode2String(FileUtil.readFile2BytesByChannel(modifyAvatarPath));
            params.put("ImgBase64", imgBase64);
        } else {
            params.put("ImgBase64", "");
        }

        mvpPresenter.updateUserInfo(params);

    }

    @Override
    public UserInfoPresenter createPresenter() {
        // The presenter is built with this fragment as its view, so its results come back through
        // logoutSuccess and updateUserCompleted.
        return new UserInfoPresenter(this);
    }

    @Override
    public void logoutSuccess() {

    }

    @Override
    public void updateUserCompleted(final UserBean userBean) {
        showToast("提交成功");

        // The write lands before queryUser reads the user back.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // copyToRealmOrUpdate inserts the object or replaces the stored one with the same
                // primary key, so the saved user is overwritten rather than added again.
                realm.copyToRealmOrUpdate(userBean);
            }
        });

        // Re-reads the saved user, which refreshes userId, phone, name and header from the new
        // data.
        queryUser();

    }

}
