/*
 * Sends each GET and POST request to a backend proxy endpoint instead of its own address, then
 * replaces the proxy's reply with the Google data it carries. The proxy URL is the base URL from
 * the RetrofitConfig singleton plus a fixed relative path. The original address without its query
 * goes in "requestUrl", and the query parameters go in "params" as a URL-encoded JSON object. GET
 * sends both as query parameters. POST first appends its form body to the URL as a query string,
 * then posts both as a form. On a successful reply, the body becomes the object at
 * result.googleResult, or an IOException is thrown.
 */
package com.valdemex.romanendoscope.network;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdemex.romanendoscope.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 谷歌地图的数据后台代理获取拦截器
 */

public class GoogleProxyInterceptor implements Interceptor {
    //代理返回数据的媒体类型
    private static final String APPLICATION_JSON = "application/json; charset=UTF-8";
    //表单请求的媒体类型
    private static final String APPLICATION_FORM_URL = "application/x-www-form-urlencoded;charset=UTF-8";
    //谷歌数据后台代理请求地址
    private static final String URL_GOOGLE_PROXY = "api/tms/googleMaps/getGoogleMaps";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequset = chain.request();
        Request request;
        //修改router请求地址代理
        switch (originalRequset.method()) {
            case "GET":
                request = normalGet(originalRequset);
                break;
            case "POST":
                request = normalPost(originalRequset);
                break;
            // Methods other than GET and POST go to their original address unchanged.
            default:
                request = originalRequset;
        }
        final Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        // Unsuccessful responses and responses without a body are returned untouched, so HTTP
        // errors reach the caller as they are.
        if (response.isSuccessful() && null != responseBody) {
            // string() reads the body once, so a successful result must be rebuilt with a new body
            // below.
            String result = responseBody.string();
            JsonParser parser = new JsonParser();
            JsonElement googleElement = null;
            try {
                // The expected shape is {"result":{"googleResult":{...}}}. Non-JSON text, a
                // non-object root, or a missing or non-object "result" throws a RuntimeException,
                // which leaves googleElement null.
                JsonObject objectJson = parser.parse(result).getAsJsonObject().getAsJsonObject("result");
                googleElement = objectJson.get("googleResult");
            } catch (RuntimeException e) {
                //不是JSON或缺少result时按失败处理
            }
            //处理google地图逻辑
            if (googleElement != null && googleElement.isJsonObject() && googleElement.getAsJsonObject().size() > 0) {
                // Only a non-empty googleResult object is passed on, so an empty {} counts as
                // failure. newBuilder keeps the proxy response's status and headers.
                return response.newBuilder().body(ResponseBody.create(MediaType.parse(APPLICATION_JSON), googleElement.toString())).build();
            } else {
                //返回错误;
                LogUtil.e("NETWORK", "result:" + result);
                // An IOException fails the call like a network error, and
                // SubscriberCallBack.onError reports it with the network error message.
                throw new IOException("后台代理获取google接口的数据失败");
            }
        }
        return response;
    }

    /**
     * 直接在地址添加来加请求参数
     */
    private Request normalGet(Request originalRequset) {
        // If the base URL plus proxy path does not parse, HttpUrl.parse returns null and the
        // request is sent unchanged.
        HttpUrl urlParter = HttpUrl.parse(RetrofitConfig.getInstance().getBaseUrl() + URL_GOOGLE_PROXY);
        if (null != urlParter) {
            // For path?a=1&b=2, requestUrl is path and params is the encoded form of
            // {"a":"1","b":"2"}. params is added as already encoded because getProxyParams encodes
            // it, while HttpUrl encodes requestUrl itself.
            String urlStrig = originalRequset.url().toString();
            //构建后台代理的请求地址参数
            HttpUrl url = urlParter.newBuilder()
                    .addQueryParameter("requestUrl", getProxyRequestUrl(urlStrig))
                    .addEncodedQueryParameter("params", getProxyParams(urlStrig))
                    .build();
            // Only the URL is replaced; the method, headers and body stay as they were.
            originalRequset = originalRequset.newBuilder().url(url).build();
        }
        return originalRequset;
    }

    /**
     * 需要进行表单转换
     */
    private Request normalPost(Request originalRequset) {
        HttpUrl urlParter = HttpUrl.parse(RetrofitConfig.getInstance().getBaseUrl() + URL_GOOGLE_PROXY);
        if (null != urlParter) {
            // The form body is appended as a query string so the POST can be split like a GET. For
            // example, URL x with body a=1&b=2 becomes x?a=1&b=2.
            String url = getAppendUrl(originalRequset, bodyToString(originalRequset.body()));
            //表单的数据请求
            String params = "requestUrl=" + getProxyRequestUrl(url) + "&params=" + getProxyParams(url);
            // The form is posted to the bare proxy URL with no query, and the original headers are
            // kept.
            Request request = originalRequset.newBuilder()
                    .url(urlParter)
                    .post(RequestBody.create(MediaType.parse(APPLICATION_FORM_URL),
                            params))
                    .build();
            return request;
        }
        return originalRequset;
    }

    /**
     * 解析成一个字符串添加到地址的末尾
     */
    private String getAppendUrl(Request orginal, String content) {
        String result = orginal.url().toString();
        // index only records whether a query already exists: 1 selects '&', and 0 selects '?'.
        int index = result.contains("?") ? 1 : 0;
        return result + (index == 0 ? "?" : "&") + content;
    }

    /**
     * 将RequestBody转成String
     */
    private String bodyToString(RequestBody body) {
        // A null body or a write failure gives an empty string, and getAppendUrl then still adds a
        // trailing '?' or '&'.
        try {
            Buffer buffer = new Buffer();
            if (null != body) {
                body.writeTo(buffer);
                return buffer.readUtf8();
            }
        } catch (IOException e) {
        }
        return "";
    }

    private String getProxyRequestUrl(String url) {
        // Cuts at the first '?'; a URL without one is returned whole.
        return url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
    }

    /**
     * 将地址解析出来的参数转换成json格式并编码返回
     */
    private String getProxyParams(String url) {
        Uri uri = Uri.parse(url);
        Set<String> keysSet = uri.getQueryParameterNames();
        JsonObject objectJson = new JsonObject();
        for (String key : keysSet) {
            // For a key that repeats, getQueryParameter returns only its first value, so later
            // values are not sent.
            objectJson.addProperty(key, uri.getQueryParameter(key));
        }
        try {
            // URLEncoder uses form encoding, so spaces become '+'.
            return URLEncoder.encode(objectJson.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return objectJson.toString();
        }
    }
}
