/*
 * Drives the forgotten-password screen: it asks the server to send a verification code to a phone,
 * then resets the password using that code. Each call builds a parameter map, wraps it in a SOAP
 * envelope through getRequestBodyStr and subscribes; the view hears only about success.
 */
package com.valdemex.romanendoscope.presenter;

import com.valdemex.romanendoscope.network.ApiResult;
import com.valdemex.romanendoscope.network.SubscriberCallBack;
import com.valdemex.romanendoscope.utils.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdPresenter extends CommonPresenter<ForgetPwdPresenter.ForgetPwdView> {

    public ForgetPwdPresenter(ForgetPwdView forgetPwdView) {
        attachView(forgetPwdView);
    }

    /**
     * The new password goes out as the result of EncryptUtils.encryptMD5ToString, not as typed.
     * Any exception while building or subscribing is printed and swallowed, and the view then gets
     * no callback.
     */
    public void modifyPwd(String phone, String vercode, String pwd) {
        try {
            Map<String, Object> param = new HashMap<>();
            param.put("str_phone", phone);
            param.put("str_password", EncryptUtils.encryptMD5ToString(pwd));
            param.put("str_yzm", vercode);
            addSubscription(apiStores.modifyPwd(getRequestBodyStr("ZHWS_WjPassword", param)), new SubscriberCallBack<String>(mActivity, "请求中,请稍候") {
                @Override
                public void onSuccess(ApiResult<String> result) {
                    mvpView.forgetPwdSuccess();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCheckCode(String phone) {
        Map<String, Object> param = new HashMap<>();
        param.put("str_phone", phone);
        addSubscription(apiStores.getCheckCode(getRequestBodyStr("ZHWS_SendYzm", param)), new SubscriberCallBack<String>(mActivity, "请求中,请稍候") {
            @Override
            public void onSuccess(ApiResult<String> result) {
                mvpView.getVercodeSuccess();
            }
        });
    }

    public interface ForgetPwdView {
        void forgetPwdSuccess();

        void getVercodeSuccess();
    }
}
