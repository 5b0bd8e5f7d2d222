/*
 * Runs the password-reset screen: it collects a phone number, a verification code and a new
 * password entered twice, checks them on the device, and passes them to the presenter. One click
 * handler serves every button. It checks the fields in a fixed order and stops at the first
 * failure with a toast. The presenter reports back through getVercodeSuccess, which starts the
 * button countdown, and forgetPwdSuccess, which closes the screen. A mismatch of the two passwords
 * shows a tip image, and the handler hides it three seconds later.
 */
package com.valdemex.romanendoscope.content;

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
import com.valdemex.romanendoscope.presenter.ForgetPwdPresenter;
import com.valdemex.romanendoscope.utils.UiUtils;
import com.valdemex.romanendoscope.view.CountDownButton;

/**
 * Is both the view and the presenter's callback target: createPresenter passes this to
 * ForgetPwdPresenter, which later calls getVercodeSuccess and forgetPwdSuccess.
 */
public class ForgetPwdActivity extends BaseActivity<ForgetPwdPresenter> implements ForgetPwdPresenter.ForgetPwdView {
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
     * Message 1 hides the tip that showMismatchTip shows. onDestroy clears pending messages, so
     * this never runs after the activity is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ivReviewTips.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAllowScreenRoate(false);
    }

    @Override
    protected void initView() {
        // Shows the clear icon on any edit, even one that empties the field; only the clear-icon
        // click sets it back to invisible.
        edPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivDeletePwd.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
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

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public String setTitleBar() {
        return getString(R.string.find_pwd);
    }

    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context, R.drawable.toolbar_grey);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).statusBarDarkFont(true).init();
    }

    /**
     * Each bound view sends its click here, and the view id picks the branch.
     */
    @OnClick({R.id.btn_get_vercode, R.id.iv_delete_pwd, R.id.iv_repeat_delete_pwd, R.id.iv_view_pwd, R.id.btn_complete})
    public void viewClickListener(View view) {
        switch (view.getId()) {
            // The checks run phone, code, password, then repeat, and each failure returns at once,
            // so only the first bad field is reported. For example, a valid phone with an empty
            // code gives only the code toast, even if both password fields are empty too.
            case R.id.btn_complete:
                if (TextUtils.isEmpty(edPhone.getText())) {
                    showToast("请输入手机号");
                    return;
                } else if (!UiUtils.isMobileNO(edPhone.getText().toString())) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                // The phone is checked untrimmed but sent trimmed, and the code is also trimmed.
                String phone = edPhone.getText().toString().trim();

                if (TextUtils.isEmpty(edVercode.getText())) {
                    showToast("请输入验证码");
                    return;
                }
                String vercode = edVercode.getText().toString().trim();


                if (TextUtils.isEmpty(edPwd.getText())) {
                    showToast("请输入密码");
                    return;
                } else if (edPwd.getText().length() < 6) {
                    showToast("输入密码长度过短,请设置6位以上密码");
                    return;
                }
                String pwd = edPwd.getText().toString();

                if (TextUtils.isEmpty(edRepeatPwd.getText())) {
                    showToast("请再次输入密码");
                    return;
                } else if (edRepeatPwd.getText().length() < 6) {
                    showToast("输入密码长度过短,请设置6位以上密码");
                    return;
                } else if (!edRepeatPwd.getText().toString().equals(pwd)) {
                    showToast("两次输入的密码不一样,请重新输入");
                    edRepeatPwd.setText("");
                    showMismatchTip();
                    return;
                }
                // Success comes back through forgetPwdSuccess, not here.
                mvpPresenter.modifyPwd(phone, vercode, pwd);
                break;

            case R.id.btn_get_vercode:
                if (TextUtils.isEmpty(edPhone.getText())) {
                    showToast("请输入手机号");
                    return;
                } else if (!UiUtils.isMobileNO(edPhone.getText().toString())) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                // Unlike the complete branch, this phone is sent untrimmed.
                String phone1 = edPhone.getText().toString();
                // The countdown is started in getVercodeSuccess, not here, so the button stays
                // usable until the presenter reports success.
                mvpPresenter.getCheckCode(phone1);
                break;

            case R.id.iv_delete_pwd:
                // setText fires the watcher, which shows the icon, so hiding it must come after
                // this line or the icon would stay visible.
                edPwd.setText("");
                ivDeletePwd.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_repeat_delete_pwd:
                edRepeatPwd.setText("");
                ivDeleteRepeatPwd.setVisibility(View.INVISIBLE);
                break;
            // Only the first password field is toggled; the repeat field keeps its current
            // masking.
            case R.id.iv_view_pwd:
                updatePwdState(ivViewPwd, edPwd);
                break;
        }

    }

    @Override
    public ForgetPwdPresenter createPresenter() {
        return new ForgetPwdPresenter(this);
    }

    @Override
    public void getVercodeSuccess() {
        btnGetVercode.start();
    }

    @Override
    public void forgetPwdSuccess() {
        finish();
        showToast("密码重置成功");
    }


    /**
     * Each call posts its own delayed message and leaves earlier ones pending. With mismatches at
     * 0 s and 2 s, the first message hides the tip at 3 s, one second after it reappeared.
     */
    private void showMismatchTip() {
        ivReviewTips.setVisibility(View.VISIBLE);
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessageDelayed(message, 3000);
    }


    /**
     * 更新密码可视状态
     */
    public void updatePwdState(ImageView imageView, EditText editText) {
        // The tag holds the state: "2" means masked. Any other tag, including none, takes the else
        // branch, so a field with no tag is masked on the first tap and shown on the second.
        if ("2".equals(editText.getTag())) {
            editText.setTag("1");
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imageView.setImageResource(R.mipmap.icon_view_pwd);
            Editable editable = editText.getText();//获取EditText的文字
            Selection.setSelection(editable, editable.length());//光标移到文本末尾
        } else {
            editText.setTag("2");
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imageView.setImageResource(R.mipmap.icon_hide_pwd);
            Editable editable = editText.getText();//获取EditText的文字
            Selection.setSelection(editable, editable.length());//光标移到文本末尾
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Supplies the back icon and the white title color that the base class's toolbar uses.
     */
    @Override
    public int getBackId() {
        return R.mipmap.icon_white_back;
    }

    @Override
    public int getTColor() {
        return Color.WHITE;
    }
}
