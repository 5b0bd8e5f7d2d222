/*
 * Supports signing in with a phone number and an SMS code: getCheckCode requests the code, then
 * quickSignIn submits the phone and code and passes the returned UserBean to the view. Both build
 * a map, wrap it as a SOAP envelope and subscribe through apiStores.
 */
package com.valdemex.romanendoscope.presenter;

import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.network.ApiResult;
import com.valdemex.romanendoscope.network.SubscriberCallBack;

import java.util.HashMap;
import java.util.Map;

public class PhoneLoginPresenter extends CommonPresenter<PhoneLoginPresenter.PhoneLoginView> {

    public PhoneLoginPresenter(PhoneLoginView phoneLoginView) {
        attachView(phoneLoginView);
    }

    /**
     * No UserId is put in the map, so this request gets no SingleLoginNum element.
     */
    public void quickSignIn(String phoneNum, String vercode) {
        Map<String, Object> param = new HashMap<>();
        param.put("str_phone", phoneNum);
        param.put("str_yzm", vercode);
        addSubscription(apiStores.smsLogin(getRequestBodyStr("ZHWS_UserLoginYzm", param)), new SubscriberCallBack<UserBean>(mActivity, "请求中,请稍候...") {
            @Override
            public void onSuccess(ApiResult<UserBean> result) {
                mvpView.loginSuccess(result.getData());
            }
        });
    }

    /**
     * This is the same ZHWS_SendYzm request as in the other presenters; only the view callback
     * differs.
     */
    public void getCheckCode(String phone) {
        Map<String, Object> param = new HashMap<>();
        param.put("str_phone", phone);
        addSubscription(apiStores.getCheckCode(getRequestBodyStr("ZHWS_SendYzm", param)), new SubscriberCallBack<String>(mActivity, "请求中,请稍候...") {
            @Override
            public void onSuccess(ApiResult<String> result) {
                mvpView.getVercodeSuccess();
            }
        });
    }

    public interface PhoneLoginView {
        void loginSuccess(UserBean userBean);

        void getVercodeSuccess();
    }
}
