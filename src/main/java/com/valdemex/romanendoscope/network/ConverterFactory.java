/*
 * Gives Retrofit a converter pair that serves every body parameter and every response, whatever
 * type is declared. Strings and primitives are sent as text/plain and other values as Gson JSON.
 * Each response body is logged, passed through XmlFormat.getContent and parsed as JSON. It is then
 * turned into an ApiResult that also carries the raw text.
 */
package com.valdemex.romanendoscope.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdemex.romanendoscope.utils.LogUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.ParametersAreNonnullByDefault;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ConverterFactory extends Converter.Factory {

    public static ConverterFactory create() {
        return new ConverterFactory();
    }

    /**
     * The constructor is private, so instances come only from create().
     */
    private ConverterFactory() {
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new BeanRequestBodyConverter<>(type);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new BeanResponseBodyConverter<>(type);
    }

    /**
     * Treats null, the empty string and the two-character JSON text "" as empty. A JSON null data
     * field prints as null, so it does not count as empty here.
     */
    private static boolean isEmpty(String s) {
        if ("\"\"".equals(s)) {
            return true;
        } else {
            return TextUtils.isEmpty(s);
        }
    }

    @SuppressWarnings("unchecked")
    final static class BeanResponseBodyConverter<T> implements Converter<ResponseBody, ApiResult<T>> {

        private final Type type;

        public BeanResponseBodyConverter(Type type) {
            this.type = type;
        }

        @ParametersAreNonnullByDefault
        @Override
        public ApiResult<T> convert(ResponseBody responseBody) throws IOException {
            // string() consumes the whole body and it can be read only once. The same text is
            // reused for logging, parsing and setJsonStr.
            String response = responseBody.string();
            LogUtil.e("network", "Response:" + "\n" + XmlFormat.format(response));

            ApiResult<T> result;
            try {
                JsonElement jsonElement = new JsonParser().parse(XmlFormat.getContent(response));
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                // A missing code or message, a non-object root or any parse error throws. The
                // catch then returns an ERROR_JSON result with the message json_error.
                int code = jsonObject.get("code").getAsInt();
                // For codes 200 and 201 with non-empty data, Gson maps the whole object straight
                // into the declared return type, which must be an ApiResult. Otherwise only code
                // and message are copied.
                if (code == 200 || code == 201) {
                    if (!jsonObject.has("data") || isEmpty(jsonObject.get("data").toString())) {
                        result = new ApiResult<>();
                        result.setCode(code);
                        result.setMsg(jsonObject.get("message").getAsString());
                    } else {
                        result = new Gson().fromJson(jsonObject, this.type);
                    }
                } else {
                    result = new ApiResult<>();
                    result.setCode(code);
                    result.setMsg(jsonObject.get("message").getAsString());
                }
                result.setJsonStr(response);
            } catch (Exception e) {
                result = new ApiResult<>();
                result.setRequestState(ApiResult.Status.ERROR_JSON);
                result.setMsg("json_error");
            }
            result.setJsonStr(response);
            return result;
        }

    }

    final static class BeanRequestBodyConverter<T> implements Converter<T, RequestBody> {

        private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=UTF-8");
        private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=UTF-8");

        private final Type type;

        public BeanRequestBodyConverter(Type type) {
            this.type = type;
        }

        @ParametersAreNonnullByDefault
        @Override
        public RequestBody convert(T value) throws IOException {
            // For example, the int 42 is sent as the text 42, and a String is sent without JSON
            // quotes.
            if (type == String.class ||
                    type == boolean.class || type == Boolean.class ||
                    type == byte.class || type == Byte.class ||
                    type == char.class || type == Character.class ||
                    type == double.class || type == Double.class ||
                    type == float.class || type == Float.class ||
                    type == int.class || type == Integer.class ||
                    type == long.class || type == Long.class ||
                    type == short.class || type == Short.class) {
                return RequestBody.create(MEDIA_TYPE_TEXT, String.valueOf(value));
            }
            String bean;
            try {
                // Other values are serialized by Gson against the declared type. If Gson throws,
                // String.valueOf is sent instead, still labelled as JSON.
                bean = new Gson().toJson(value, this.type);
            } catch (Exception e) {
                e.printStackTrace();
                bean = String.valueOf(value);
            }
            return RequestBody.create(MEDIA_TYPE_JSON, bean);
        }

    }

}
