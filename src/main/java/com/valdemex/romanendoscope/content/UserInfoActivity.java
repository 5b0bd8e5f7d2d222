/*
 * Shows the signed-in user's profile from intent extras and lets the user change avatar, nickname,
 * sex, birthday and address. Each change is sent to UserInfoPresenter.updateUserInfo as a small
 * map that carries UserId. The presenter answers through updateUserCompleted, which stores the
 * returned user in Realm and posts an "update" event, or through logoutSuccess after account
 * cancellation. Province, city and area lists for the address picker are parsed from province.json
 * on the main thread's queue after initView, and isLoad gates the picker until that finishes.
 * Realm is opened in initData and closed in onDestroy.
 */
package com.valdemex.romanendoscope.content;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseActivity;
import com.valdemex.romanendoscope.model.AddressJsonBean;
import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.network.RetrofitConfig;
import com.valdemex.romanendoscope.presenter.UserInfoPresenter;
import com.valdemex.romanendoscope.utils.ActivityUtils;
import com.valdemex.romanendoscope.utils.CustomDialogUtils;
import com.valdemex.romanendoscope.utils.EncryptUtils;
import com.valdemex.romanendoscope.utils.FileUtil;
import com.valdemex.romanendoscope.utils.JsonUtils;
import com.valdemex.romanendoscope.utils.SpUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.simple.eventbus.EventBus;

public class UserInfoActivity extends BaseActivity<UserInfoPresenter> implements UserInfoPresenter.UserInfoView {
    /**
     * Request codes passed to ImageSelector and matched again in onActivityResult; the camera and
     * album routes lead to the same avatar upload.
     */
    public static final int REQUEST_PHOTO = 1001;
    public static final int REQUEST_CAMERA = 1002;
    @BindView(R.id.user_info_civ_avatar)
    ImageView ivHeader;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.tv_user_address)
    TextView tvUserAddress;
    @BindView(R.id.tv_user_sex)
    TextView tvUserSex;
    @BindView(R.id.tv_user_birth)
    TextView tvUserBirth;
    private String name;
    private String phone, userId, address;
    /**
     * Server sex code: 1 for the first picker entry and 2 for the second, the same codes initData
     * maps to labels.
     */
    private int modifySex;
    private Realm mRealm;
    private List<String> optionsSex; //性别
    private String modifyAvatarPath;
    /*省*/
    private ArrayList<String> optionsProvince = new ArrayList<>();
    /*市*/
    private ArrayList<ArrayList<String>> optionsCity = new ArrayList<>();
    /*县*/
    private ArrayList<ArrayList<ArrayList<String>>> optionsCounty = new ArrayList<>();
    /**
     * Created without an explicit Looper on the UI thread, so runnables posted here run on the
     * main thread after the current message; handleMessage adds no handling of its own.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Becomes true only at the end of the address parse; until then the address row shows a
     * waiting toast instead of the picker.
     */
    private boolean isLoad = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //方向转换
        setAllowScreenRoate(false);
    }

    @Override
    protected void initView() {
        initAddress();
    }

    @Override
    protected void initData() {

        // Every profile value comes from the extras; sex defaults to 0 when absent, which leaves
        // the sex label unchanged.
        phone = getIntent().getStringExtra("phone");
        name = getIntent().getStringExtra("name");
        String birth = getIntent().getStringExtra("birth");
        int sex = getIntent().getIntExtra("sex", 0);
        userId = getIntent().getStringExtra("userid");
        address = getIntent().getStringExtra("address");
        String headerPath = getIntent().getStringExtra("header");
        // A null or empty name falls back to a fixed placeholder label.
        if (name != null && !name.equals("")) {
            tvUserName.setText(name);
        } else {
            tvUserName.setText("示例用户");
        }
        tvUserPhone.setText(phone);
        tvUserBirth.setText(birth);
        tvUserAddress.setText(address);
        if (headerPath != null && !headerPath.equals("")) {
            // The stored header path is appended to the API base URL; the default avatar shows
            // while loading and on error.
            Glide.with(UserInfoActivity.this)
                    .load(RetrofitConfig.getInstance().getBaseUrl() + headerPath)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .error(R.mipmap.ic_default_header)
                    .placeholder(R.mipmap.ic_default_header)
                    .into(ivHeader);
        } else {
            ivHeader.setImageResource(R.mipmap.ic_default_header);
        }
        if (sex == 1) {
            tvUserSex.setText("男");
        } else if (sex == 2) {
            tvUserSex.setText("女");
        }
        // Opened here and closed in onDestroy; delete and updateUserCompleted both write through
        // this instance.
        mRealm = Realm.getDefaultInstance();
    }

    @OnClick({R.id.rl_change_avator, R.id.rl_change_name, R.id.rl_change_address,
            R.id.rl_change_sex, R.id.btn_login_out, R.id.rl_logout, R.id.rl_change_birth, R.id.rl_change_pwd,
            R.id.rl_private
    })
    public void onviewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_change_avator:

                CustomDialogUtils.showUpdateAvator(context, new CustomDialogUtils.DialogClickListener() {

                    @Override
                    public void firstCick() {
                        // Camera route with cropping; the album route below also fixes a 1:1 crop
                        // ratio and single selection.
                        ImageSelector.builder()
                                .setCrop(true)  // 设置是否使用图片剪切功能。
                                .onlyTakePhoto(true)// 仅拍照，不打开相册
                                .start(UserInfoActivity.this, REQUEST_CAMERA);
                    }

                    @Override
                    public void secondClick() {
                        ImageSelector.builder()
                                .useCamera(false) // 设置是否使用拍照
                                .setCrop(true)  // 设置是否使用图片剪切功能。
                                .setCropRatio(1f)  // 图片剪切的宽高比。
                                .setSingle(true)  //设置是否单选
                                .canPreview(true) //是否可以预览图片
                                .start(UserInfoActivity.this, REQUEST_PHOTO); // 打开相册
                    }
                });

                break;
            case R.id.rl_change_name:
                CustomDialogUtils.showUpdateName(context, name, new CustomDialogUtils.updateNameListener() {
                    @Override
                    public void updateName(String newName) {
                        // A blank or whitespace-only name is rejected before anything changes;
                        // otherwise the label is updated at once, before the server answers.
                        if (newName.trim().equals("")) {
                            showToast("昵称不能为空");
                            return;
                        }

                        tvUserName.setText(newName);
                        Map<String, Object> map = new HashMap<>();
                        map.put("UserId", userId);
                        map.put("Nickname", newName);
                        mvpPresenter.updateUserInfo(map);
                    }
                });
                break;
            case R.id.rl_change_address:
                if (isLoad) {
                    showPickerView();
                } else {
                    showToast("正在获取位置");
                }
                break;
            case R.id.rl_change_sex:
                selectSex();
                break;
            case R.id.rl_change_birth:
                selectBirthday();
                break;
            case R.id.rl_change_pwd:
                Intent changePwdIntent = new Intent(context, ChangePwdActivity.class);
                changePwdIntent.putExtra("phone", phone);
                startActivity(changePwdIntent);

                break;
            case R.id.rl_private:
                Intent privacyIntent = new Intent(context, PrivatePolicyActivity.class);
                startActivity(privacyIntent);
                break;
            case R.id.rl_logout:
                CustomDialogUtils.showLogoutDialog(context, new CustomDialogUtils.DialogClickListener() {
                    @Override
                    public void firstCick() {

                    }

                    @Override
                    public void secondClick() {
                        // Account cancellation goes through the presenter with the phone from the
                        // intent, and local cleanup happens only in logoutSuccess.
                        mvpPresenter.logout(getIntent().getStringExtra("phone"));
                    }
                });

                break;
            case R.id.btn_login_out:
                CustomDialogUtils.showExitDialog(UserInfoActivity.this, new CustomDialogUtils.DialogClickListener() {

                    @Override
                    public void firstCick() {
                    }

                    @Override
                    public void secondClick() {
                        // Sign-out order: local users are removed and userId is cleared, the phone
                        // is saved under userPhone, every tracked activity is closed, then
                        // LoginActivity starts.
                        delete();
                        finish();
                        saveUserPhone(phone);
                        ActivityUtils.removeAllActivity();
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);

                    }
                });


                break;

        }
    }

    private void selectBirthday() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy ");
        // Each pattern ends in a space, and Double.parseDouble ignores surrounding whitespace, so
        // a month formatted as "07 " is parsed as 7.
        int year = (int) Double.parseDouble(yearFormat.format(date));

        SimpleDateFormat monthFormat = new SimpleDateFormat("MM ");
        int month = (int) Double.parseDouble(monthFormat.format(date));

        SimpleDateFormat dayFormat = new SimpleDateFormat("dd ");
        int day = (int) Double.parseDouble(dayFormat.format(date));

        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 means January and month - 1 converts the parsed
        // month. The selectable range runs from the first day of 1900 up to today, and only the
        // first three of the six column flags (year, month, day) are turned on.
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(year, month - 1, day);
        // The picked date is shown and sent in the same yyyy-MM-dd form that dateToString
        // produces.
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(context, (date1, v) -> {
            tvUserBirth.setText(dateToString(date1));
            tvUserBirth.setTextColor(ContextCompat.getColor(context, R.color.color_333));
            Map<String, Object> map = new HashMap<>();
            map.put("UserId", userId);
            map.put("Birthday", dateToString(date1));
            mvpPresenter.updateUserInfo(map);


        }).setType(new boolean[]{true, true, true, false, false, false})
                .setSubCalSize(16)
                .setDate(selectedDate)
                .setTitleSize(16)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setRangDate(startDate, endDate)

                .setTitleText("日期选择")
                .build();
        pvTime.show();
    }

    private void delete() {
        // The results are queried outside the transaction and deleted inside it, because Realm
        // accepts writes only within a transaction.
        final RealmResults<UserBean> users = mRealm.where(UserBean.class).findAll();
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                users.deleteAllFromRealm();
                // userId is blanked in the same callback, so it is cleared together with the
                // stored users.
                SpUtil.saveString("userId", "");

            }
        });
    }

    @Override
    public String setTitleBar() {
        return getString(R.string.title_user_info);
    }

    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context, R.drawable.toolbar_grey);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).init();
    }

    private void saveUserPhone(String phone) {
        // Null and empty phones are both stored as an empty string.
        if (!TextUtils.isEmpty(phone)) {
            SpUtil.saveString("userPhone", phone);
        } else {
            SpUtil.saveString("userPhone", "");
        }
    }

    @Override
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(this);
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
    protected boolean hasToolBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes only an instance that was opened and is still open; mRealm stays null if initData
        // never ran.
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }


    public static String dateToString(Date date) {
        // Builds a new formatter on each call, in the default locale; the output is the year,
        // month and day joined by hyphens.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_user_info;
    }


    private void selectSex() {
        // The labels are built once and reused; their order defines the index-to-code mapping in
        // the callback below.
        if (optionsSex == null) {
            optionsSex = new ArrayList<>();
            optionsSex.add(getString(R.string.man));
            optionsSex.add(getString(R.string.woman));
        }
        OptionsPickerView pvCustomOptions = new OptionsPickerView.Builder(context, (options1, option2, options3, v) -> {
            tvUserSex.setText(optionsSex.get(options1));
            tvUserSex.setTextColor(ContextCompat.getColor(context, R.color.color_333));
            // Index 0 becomes code 1 and index 1 becomes code 2, matching the labels initData
            // shows for those codes.
            if (options1 == 0) {
                modifySex = 1;
            } else if (options1 == 1) {
                modifySex = 2;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("Sex", modifySex);
            map.put("UserId", userId);
            mvpPresenter.updateUserInfo(map);

        })
                .setTitleText("性别选择")
                .setSubCalSize(16)
                .setTitleSize(16)
                .setContentTextSize(16)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .build();

        // A single-level picker fed with the two labels.
        pvCustomOptions.setPicker(optionsSex);
        pvCustomOptions.show();

    }

    @Override
    public void updateUserCompleted(UserBean userBean) {
        showToast("提交成功");
        // The write lands before "update" is posted, so the subscribers read the new user.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(userBean);
            }
        });
        // Keeping name current means the rename dialog opens with the nickname the server
        // returned.
        name = userBean.getNickName();
        EventBus.getDefault().post("update","update");

    }

    @Override
    public void logoutSuccess() {
        showToast("账号已注销");
        // isSavePolicy is reset to false. finish only schedules destruction, so delete still runs
        // while mRealm is open.
        SpUtil.saveBoolean("isSavePolicy", false);
        finish();
        delete();
        ActivityUtils.removeAllActivity();
        Intent intent = new Intent(context, RegisterActivity.class);
        startActivity(intent);
    }

    private void initAddress() {
        // The parse runs inside a Runnable posted to handler, so it executes on the main thread
        // after initView and initData return, not during them.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //读取省
                ArrayList<AddressJsonBean> provinceList = parseData(new JsonUtils().getAddressJson(UserInfoActivity.this.context, "province.json"));
                for (AddressJsonBean addressJsonBean : provinceList) {
                    optionsProvince.add(addressJsonBean.getName());
                }
                // Builds the three parallel lists: for province i, optionsCity.get(i) holds its
                // city names and optionsCounty.get(i).get(c) holds the areas of city c. With two
                // provinces, for example, each list gains exactly two entries in the same order.
                for (int i = 0; i < provinceList.size(); i++) {//便利省份
                    ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
                    ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

                    for (int c = 0; c < provinceList.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                        ///添加城市
                        cityList.add(provinceList.get(i).getCityList().get(c).getName());

                        ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                        // A city with a null or empty area list gets one empty string, so the
                        // third picker column always has at least one entry at index 0.
                        if (provinceList.get(i).getCityList().get(c).getArea() == null
                                || provinceList.get(i).getCityList().get(c).getArea().size() == 0) {
                            city_AreaList.add("");
                        } else {
                            city_AreaList.addAll(provinceList.get(i).getCityList().get(c).getArea());

                        }
                        province_AreaList.add(city_AreaList);
                    }

                    optionsCity.add(cityList);
                    optionsCounty.add(province_AreaList);


                }

                isLoad = true;
            }
        };
        handler.post(runnable);

    }

    private ArrayList<AddressJsonBean> parseData(String result) {//Gson 解析
        ArrayList<AddressJsonBean> detail = new ArrayList<>();
        // Any parse error is printed and the entities read so far are returned, so a malformed
        // file yields a partial or empty list and fewer picker entries.
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                AddressJsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), AddressJsonBean.class);
                detail.add(entity);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return detail;
    }

    private void showPickerView() {// 弹出选择器
        // The three indices select a province, a city within it and an area within that city. For
        // example, 1, 0, 2 joins province 1, its city 0 and that city's area 2 with single spaces;
        // an empty area leaves a trailing space.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(UserInfoActivity.this.context, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String addressContent = optionsProvince.get(options1) +
                    " " + optionsCity.get(options1).get(option2)
                    + " " + optionsCounty.get(options1).get(option2).get(options3);
            tvUserAddress.setText(addressContent);
            // Storing the choice in address lets the next opening of the picker preselect it.
            address = addressContent;
            Map<String, Object> map = new HashMap<>();
            map.put("UserId", userId);
            map.put("Address", addressContent);
            mvpPresenter.updateUserInfo(map);
        }).setTitleText("地址选择")
                .setSubCalSize(16)
                .setTitleSize(16)
                .setContentTextSize(16)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .build();

        pvOptions.setPicker(optionsProvince, optionsCity, optionsCounty);//三级选择器
        pvOptions.show();
        // Preselection splits the current address on spaces, so it only finds values in the
        // "province city area" form that this picker writes.
        if (optionsProvince.size() > 0 && optionsCity.size() > 0 && optionsCounty.size() > 0) {
            //初始化数据
            int opt1 = 0;
            int opt2 = 0;
            int opt3 = 0;
            String[] split = address.split(" ");
            // The linear search leaves opt1 equal to the list size when nothing matches, and the
            // check below resets it to the first item.
            for (opt1 = 0; opt1 < optionsProvince.size(); opt1++) {//初始化第一个省
                if (optionsProvince.get(opt1).equals(split[0])) {
                    break;
                }
            }
            // 未找到时回到第一项
            if (opt1 >= optionsProvince.size()) {
                opt1 = 0;
            }
            // City and area lookups run only when the address has enough parts; with two parts
            // opt3 stays 0.
            if (split.length == 2 || split.length == 3) {
                ArrayList<String> strings = optionsCity.get(opt1);
                for (opt2 = 0; opt2 < strings.size(); opt2++) {//初始化第二个市
                    if (strings.get(opt2).equals(split[1])) {
                        break;
                    }
                }
                if (opt2 >= strings.size()) {
                    opt2 = 0;
                }
            }
            if (split.length == 3) {
                ArrayList<String> strings = optionsCounty.get(opt1).get(opt2);
                for (opt3 = 0; opt3 < strings.size(); opt3++) {//初始化第三个区
                    if (strings.get(opt3).equals(split[2])) {
                        break;
                    }
                }
                if (opt3 >= strings.size()) {
                    opt3 = 0;
                }
            }

            // The number of preselected columns follows the number of address parts; more than
            // three parts leaves the picker at its default position.
            if (split.length == 3) {
                pvOptions.setSelectOptions(opt1, opt2, opt3);
            } else if (split.length == 2) {
                pvOptions.setSelectOptions(opt1, opt2);
            } else if (split.length == 1) {
                pvOptions.setSelectOptions(opt1);
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes share this path, and only the first selected path is used.
        if ((requestCode == REQUEST_PHOTO || requestCode == REQUEST_CAMERA) && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
            modifyAvatarPath = pathList.get(0);
            //覆盖本地头像，并上传。
            Glide.with(context)
                    .load(modifyAvatarPath)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(ivHeader);
            //网络请求
            Map<String, Object> map = new HashMap<>();
            map.put("UserId", userId);
            if (modifyAvatarPath != null) {
                // The image file is read as bytes and sent as a base64 string under ImgBase64,
                // together with UserId, after the avatar has already been shown locally.
                map.put("ImgBase64", EncryptUtils.base64Encode2String(FileUtil.readFile2BytesByChannel(modifyAvatarPath)));
            } else {
                map.put("ImgBase64", "");
            }
            mvpPresenter.updateUserInfo(map);
        }

    }
}
