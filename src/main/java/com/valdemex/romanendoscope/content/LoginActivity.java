/*
 * Runs the password login screen. On start it may show a privacy-policy dialog whose acceptance is
 * stored as a flag, and it pre-fills the last saved phone number. Every button tap goes through
 * one click handler. A login tap validates the phone and password, then passes a parameter map to
 * the presenter, which reports back through loginSuccess. That method stores the user in Realm and
 * key values in shared preferences, then opens the main screen. The Realm instance opened in
 * initData is shared with loginSuccess and closed in onDestroy.
 */
package com.valdemex.romanendoscope.content;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseActivity;
import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.presenter.LoginPresenter;
import com.valdemex.romanendoscope.utils.CustomDialogUtils;
import com.valdemex.romanendoscope.utils.EncryptUtils;
import com.valdemex.romanendoscope.utils.SpUtil;
import com.valdemex.romanendoscope.utils.UiUtils;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginPresenter.LoginView{

    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_pwd)
    EditText edPwd;
    @BindView(R.id.iv_delete_pwd)
    ImageView ivDelete;
    @BindView(R.id.iv_view_pwd)
    ImageView imgViewPwd;
    /**
     * Reused by every navigation tap; it only holds the last Intent started and carries no other
     * state.
     */
    private Intent intent;
    /**
     * Opened in initData and closed in onDestroy; loginSuccess writes through it, so it must be
     * open before a login result arrives.
     */
    private Realm mRealm;
    /**
     * hasToolBar returns false, so these toolbar styling hooks return null or 0 rather than real
     * values.
     */
    @Override
    public Drawable getBackGroundColro() {
        return null;
    }

    @Override
    public int getBackId() {
        return 0;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the base class to keep this screen from rotating.
        setAllowScreenRoate(false);
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected void initView() {
        // The policy dialog is requested before the password watcher is set up, and it only
        // appears while the accepted flag is still false.
        showPrivatePolicyDialog();
        edPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for every edit, including deletions that leave the field empty, so the
                // clear icon stays visible until the icon itself is tapped.
                ivDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        mRealm = Realm.getDefaultInstance();
        // Pre-fills the phone saved by the last successful login; the empty default leaves the
        // field blank on first run or after a login whose user had no phone.
        edPhone.setText(SpUtil.getString("userPhone",""));
    }

    /**
     * Parses t as base 16 and returns its binary digits without leading zeros, e.g. "1A" → 26 →
     * "11010". Non-hex input, or a value above 7FFFFFFF, throws NumberFormatException.
     */
    public static String parseHexStr2Byte(String t) {
        return Integer.toBinaryString(Integer.valueOf(t, 16));
    }

    /**
     * Returns the last two characters, e.g. "ABCD" → "CD"; a string shorter than two characters
     * throws StringIndexOutOfBoundsException.
     */
    public static String getLast(String src){
        return src.substring(src.length()-2);
    }

    @OnClick({R.id.tv_register,R.id.tv_forget_pwd,R.id.btn_login,
            R.id.iv_wechat_login,R.id.iv_qq_login, R.id.iv_phone_login,
            R.id.iv_view_pwd,R.id.iv_delete_pwd})
    public void onclick(View view){
        // One handler serves all bound views; each navigation case reuses the intent field and
        // leaves this screen on the back stack.
        switch (view.getId()){
            case R.id.tv_register://注册
                intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget_pwd://忘记密码
                intent = new Intent(context, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            // Checks run in order: empty phone, phone format via UiUtils.isMobileNO, then empty
            // password. The first failure shows a toast and returns without calling the presenter.
            case R.id.btn_login: //登录
                if(TextUtils.isEmpty(edPhone.getText())){
                    showToast("请输入手机号");
                    return;
                }
                if(!UiUtils.isMobileNO(edPhone.getText().toString())){
                    showToast("请输入正确的手机号码");
                    return;
                }
                String str_phone=edPhone.getText().toString();
                if(TextUtils.isEmpty(edPwd.getText())){
                    showToast("请输入密码");
                    return;
                }
                login(str_phone,edPwd.getText().toString());
                break;
            case R.id.iv_phone_login://手机验证码登陆
                intent = new Intent(context, PhoneLoginActivity.class);
                startActivity(intent);
                break;
            // Both third-party login buttons fall through to the same not-available toast.
            case R.id.iv_wechat_login://微信登陆
            case R.id.iv_qq_login://qq登陆
                showToast("暂未开放该功能");
                break;
            case R.id.iv_view_pwd: //查看密码
                updatePwdState();
                break;
            case R.id.iv_delete_pwd:
                // Clearing the text fires the watcher, which makes the icon visible again, so
                // hiding it has to come after setText.
                edPwd.setText("");
                ivDelete.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码可见状态
     */
    public  void updatePwdState(){
        // The tag records the current mode. "2" means masked, so a tap reveals the text and stores
        // "1"; any other value, such as no tag at all, masks the text and stores "2".
        if("2".equals(edPwd.getTag())){
            edPwd.setTag("1");
            edPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imgViewPwd.setImageResource(R.mipmap.icon_view_pwd);
            Editable etable = edPwd.getText();
            // Puts the cursor back at the end after the transformation swap, so typing continues
            // after the last character.
            Selection.setSelection(etable, etable.length());
        }else{
            edPwd.setTag("2");
            edPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imgViewPwd.setImageResource(R.mipmap.icon_hide_pwd);
            Editable etable = edPwd.getText();
            Selection.setSelection(etable, etable.length());
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color)
                .autoDarkModeEnable(false)
                .init();
    }

    /**
     * 登陆请求
     * @param phone
     * @param pwd
     */
    private void login(String phone,String pwd){
        // The presenter's loginAccount receives the keys str_phone and str_password; the password
        // value is the string EncryptUtils.encryptMD5ToString returns, not the typed text.
        Map<String,Object> params=new HashMap<>();
        params.put("str_phone",phone);
        params.put("str_password", EncryptUtils.encryptMD5ToString(pwd));
        mvpPresenter.loginAccount(params);
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void loginSuccess(UserBean userBean) {
        // The write runs asynchronously and the steps below do not wait for it;
        // copyToRealmOrUpdate replaces any stored user with the same primary key.
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(userBean);
            }
        });
        showToast("登录成功");
        // userId and singleNum are kept in shared preferences under these keys.
        SpUtil.saveString("userId",userBean.getUserId());
        SpUtil.saveString("singleNum",userBean.getSingleLoginNum());
        saveUserPhone(userBean.getPhone());//保存用户手机号
        // Posts to EventBus subscribers with tag login_success before the main screen is opened
        // and this one finishes.
        EventBus.getDefault().post("login_success","login_success");
        startActivity(new Intent(context,RxMainActivity.class));
        finish();
    }

    /**
     * 保存用户手机号
     * @param userPhone
     */
    private void saveUserPhone(String userPhone){
        // A null or empty phone is stored as an empty string, overwriting any earlier number, so
        // initData pre-fills nothing next time.
        if(!TextUtils.isEmpty(userPhone)){
            SpUtil.saveString("userPhone",userPhone);
        }else {
            SpUtil.saveString("userPhone","");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes only when initData has opened the instance and it is still open.
        if(mRealm!=null && !mRealm.isClosed()){
            mRealm.close();
        }
    }

    /**
     * 弹出隐私协议
     */
    private void showPrivatePolicyDialog(){
        // Acceptance is remembered under isSavePolicy; until it is set, the dialog appears each
        // time this screen's view is initialised.
        boolean policyAccepted=SpUtil.getBoolean("isSavePolicy",false);
        if(!policyAccepted){
            CustomDialogUtils.showPrivateDialog(this, new CustomDialogUtils.DialogClickListener() {
                @Override
                public void firstCick() {
                    // Declining closes the login screen.
                    finish();
                }

                @Override
                public void secondClick() {
                    SpUtil.saveBoolean("isSavePolicy",true);
                }
            }, new CustomDialogUtils.PolicyClickListener() {
                @Override
                public void gotoWeb() {
                    Intent intent = new Intent(context, WebActivity.class);
                    // The two links differ only in the weburl extra, 1 or 2, passed to
                    // WebActivity.
                    intent.putExtra("weburl", 1);
                    startActivity(intent);
                }

                @Override
                public void goPolicy() {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("weburl", 2);
                    startActivity(intent);
                }
            });
        }
    }
}
