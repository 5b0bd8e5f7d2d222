/*
 * Sends a prepared parameter map as the ZHWS_UserLogin SOAP call and hands the returned UserBean
 * to the view on success.
 */
package com.valdemex.romanendoscope.presenter;

import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.network.ApiResult;
import com.valdemex.romanendoscope.network.SubscriberCallBack;

import java.util.Map;

public class LoginPresenter extends CommonPresenter<LoginPresenter.LoginView> {

    public LoginPresenter(LoginView loginView) {
        attachView(loginView);
    }

    /**
     * The caller supplies every field; a UserId key makes getRequestBodyStr also add
     * SingleLoginNum.
     */
    public void loginAccount(Map<String, Object> param) {
        addSubscription(apiStores.loginAccount(getRequestBodyStr("ZHWS_UserLogin", param)), new SubscriberCallBack<UserBean>(mActivity, "请求中,请稍候") {
            @Override
            public void onSuccess(ApiResult<UserBean> result) {
                mvpView.loginSuccess(result.getData());
            }
        });
    }

    public interface LoginView {
        void loginSuccess(UserBean userBean);
    }
}
