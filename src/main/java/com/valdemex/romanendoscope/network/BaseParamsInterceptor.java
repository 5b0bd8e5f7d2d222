/*
 * Rewrites each outgoing OkHttp request before it is sent. intercept picks a handler by HTTP
 * method and body content type. The handler merges the subclass's common parameters into the query
 * string, the form body or the multipart parts, lets addHeader add headers, and logs the new
 * request. Handlers only read the old request and build a new one, and they share no state between
 * calls. Requests no handler matches, such as PUT, DELETE or a POST with another content type, go
 * on unchanged and unlogged.
 */
package com.valdemex.romanendoscope.network;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.valdemex.romanendoscope.utils.LogUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public abstract class BaseParamsInterceptor implements Interceptor {

    /**
     * The multipart and JSON checks in intercept match by substring, so boundary or charset
     * parameters after those types still match. The XML check needs the whole string, including
     * its charset part.
     */
    private static final String APPLICATION_FORM_URL = "application/x-www-form-urlencoded;charset=UTF-8";
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";
    private static final String APPLICATION_JSON = "application/json";
    private static final String CONTENT_TYPE_TEXT_XML = "text/xml; charset=utf-8";

    /**
     * Called with the request URL; for form POSTs it gets that URL with the body appended as a
     * query. Every handler skips entries whose value is null or empty.
     */
    public abstract Map<String, String> getCommonParams(String url);

    /**
     * Gets the builder of the rebuilt request and returns it. Its headers reach only rewritten
     * requests, not XML posts or requests passed through unchanged.
     */
    public abstract Request.Builder addHeader(Request.Builder builder);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        switch (request.method()) {
            case "GET":
                request = normalGet(request);
                break;
            case "POST":
                RequestBody body = request.body();
                // A POST with no body, or with a body that has no content type, is handled as a
                // URL-encoded form.
                MediaType type = body != null ? body.contentType() : null;
                if (body == null || type == null) {
                    request = normalPost(request);
                } else {
                    if (type.toString().contains(MULTIPART_FORM_DATA)) {
                        request = uploadPost(request);
                    } else if (type.toString().contains(APPLICATION_JSON)) {
                        request = jsonPost(request);
                    } else if (type.toString().contains(CONTENT_TYPE_TEXT_XML)) {
                        request = xmlPost(request);
                    }
                }
                break;
            case "PATCH":
                RequestBody patchBody = request.body();
                MediaType patchType = patchBody != null ? patchBody.contentType() : null;
                // Only JSON PATCH requests are rewritten; every other PATCH passes through
                // untouched.
                if (patchBody != null && patchType != null) {
                    if (patchType.toString().contains(APPLICATION_JSON)) {
                        request = jsonPatch(request);
                    }
                }
                break;
            default:
                break;
        }
        return chain.proceed(request);
    }

    public Request normalGet(Request request) {
        Map<String, String> commonParams = this.getCommonParams(request.url().toString());
        HttpUrl.Builder builder = request.url().newBuilder();
        for (String key : commonParams.keySet()) {
            String value = commonParams.get(key);
            if (!TextUtils.isEmpty(value)) {
                // addQueryParameter appends even when the URL already has that key, so a key the
                // caller also set appears twice.
                builder.addQueryParameter(key, value);
            }
        }
        HttpUrl url = builder.build();
        Request newRequest = this.addHeader(request.newBuilder().url(url)).build();
        printRequestLog(newRequest);
        return newRequest;
    }

    private Request normalPost(Request request) {
        // The old body is read as UTF-8 text. A null body or a read failure gives an empty string,
        // so the new body then holds only the common parameters.
        String body = bodyToString(request.body());
        Map<String, String> commonParams = this.getCommonParams(getAppendUrl(request, body));
        StringBuilder postBodyString = new StringBuilder(body);
        for (String key : commonParams.keySet()) {
            String value = commonParams.get(key);
            if (!TextUtils.isEmpty(value)) {
                // An ampersand is added only when text comes before, so an empty body with params
                // x=1 and y=2 becomes x=1&y=2. Keys and values are appended as given, without
                // URL-encoding.
                postBodyString.append(postBodyString.length() > 0 ? "&" : "");
                postBodyString.append(key);
                postBodyString.append("=");
                postBodyString.append(value);
            }
        }
        // The body is always resent as UTF-8 URL-encoded form data.
        RequestBody newRequestBody = RequestBody.create(
                MediaType.parse(APPLICATION_FORM_URL), postBodyString.toString());
        Request newRequest = this.addHeader(request.newBuilder().post(newRequestBody)).build();
        printRequestLog(newRequest);
        return newRequest;
    }

    private Request xmlPost(Request request) {
        // XML posts are only logged; no parameters or headers are added.
        printRequestLog(request);
        return request;
    }

    private Request jsonPost(Request request) {
        // The JSON body is kept as it is; common parameters go into the query string instead.
        Map<String, String> commonParams = this.getCommonParams(request.url().toString());
        HttpUrl.Builder builder = request.url().newBuilder();
        for (String key : commonParams.keySet()) {
            String value = commonParams.get(key);
            if (!TextUtils.isEmpty(value)) {
                builder.addQueryParameter(key, value);
            }
        }
        HttpUrl url = builder.build();
        Request newRequest = this.addHeader(request.newBuilder().url(url)).build();
        printRequestLog(newRequest);
        return newRequest;
    }

    private Request jsonPatch(Request request) {
        // Same as jsonPost: the body is kept and the parameters are added to the query string.
        Map<String, String> commonParams = this.getCommonParams(request.url().toString());
        HttpUrl.Builder builder = request.url().newBuilder();
        for (String key : commonParams.keySet()) {
            String value = commonParams.get(key);
            if (!TextUtils.isEmpty(value)) {
                builder.addQueryParameter(key, value);
            }
        }
        HttpUrl url = builder.build();
        Request newRequest = this.addHeader(request.newBuilder().url(url)).build();
        printRequestLog(newRequest);
        return newRequest;
    }

    private Request uploadPost(Request request) {
        RequestBody body = request.body();
        // Only a MultipartBody can be rebuilt part by part; any other multipart-typed body is
        // returned unchanged and unlogged.
        if (!(body instanceof MultipartBody)) {
            return request;
        }
        List<MultipartBody.Part> parts = ((MultipartBody) body).parts();
        // The copy is always typed multipart/form-data. It keeps the original parts in order, then
        // adds one form-data part for each common parameter.
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (MultipartBody.Part part : parts) {
            multipartBody.addPart(part);
        }
        Map<String, String> commonParams = this.getCommonParams(request.url().toString());
        for (String key : commonParams.keySet()) {
            String value = commonParams.get(key);
            if (!TextUtils.isEmpty(value)) {
                multipartBody.addFormDataPart(key, value);
            }
        }
        Request newRequest = this.addHeader(request.newBuilder().post(multipartBody.build())).build();
        printRequestLog(newRequest);
        return newRequest;
    }

    private String getAppendUrl(Request request, String body) {
        String oldUrl = request.url().toString();
        // Uses '?' when the URL has no query yet, and '&' when it does.
        String tag = oldUrl.contains("?") ? "&" : "?";
        oldUrl += tag;
        return oldUrl + body;
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8 text. Form rebuilding and
     * logging both use it.
     */
    private String bodyToString(final RequestBody requestBody) {
        try {
            final Buffer buffer = new Buffer();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "";
        }
    }

    /**
     * Builds the JSON summary of multipart parts for the log. A file part becomes "file N" mapped
     * to its filename, where N is the part's 1-based position among all parts. Any other part is
     * keyed by the first quoted value in its Content-Disposition, with its body text as the value.
     */
    private String partsToString(List<MultipartBody.Part> parts) {
        JsonObject jsonObject = new JsonObject();
        for (int i = 0; i < parts.size(); i++) {
            MultipartBody.Part part = parts.get(i);
            Headers headers = part.headers();
            if (headers != null) {
                String headersStr = headers.get("Content-Disposition");
                if (TextUtils.isEmpty(headersStr)) {
                    continue;
                }
                if (headersStr.contains("filename")) {
                    jsonObject.addProperty("file " + (i + 1), getFileName(headersStr));
                } else {
                    // For example, form-data; name="age" splits on quotes into [form-data; name=,
                    // age], giving the key age.
                    String[] splitHeader = headersStr.split("\"");
                    jsonObject.addProperty(splitHeader.length >= 2 ? splitHeader[1] : "", bodyToString(part.body()));
                }
            }
        }
        return jsonObject.toString();
    }

    /**
     * Returns the text after the first '=' in the first ';'-separated segment that mentions
     * filename. The quotes stay: ' filename="a.jpg"' gives "a.jpg" with its quote marks.
     */
    private String getFileName(String headersStr) {
        String[] splits = headersStr.split(";");
        for (String str : splits) {
            if (str.contains("filename")) {
                return str.split("=")[1];
            }
        }
        return "";
    }

    /**
     * Logs the URL, the method and a body rendering as one JSON object under the tag network. GET
     * shows an empty body, while PATCH and non-multipart POST show the body text. A multipart POST
     * built as a MultipartBody shows the part summary; any other method gets no Body entry.
     */
    private void printRequestLog(Request request) {
        StringBuffer requestLog = new StringBuffer();
        requestLog.append("Request:").append("\n");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("URL", request.url().toString());
        jsonObject.addProperty("Method", request.method());

        if ("GET".equals(request.method())) {
            jsonObject.addProperty("Body", "");
        } else if ("PATCH".equals(request.method())) {
            jsonObject.addProperty("Body", bodyToString(request.body()));
        } else if ("POST".equals(request.method())) {
            RequestBody body = request.body();
            MediaType type = body != null ? body.contentType() : null;
            if (body == null || type == null || !type.toString().contains(MULTIPART_FORM_DATA)) {
                String bodyStr = bodyToString(request.body());
                if (bodyStr.startsWith("<")) {
                    jsonObject.addProperty("Body", bodyStr);
                } else {
                    jsonObject.addProperty("Body", bodyStr);
                }
            } else {
                if (body instanceof MultipartBody) {
                    MultipartBody multipartBody = (MultipartBody) body;
                    if (multipartBody.size() > 0) {
                        jsonObject.addProperty("MultipartBody Body", partsToString(multipartBody.parts()));
                    } else {
                        jsonObject.addProperty("Body", "");
                    }
                }
            }
        }
        requestLog.append(jsonObject.toString());

        LogUtil.e("network", JSONFormat.format(requestLog.toString()));
    }

}
