/*
 * Handles sign-up: getCheckCode asks the server to send a code to the phone, and registerUser
 * submits a caller-built parameter map as ZHWS_UserReg. Each result reaches the view only on
 * success, through registerSuccess or obtainCheckCodeCompleted.
 */
package com.valdemex.romanendoscope.presenter;

import com.valdemex.romanendoscope.network.ApiResult;
import com.valdemex.romanendoscope.network.SubscriberCallBack;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter extends CommonPresenter<RegisterPresenter.RegisterView> {
    public RegisterPresenter(RegisterView registerView) {
        attachView(registerView);
    }

    /**
     * The map is sent as given, so it must already hold every field the server expects, including
     * the code from getCheckCode.
     */
    public void registerUser(Map<String, Object> param) {
        addSubscription(apiStores.registerUser(getRequestBodyStr("ZHWS_UserReg", param)), new SubscriberCallBack<String>(mActivity, "请求中,请稍候") {
            @Override
            public void onSuccess(ApiResult<String> result) {
                mvpView.registerSuccess();
            }
        });
    }

    public void getCheckCode(String phone) {
        Map<String, Object> param = new HashMap<>();
        param.put("str_phone", phone);
        addSubscription(apiStores.getCheckCode(getRequestBodyStr("ZHWS_SendYzm", param)), new SubscriberCallBack<String>(mActivity, "请求中,请稍候") {
            @Override
            public void onSuccess(ApiResult<String> result) {
                mvpView.obtainCheckCodeCompleted();
            }
        });
    }

    public interface RegisterView {
        void registerSuccess();

        void obtainCheckCodeCompleted();
    }
}
