package com.valdemex.romanendoscope.network;

import com.valdemex.romanendoscope.model.UserBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * WebService接口：请求体为CommonPresenter.getRequestBodyStr生成的SOAP报文
 */
public interface ApiStores {

    //WebService地址，相对于baseUrl
    public static final String SERVICE_PATH = "WebService.asmx";

    //获取验证码
    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: \"http://tempuri.org/ZHWS_SendYzm\""})
    @POST(SERVICE_PATH)
    Observable<ApiResult<String>> getCheckCode(@Body String body);

    //注册
    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: \"http://tempuri.org/ZHWS_UserReg\""})
    @POST(SERVICE_PATH)
    Observable<ApiResult<String>> registerUser(@Body String body);

    //账号密码登录
    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: \"http://tempuri.org/ZHWS_UserLogin\""})
    @POST(SERVICE_PATH)
    Observable<ApiResult<UserBean>> loginAccount(@Body String body);

    //验证码登录
    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: \"http://tempuri.org/ZHWS_UserLoginYzm\""})
    @POST(SERVICE_PATH)
    Observable<ApiResult<UserBean>> smsLogin(@Body String body);

    //忘记密码/修改密码
    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: \"http://tempuri.org/ZHWS_WjPassword\""})
    @POST(SERVICE_PATH)
    Observable<ApiResult<String>> modifyPwd(@Body String body);

    //修改用户信息
    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: \"http://tempuri.org/ZHWS_UpdateUserInfo\""})
    @POST(SERVICE_PATH)
    Observable<ApiResult<UserBean>> updateUser(@Body String body);

    //注销账号
    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: \"http://tempuri.org/ZHWS_UserLogout\""})
    @POST(SERVICE_PATH)
    Observable<ApiResult<String>> logout(@Body String body);
}
