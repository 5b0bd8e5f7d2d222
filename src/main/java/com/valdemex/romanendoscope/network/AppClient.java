/*
 * Builds the Retrofit instance for the WebService interface, using OkHttp and the RxJava 2 call
 * adapter.
 */
package com.valdemex.romanendoscope.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class AppClient {

    /**
     * WebService的Retrofit：拦截器加请求头并打印请求，ConverterFactory打印并解析返回的SOAP报文
     */
    public static Retrofit retrofitForWebService() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AppParamsInterceptor())
                .build();
        // getBaseUrl goes through the callback in RetrofitConfig, so setCallBack must run first.
        // Each call builds a new client and a new Retrofit instance.
        return new Retrofit.Builder()
                .baseUrl(RetrofitConfig.getInstance().getBaseUrl())
                .client(client)
                .addConverterFactory(ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
