/*
 * Supplies BaseParamsInterceptor's two hooks: an empty common-parameter map, so nothing is merged,
 * and a user-token header on every request the base class rewrites.
 */
package com.valdemex.romanendoscope.network;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public class AppParamsInterceptor extends BaseParamsInterceptor {

    @Override
    public Map<String, String> getCommonParams(String url) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        return map;
    }

    @Override
    public Request.Builder addHeader(Request.Builder builder) {
        builder.header("X-user-token", getUserToken());
        return builder;
    }

    private String getUserToken() {
        String token = RetrofitConfig.getInstance().getUserToken();
        // A null token is sent as an empty header value, because OkHttp's header() rejects a null
        // value.
        if (token == null) {
            token = "";
        }
        return token;
    }

}
