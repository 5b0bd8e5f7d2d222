/*
 * Screen that resets the password for a phone number using a verification code, then sends the
 * user back to login. Button clicks run through viewClickListener, which validates the fields
 * locally and only then hands the data to ForgetPwdPresenter; the presenter reports back through
 * getVercodeSuccess, which starts the resend countdown, and forgetPwdSuccess, which wipes the
 * locally stored user records and opens the login screen. A Realm instance opened in initData and
 * closed in onDestroy backs that wipe, and a Handler hides the mismatch hint after a delay.
 */
package com.valdemex.romanendoscope.content;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseActivity;
import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.presenter.ForgetPwdPresenter;
import com.valdemex.romanendoscope.utils.ActivityUtils;
import com.valdemex.romanendoscope.utils.UiUtils;
import com.valdemex.romanendoscope.view.CountDownButton;

import io.realm.Realm;
import io.realm.RealmResults;

public class ChangePwdActivity extends BaseActivity<ForgetPwdPresenter> implements ForgetPwdPresenter.ForgetPwdView {


    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_vercode)
    EditText edVercode;
    @BindView(R.id.ed_pwd)
    EditText edPwd;
    @BindView(R.id.ed_repeat_pwd)
    EditText edRepeatPwd;
    @BindView(R.id.btn_get_vercode)
    CountDownButton btnGetVercode;
    @BindView(R.id.iv_view_pwd)
    ImageView ivViewPwd;
    @BindView(R.id.iv_review_tips)
    ImageView ivReviewTips;
    @BindView(R.id.iv_delete_pwd)
    ImageView ivDeletePwd;
    @BindView(R.id.iv_repeat_delete_pwd)
    ImageView ivDeleteRepeatPwd;

    /**
     * Opened in initData and closed in onDestroy; delete depends on it still being open.
     */
    private Realm mRealm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置屏幕不可旋转
        setAllowScreenRoate(false);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initView() {
        //设置密码编辑框监听事件
        edPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon on any text change, including clearing; the clear handlers
                // below therefore hide it again after setText.
                ivDeletePwd.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //设置重复密码输入框监听事件
        edRepeatPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivDeleteRepeatPwd.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        mRealm = Realm.getDefaultInstance();
    }

    @Override
    public String setTitleBar() {
        return getString(R.string.str_password_change);
    }


    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context, R.drawable.toolbar_grey);
    }


    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).statusBarDarkFont(true)
                .init();
    }

    @OnClick({R.id.iv_view_pwd, R.id.iv_delete_pwd, R.id.iv_repeat_delete_pwd, R.id.btn_get_vercode, R.id.btn_complete})
    public void viewClickListener(View view) {
        switch (view.getId()) {
            case R.id.iv_view_pwd:
                //查看密码
                updatePwdState(ivViewPwd, edPwd);
                break;
            case R.id.iv_delete_pwd:
                //删除第一次输入的密码
                edPwd.setText("");
                // Hidden only after setText, because setText itself fires the watcher that makes
                // the icon visible.
                ivDeletePwd.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_repeat_delete_pwd:
                //删除重复输入的密码
                edRepeatPwd.setText("");
                ivDeleteRepeatPwd.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_get_vercode:
                // Each check toasts and returns early, so the presenter is called only for a
                // non-empty number that passes UiUtils.isMobileNO.
                if (TextUtils.isEmpty(edPhone.getText())) {
                    showToast("请输入手机号");
                    return;
                }
                //判断手机号输入的是否正确
                if (!UiUtils.isMobileNO(edPhone.getText().toString())) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                String phone = edPhone.getText().toString();
                mvpPresenter.getCheckCode(phone);
                break;
            case R.id.btn_complete:
                // Checks run in order: phone present and valid, code present, password present and
                // at least 6 characters, repeat present and at least 6, then both equal; the first
                // failure toasts and returns, so modifyPwd runs only when all pass.
                if (TextUtils.isEmpty(edPhone.getText())) {
                    showToast("请输入手机号");
                    return;
                }
                //判断手机号输入的是否正确
                if (!UiUtils.isMobileNO(edPhone.getText().toString())) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                String phoneNum = edPhone.getText().toString().trim();
                if (TextUtils.isEmpty(edVercode.getText())) {
                    showToast("请输入验证码");
                    return;
                }
                String vercode = edVercode.getText().toString().trim();
                if (TextUtils.isEmpty(edPwd.getText())) {
                    showToast("请输入密码");
                    return;
                }
                //判断输入密码的长度
                if (edPwd.getText().length() < 6) {
                    showToast("输入密码长度过短,请设置6位以上密码");
                    return;
                }
                String pwd = edPwd.getText().toString();
                if (TextUtils.isEmpty(edRepeatPwd.getText())) {
                    showToast("请再次输入密码");
                    return;
                }
                //判断输入密码的长度
                if (edRepeatPwd.getText().length() < 6) {
                    showToast("输入密码长度过短,请设置6位以上密码");
                    return;
                }
                //判断两次输入密码是否相同
                if (!edRepeatPwd.getText().toString().equals(pwd)) {
                    showToast("两次输入的密码不一样,请重新输入");
                    edRepeatPwd.setText("");
                    showMismatchTip();
                    return;
                }
                mvpPresenter.modifyPwd(phoneNum, vercode, pwd);
                break;
        }
    }

    @Override
    public ForgetPwdPresenter createPresenter() {
        return new ForgetPwdPresenter(this);
    }

    /**
     * Called by the presenter once the code request succeeds; the countdown starts only then, not
     * on the click itself.
     */
    @Override
    public void getVercodeSuccess() {
        //开始倒计时
        btnGetVercode.start();
    }

    @Override
    public int getBackId() {
        return R.mipmap.icon_white_back;
    }

    @Override
    public int getTColor() {
        return Color.WHITE;
    }

    /**
     * Created on the activity's thread at construction, so handleMessage runs there and may touch
     * views; message code 1 hides the mismatch hint.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ivReviewTips.setVisibility(View.GONE);
            }

        }
    };

    /**
     * 显示提示，并在3秒后自动隐藏
     */
    private void showMismatchTip() {
        ivReviewTips.setVisibility(View.VISIBLE);
        // Earlier pending hides are not removed, so after a second mismatch within 3 seconds the
        // hint disappears 3 seconds after the first one.
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessageDelayed(message, 3 * 1000);
    }

    /**
     * 修改密码状态
     *
     * @param img       显示/隐藏密码的图标
     * @param editText  密码输入框
     */
    public void updatePwdState(ImageView img, EditText editText) {
        // The tag records the mode: "2" means masked and switches to plain text with tag "1"; any
        // other tag, including none, switches to masked with tag "2". So with no tag set, the
        // first tap masks the field.
        if ("2".equals(editText.getTag())) {
            editText.setTag("1");
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            img.setImageResource(R.mipmap.icon_view_pwd);
            Editable etable = editText.getText();
            // Moves the caret to the end of the text after the transformation change.
            Selection.setSelection(etable, etable.length());
        } else {
            editText.setTag("2");
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            img.setImageResource(R.mipmap.icon_hide_pwd);
            Editable etable = editText.getText();
            Selection.setSelection(etable, etable.length());
        }
    }

    @Override
    public void forgetPwdSuccess() {
        showToast("密码修改成功");
        // finish only schedules destruction, so onDestroy has not yet closed mRealm when delete
        // runs right after.
        finish();
        // Removes every stored UserBean record before the login screen opens.
        delete();
        // closes the profile and the main screen too, as log out does
        ActivityUtils.removeAllActivity();
        //跳转到登录界面
        startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initData assigned the instance.
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
        // Drops any pending hide message so it cannot reach views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 删除个人信息
     */
    private void delete() {
        // The query runs on mRealm outside the transaction; the results are then deleted inside
        // executeTransaction, which Realm requires for writes.
        final RealmResults<UserBean> modelList = mRealm.where(UserBean.class).findAll();
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                modelList.deleteAllFromRealm();
            }
        });
    }
}
