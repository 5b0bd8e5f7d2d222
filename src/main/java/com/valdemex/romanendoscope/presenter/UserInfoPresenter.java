/*
 * Sends profile changes and logout requests for the current user as SOAP calls. updateUserInfo
 * returns the server's updated UserBean to the view; logout notifies the view on success and logs
 * failures before the normal failure handling.
 */
package com.valdemex.romanendoscope.presenter;

import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.network.ApiResult;
import com.valdemex.romanendoscope.network.SubscriberCallBack;
import com.valdemex.romanendoscope.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class UserInfoPresenter extends CommonPresenter<UserInfoPresenter.UserInfoView> {
    public UserInfoPresenter(UserInfoView userInfoView) {
        attachView(userInfoView);
    }

    //ZHWS_UpdateUserInfo
    public void updateUserInfo(Map<String, Object> param) {
        // Uses the SubscriberCallBack constructor that takes no message string, unlike logout.
        addSubscription(apiStores.updateUser(getRequestBodyStr("ZHWS_UpdateUserInfo", param)), new SubscriberCallBack<UserBean>(mActivity) {
            @Override
            public void onSuccess(ApiResult<UserBean> result) {
                mvpView.updateUserCompleted(result.getData());
            }
        });
    }

    public void logout(String phone) {
        Map<String, Object> param = new HashMap<>();
        param.put("str_phone", phone);
        addSubscription(apiStores.logout(getRequestBodyStr("ZHWS_UserLogout", param)), new SubscriberCallBack<String>(mActivity, "请求中,请稍候") {
            @Override
            public void onSuccess(ApiResult<String> result) {
                mvpView.logoutSuccess();
            }

            @Override
            public void onFailure(ApiResult<String> result) {
                // Logs the failed result under tag LGS, then calls super so the base failure
                // handling still runs.
                LogUtil.e("LGS", "注销错误=" + result);
                super.onFailure(result);
            }
        });
    }

    public interface UserInfoView {
        void updateUserCompleted(UserBean bean);

        void logoutSuccess();
    }
}
