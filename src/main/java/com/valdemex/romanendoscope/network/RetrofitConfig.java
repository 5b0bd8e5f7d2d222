/*
 * A lazily created singleton that forwards requests from the network layer to a CallBack installed
 * by the app.
 */
package com.valdemex.romanendoscope.network;

import android.app.Application;
import android.content.Context;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

/**
 * 网络请求配置：App启动时设置CallBack，网络层通过它获取地址、token等应用信息
 */
public class RetrofitConfig {

    private static RetrofitConfig instance;

    private CallBack callBack;

    private RetrofitConfig() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized RetrofitConfig getInstance() {
        if (instance == null) {
            instance = new RetrofitConfig();
        }
        return instance;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Every delegating method dereferences callBack, so calling any of them before setCallBack
     * throws NullPointerException.
     */
    public boolean isLogon() {
        return callBack.isLogon();
    }

    public Application getApplication() {
        return callBack.getApplication();
    }

    public String getUserToken() {
        return callBack.getUserToken();
    }

    public void conflictLogin() {
        callBack.conflictLogin();
    }

    public <T> void toast(ApiResult<T> data) {
        callBack.toast(data);
    }

    public String getBaseUrl() {
        return callBack.getBaseUrl();
    }

    /**
     * getVersion, getLoadingDialog and loginOut have no forwarding method in RetrofitConfig, so
     * they are reached only through the CallBack object itself.
     */
    public interface CallBack {
        boolean isLogon();

        Application getApplication();

        String getVersion();

        String getUserToken();

        LoadingDialog getLoadingDialog(Context context, String content, boolean cancleable);

        //账号在其他设备登录
        void conflictLogin();

        void loginOut();

        <T> void toast(ApiResult<T> data);

        String getBaseUrl();
    }
}
