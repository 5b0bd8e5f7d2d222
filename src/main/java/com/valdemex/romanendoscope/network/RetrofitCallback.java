/*
 * Supplies the app-specific parts of RetrofitConfig.CallBack used by the network layer. These are
 * login state read from stored preferences, the Application and version, and the screens to open
 * on a login conflict or logout. It also provides toasts for server messages and the base URL,
 * which can be overridden by a system property.
 */
package com.valdemex.romanendoscope.network;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.valdemex.romanendoscope.App;
import com.valdemex.romanendoscope.content.ConfictLoginActivity;
import com.valdemex.romanendoscope.content.LoginActivity;
import com.valdemex.romanendoscope.utils.ActivityUtils;
import com.valdemex.romanendoscope.utils.SpUtil;
import com.valdemex.romanendoscope.utils.VersionUtil;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

public class RetrofitCallback implements RetrofitConfig.CallBack {

    @Override
    public boolean isLogon() {
            // Being logged in means a non-empty value is stored under userId. A missing key yields
            // the empty default, which counts as logged out.
            String userId= SpUtil.getString("userId","");
        return !TextUtils.isEmpty(userId);
    }

    @Override
    public Application getApplication() {
        return App.getApplication();
    }

    @Override
    public String getVersion() {
        return VersionUtil.getVersion();
    }

    @Override
    public String getUserToken() {
        return null;
    }

    @Override
    public LoadingDialog getLoadingDialog(Context context, String content, boolean cancleable) {
        return null;
    }

    @Override
    public void conflictLogin() {
        ConfictLoginActivity.startActivity();
    }

    @Override
    public void loginOut() {
        // All activities are closed first, so LoginActivity is left as the only screen.
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the Application context,
        // not an Activity.
        ActivityUtils.removeAllActivity();
        Intent loginIntent=new Intent(App.getApplication(), LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getApplication().startActivity(loginIntent);
    }

    /**

     * 以吐司形式弹出自定义消息

     */
    @Override
    public  <T> void toast(ApiResult<T> data) {
        // Only a non-empty message is shown, as a long toast on the Application context; a null or
        // empty msg shows nothing.
        if (!TextUtils.isEmpty(data.getMsg())) {

            Toast.makeText(getApplication(), data.getMsg(), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public String getBaseUrl() {
        // The system property endoscope.baseUrl overrides the built-in default. Relative paths are
        // appended to this value, as GoogleProxyInterceptor does, so it must end with '/'.
        return System.getProperty("endoscope.baseUrl", "http://203.0.113.15:8888/");
    }
}
