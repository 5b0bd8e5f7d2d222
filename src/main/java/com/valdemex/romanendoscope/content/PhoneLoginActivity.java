/*
 * Runs a phone-number login screen. initView builds a consent line with two tappable titles, and
 * onclick validates input before handing work to PhoneLoginPresenter through mvpPresenter. The
 * presenter calls back into getVercodeSuccess, which starts the countdown on the code button. It
 * also calls loginSuccess, which stores the user in Realm, saves ids with SpUtil, posts a login
 * event and opens RxMainActivity. The Realm instance is opened in initData and closed in
 * onDestroy, and insert depends on it being open.
 */
package com.valdemex.romanendoscope.content;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseActivity;
import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.presenter.PhoneLoginPresenter;
import com.valdemex.romanendoscope.utils.SpUtil;
import com.valdemex.romanendoscope.utils.UiUtils;
import com.valdemex.romanendoscope.view.CountDownButton;

import io.realm.Realm;

import org.simple.eventbus.EventBus;

public class PhoneLoginActivity extends BaseActivity<PhoneLoginPresenter> implements PhoneLoginPresenter.PhoneLoginView
{

    @BindView(R.id.ed_phone)
    EditText      edPhone;
    @BindView(R.id.ed_vercode)
    EditText      edVercode;
    @BindView(R.id.btn_get_vercode)
    CountDownButton btnGetVercode;
    @BindView(R.id.cb_login)
    CheckBox      cbLogin;
    @BindView(R.id.tv_private_policy)
    TextView      tvPrivatePolicy;
    /**
     * Used only by insert. Stays null until initData runs.
     */
    private Realm mRealm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止重力感应
        setAllowScreenRoate(false);
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_phone_login;
    }

    @Override
    public Drawable getBackGroundColro() {
        return null;
    }

    @Override
    public String setTitleBar() {
        return null;
    }

    @Override
    public int getTColor() {
        return 0;
    }

    @Override
    public int getBackId() {
        return 0;
    }

    @Override
    protected void initView() {
        // Span ranges are end-exclusive indices into this 21-character text. 7 to 13 covers the
        // six characters 《用户协议》, and 14 to 21 covers the seven characters 《隐私权政策》, leaving 及 at
        // index 13 unstyled. Changing the wording means recomputing both ranges.
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意《用户协议》及《隐私权政策》");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0AA4B4"));
        builder.setSpan(span, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, so
        // neither title would respond to a tap.
        tvPrivatePolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // Each bracketed title gets both a colour span and a ClickableSpan. The clickable one
        // opens WebActivity with weburl 1 here, and 2 for the privacy range below.
        builder.setSpan(new MyTextClick(), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(Color.parseColor("#0AA4B4"));
        builder.setSpan(span, 14, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("weburl",2);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the range in the paint's link colour and removes the default link
                // underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(clickableSpan, 14, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivatePolicy.setText(builder);
    }

    @Override
    protected void initData() {
        // Must run before loginSuccess calls insert, which uses mRealm without a null check.
        mRealm = Realm.getDefaultInstance();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).init();
    }

    @OnClick({R.id.back, R.id.btn_get_vercode,R.id.btn_login})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                hideSoftInput();
                break;
            case R.id.btn_get_vercode:
                // For a code request the field is checked for emptiness first, then format. A
                // malformed number clears the field so the user retypes it, and only the trimmed
                // number reaches the presenter.
                if (TextUtils.isEmpty(edPhone.getText())) {
                    showToast("请输入手机号码");
                    return;
                }
                if (!UiUtils.isMobileNO(edPhone.getText().toString().trim())) {
                    showToast("请输入正确的手机号码");
                    edPhone.setText("");
                    return;
                }
                String phone = edPhone.getText().toString().trim();
                mvpPresenter.getCheckCode(phone);
                break;
            case R.id.btn_login:
                // The consent box is checked before anything else, so an unchecked box blocks
                // login even when both fields are filled. The phone number is then validated
                // exactly as for a code request.
                if (!cbLogin.isChecked()) {
                    showToast("请先勾选下面选择框同意后才能快捷登录");
                    return;
                }
                if (TextUtils.isEmpty(edPhone.getText())) {
                    showToast("请输入手机号码");
                    return;
                }
                if (!UiUtils.isMobileNO(edPhone.getText().toString().trim())) {
                    showToast("请输入正确的手机号码");
                    edPhone.setText("");
                    return;
                }
                String phone1 = edPhone.getText().toString().trim();
                if (TextUtils.isEmpty(edVercode.getText())) {
                    showToast("请输入验证码");
                    return;
                }
                // Unlike the phone number, the code is passed as typed, without trimming.
                String vercode = edVercode.getText().toString();
                mvpPresenter.quickSignIn(phone1, vercode);
                break;
        }
    }

    @Override
    public PhoneLoginPresenter createPresenter() {
        // Passes the activity as the PhoneLoginView so the presenter's results reach
        // getVercodeSuccess and loginSuccess.
        return new PhoneLoginPresenter(this);
    }

    @Override
    public void getVercodeSuccess() {
        // The countdown starts only after the presenter reports success, not on the tap itself.
        btnGetVercode.start();
    }

    @Override
    public void loginSuccess(UserBean bean) {
        // The Realm write is asynchronous, so the steps below and finish run without waiting for
        // it to complete.
        insert(bean);
        showToast("登录成功");
        SpUtil.saveString("userId", bean.getUserId());
        SpUtil.saveString("singleNum", bean.getSingleLoginNum());
        // Posted with the tag "login_success", so only subscribers registered for that tag receive
        // it.
        EventBus.getDefault().post("login_success", "login_success");
        startActivity(new Intent(context, RxMainActivity.class));
        finish();

    }

    private void insert(final UserBean userBean) {
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // copyToRealmOrUpdate replaces a stored user with the same primary key instead of
                // adding a second record.
                realm.copyToRealmOrUpdate(userBean);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initData opened the instance, and isClosed
        // prevents closing it twice.
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }

    /**
     * Handles taps on the user agreement range. The privacy range uses an equivalent anonymous
     * span that sends weburl 2 instead.
     */
    class MyTextClick extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("weburl",1);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);  //设置文字颜色
            ds.setUnderlineText(false);
        }
    }
}
