/*
 * Turns a business error code from the server into a user-facing reaction. Code 301 starts the
 * conflict-login flow through RetrofitConfig, but only while a user is logged in. Each listed 4xx
 * code shows a short toast with a fixed message. Any other code, including the declared 500, does
 * nothing. SubscriberCallBack.onFailure calls it when a failed result has no message of its own.
 */
package com.valdemex.romanendoscope.network;

import com.valdemex.romanendoscope.utils.ToastUtil;

/**
 * 网络请求错误常量
 */

public class NetErrorConstant {
    //app需要重新登陆
    private static final int TOKEN_ERROE = 301;
    //用户登陆失败
    private static final int LOGIN_FAIL = 401;
    //用户未登陆
    private static final int USER_NOT_LOGIN_IN = 402;
    //用户已经存在
    private static final int USER_EXISTED = 403;
    //用户不存在
    private static final int USER_NOT_EXISTED = 405;
    //设备不存在
    private static final int DEVICE_NOT_EXISTED = 406;
    //设备不属于用户
    private static final int DEVICE_NOT_BELONG_USER = 407;
    //用户名重复
    private static final int DUPLICATE_USERNAME = 408;
    //参数错误
    private static final int PARAM_ERROR = 409;
    //删除错误
    private static final int DEL_ERROR = 411;
    //添加已经存在
    private static final int ADDED_EXISTED = 412;
    //产品类型不存在，选择错误
    private static final int PRODUCT_NOT_EXIST = 413;
    //未知错误
    private static final int UNKNOW_ERROR = 500;


    public static void netStatusHandle(int errCode) {
        switch (errCode) {
            case TOKEN_ERROE:
                // Without a logged-in user, a 301 is ignored, so the conflict screen never opens
                // for a logged-out session.
                if(RetrofitConfig.getInstance().isLogon()){
                    RetrofitConfig.getInstance().conflictLogin();//请求跳转界面
                }
                break;
            case LOGIN_FAIL:
                show("登录失败");
                break;
            case USER_NOT_LOGIN_IN:
                show("用户未登录");
                break;
            case USER_EXISTED:
                show("用户已存在");
                break;
            case USER_NOT_EXISTED:
                show("用户不存在");
                break;
            case DEVICE_NOT_EXISTED:
                show("设备不存在");
                break;
            case DEVICE_NOT_BELONG_USER:
                show("设备不属于该用户");
                break;
            case DUPLICATE_USERNAME:
                show("用户名重复");
                break;
            case PARAM_ERROR:
                show("参数错误");
                break;
            case DEL_ERROR:
                show("删除错误");
                break;
            case ADDED_EXISTED:
                show("添加已存在");
                break;
            case PRODUCT_NOT_EXIST:
                show("产品类型不存在");
                break;
            // Codes not listed above, such as 404, 410 or 500, are dropped without any message.
            default:
        }
    }

    /**
     * All messages go through one short toast, so every code is shown the same way.
     */
    private static void show(String content) {
        ToastUtil.showShort(content);
    }

}
