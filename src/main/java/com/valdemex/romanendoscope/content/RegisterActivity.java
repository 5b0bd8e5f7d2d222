/*
 * Registration screen that collects a phone number, a verification code, a password typed twice
 * and a consent tick, and hands the requests to RegisterPresenter. Taps on the get-code and
 * register buttons go through viewClick. It checks the fields in a fixed order and stops at the
 * first failure with a toast. Only when every check passes does it call mvpPresenter.getCheckCode
 * or registerUser. The presenter answers through the RegisterView callbacks:
 * obtainCheckCodeCompleted starts the button countdown, and registerSuccess moves on to
 * RegisterSuccessActivity. initView builds the two tappable policy links and the watchers that
 * reveal the password clear icons, and updatePwdState uses each field's tag to switch it between
 * masked and plain text.
 */
package com.valdemex.romanendoscope.content;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseActivity;
import com.valdemex.romanendoscope.presenter.RegisterPresenter;
import com.valdemex.romanendoscope.utils.EncryptUtils;
import com.valdemex.romanendoscope.utils.LogUtil;
import com.valdemex.romanendoscope.utils.UiUtils;
import com.valdemex.romanendoscope.view.CountDownButton;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is both the screen and the presenter's RegisterView, so createPresenter hands
 * itself to RegisterPresenter and results come back through registerSuccess and
 * obtainCheckCodeCompleted.
 */
public class RegisterActivity extends BaseActivity<RegisterPresenter> implements RegisterPresenter.RegisterView {

    /**
     * These views are package-private because RegisterActivity_ViewBinding assigns them directly.
     * They are null until binding runs and again after unbind.
     */
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_pwd)
    EditText edPwd;
    @BindView(R.id.ed_repeat_pwd)
    EditText edRepeatPwd;
    @BindView(R.id.iv_repeat_view_pwd)
    ImageView ivRepeatViewPwd;
    @BindView(R.id.ed_vercode)
    EditText edVercode;
    @BindView(R.id.iv_view_pwd)
    ImageView ivViewPwd;
    @BindView(R.id.btn_get_vercode)
    CountDownButton btnGetVercode;
    @BindView(R.id.iv_delete_pwd)
    ImageView ivDeletePwd;
    @BindView(R.id.iv_repeat_delete_pwd)
    ImageView ivDeleteReatPwd;
    @BindView(R.id.cb_privacy)
    CheckBox cbPrivacy;
    @BindView(R.id.tv_private_policy)
    TextView tvPolicy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAllowScreenRoate(false);
    }

    @Override
    protected void initView() {
        // The span offsets below count characters in this exact text. 《用户协议》 occupies indices 7 to
        // 12 and 《隐私权政策》 occupies 14 to 20, so the exclusive ends are 13 and 21. Any change to the
        // wording means recounting them.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                "我已阅读并同意《用户协议》及《隐私权政策》");

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0AA4B4"));
        spannableStringBuilder.setSpan(colorSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan, so
        // neither link would open.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        MyTextClick clickableSpan = new MyTextClick();
        // Both links open WebActivity and differ only in the weburl extra. MyTextClick on the
        // first span sends 1, and the anonymous span on the second sends 2.
        spannableStringBuilder.setSpan(clickableSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#0AA4B4"));
        spannableStringBuilder.setSpan(colorSpan1, 14, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                Intent intent = new Intent(context,WebActivity.class);
                intent.putExtra("weburl",2);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Paints the span in the paint's link color and removes the default link
                // underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan1, 14, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPolicy.setText(spannableStringBuilder);

        edPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including setText(""), so the clear icon becomes visible
                // even when the field ends up empty. viewClick hides it again after clearing.
                ivDeletePwd.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same rule for the confirmation field and its own clear icon.
        edRepeatPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivDeleteReatPwd.setVisibility(View.VISIBLE);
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
    public String setTitleBar() {
        return getString(R.string.str_register);
    }

    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context,R.drawable.toolbar_grey);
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
    public int getBackId() {
        return R.mipmap.icon_white_back;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).statusBarDarkFont(true).init();
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    /**
     * finish() drops the registration form, so pressing back on the success screen does not return
     * to it.
     */
    @Override
    public void registerSuccess() {
        startActivity(new Intent(context,RegisterSuccessActivity.class));
        finish();
    }

    /**
     * The countdown begins only when the presenter reports the code request done, not at the
     * moment of the tap.
     */
    @Override
    public void obtainCheckCodeCompleted() {
        btnGetVercode.start();
    }

    /**
     * One handler serves six views. The ids here match the listeners attached in
     * RegisterActivity_ViewBinding.
     */
    @OnClick({R.id.iv_view_pwd,R.id.btn_get_vercode,R.id.iv_delete_pwd,
            R.id.iv_repeat_delete_pwd,R.id.iv_repeat_view_pwd,R.id.btn_register})
    public void viewClick(View view){

        switch (view.getId()){
            case R.id.iv_view_pwd:
                updatePwdState(ivViewPwd,edPwd);
                break;
            case R.id.iv_repeat_view_pwd:
                updatePwdState(ivRepeatViewPwd,edRepeatPwd);
                break;
            case R.id.iv_delete_pwd:
                // setText fires the watcher, which makes the icon visible. Hiding must come after
                // it, or the icon would stay shown.
                edPwd.setText("");
                ivDeletePwd.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_repeat_delete_pwd:
                edRepeatPwd.setText("");
                ivDeleteReatPwd.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_get_vercode:
                // The code request needs a non-empty phone number that also passes
                // UiUtils.isMobileNO. Either failure shows a toast and sends nothing.
                if(TextUtils.isEmpty(edPhone.getText())){
                    showToast("请输入手机号码");
                    return;
                }

                LogUtil.e("LGS","手机号="+edPhone.getText().toString());

               if(!UiUtils.isMobileNO(edPhone.getText().toString())){
                    showToast("请输入正确的手机号");
                    return;
                }

                String phonno=edPhone.getText().toString();

               mvpPresenter.getCheckCode(phonno);
                break;
            case R.id.btn_register:

                // Checks run in this order and return at the first failure: consent, phone
                // present, phone format, code present, password present and long enough,
                // confirmation present and long enough, then the two passwords equal.
                if(!cbPrivacy.isChecked()){

                    showToast("请先勾选下面选择框同意后才能注册");
                    return;
                }

                if(TextUtils.isEmpty(edPhone.getText())){
                    showToast("请输入手机号码");
                    return;
                }


                if(!UiUtils.isMobileNO(edPhone.getText().toString())){
                    showToast("请输入正确的手机号");
                    return;
                }

                String phonned=edPhone.getText().toString();

                if(TextUtils.isEmpty(edVercode.getText())){
                    showToast("请输入验证码");
                    return;
                }

                String vercode=edVercode.getText().toString();

                if(TextUtils.isEmpty(edPwd.getText())){
                    showToast("请输入密码");
                    return;
                }

                // Length is measured after trim, so 6 characters pass and 5 fail. For example, "
                // abc12 " trims to abc12, which has length 5 and is rejected.
                if(edPwd.getText().toString().trim().length()<6){
                    showToast("输入密码长度过短,请设置6位以上密码");
                    return;
                }

                // The trimmed value is the one compared and sent, so leading and trailing spaces
                // never reach the presenter.
                String password=edPwd.getText().toString().trim();

                if(TextUtils.isEmpty(edRepeatPwd.getText())){
                    showToast("请输入确认密码");
                    return;
                }


                if(edRepeatPwd.getText().toString().trim().length()<6){
                    showToast("输入密码长度过短,请设置6位以上密码");
                    return;
                }

                String conformpwd=edRepeatPwd.getText().toString().trim();

                // On a mismatch both fields are cleared, so the user must retype both of them.
                if(!conformpwd.equals(password)){
                    showToast("两次输入的密码不一致，请重新输入");
                    edPwd.setText("");
                    edRepeatPwd.setText("");

                    return;
                }

                // The map keys are the field names registerUser receives. The password goes in
                // only as the string EncryptUtils.encryptMD5ToString returns for it, never as
                // typed.
                Map<String,Object> map=new HashMap<>();
                map.put("str_phone",phonned);
                map.put("str_password",EncryptUtils.encryptMD5ToString(password));
                map.put("str_yzm",vercode);

                mvpPresenter.registerUser(map);
                break;
        }
    }


    /**
     * 修改密码显示隐藏状态
     * */
    public void updatePwdState(ImageView img,EditText editText){
        // Tag "2" marks a masked field, which is switched to plain text and retagged "1". Any
        // other tag, including no tag at all, takes the else branch and masks the field. So the
        // first tap on an untagged field masks it.
        if("2".equals(editText.getTag())){
            editText.setTag("1");
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            img.setImageResource(R.mipmap.icon_view_pwd);

            Editable editable=editText.getText();
            // Puts the cursor back at the end of the text after the transformation method changes.
            Selection.setSelection(editable,editable.length());

        }else{

            editText.setTag("2");
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            img.setImageResource(R.mipmap.icon_hide_pwd);

            Editable editable=editText.getText();
            Selection.setSelection(editable,editable.length());

        }

    }

    /**
     * Link span for the first policy phrase. It is an inner class so it can use the activity's
     * context and startActivity.
     */
    class MyTextClick extends ClickableSpan{

        @Override
        public void onClick(@NonNull View widget) {
            Intent intent=new Intent(context,WebActivity.class);
            intent.putExtra("weburl",1);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

}
